/*
 * Builds and sends the guba network calls as static helpers. Most methods pack their arguments
 * into a form map with fields(), pair it with the plat/product map from createCommonParams(), and
 * hand both to a GubaApi method along with a target address. send() then enqueues the resulting
 * Retrofit Call on the caller's callback and returns it. The address is either baseUrl(), the
 * configured host with a scheme added when missing, or own(name), that host plus one path segment;
 * getDynamicConfig targets GubaConfig.dynamicUrl instead. The GubaApi service is made lazily on
 * first use and shared by all methods through a static field, and results arrive only through the
 * callback.
 */
package com.elveza.service.guba.api2;

import com.elveza.android.network.connect.http.client.api.factory.ApiFactory;
import com.elveza.config.GubaConfig;
import com.elveza.service.guba.bean.ArticleBriefInfo;
import com.elveza.service.guba.bean.Dynamic;
import com.elveza.service.guba.bean.HotStockReply;
import com.elveza.service.guba.bean.RecognizeStockResp;
import com.elveza.service.guba.bean.RecommendFriendsReply;
import com.elveza.service.guba.bean.Reports;
import com.elveza.service.guba.bean.ReturnArticle;
import com.elveza.account.AccountManager;
import com.elveza.service.guba.bean.SimpleResponse;
import com.elveza.service.guba.bean.Topics;
import com.elveza.service.guba.bean.WriteRespData;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * The guba calls of GubaApiImpl: each builds its fields, sends them through the api2 GubaApi
 * service on the guba base address (GubaConfig.baseUrl), enqueues the callback and returns the
 * call so that the EMRequest can cancel it. The query map holds the common params, the form the
 * call's own fields.
 * <p>
 * Where a GubaApi path fits the call it is used (the callers' names of a call, GubaApi's default
 * methods, tell what it asks: getTopicForumList is the privacy setting, likePost / unlikePost
 * unfollow / follow a user, ...). The other calls have no path named anywhere in the code: their
 * endpoint names ("topic_forum_setting", ...) are this app's own, sent through the
 * whole-address form methods (submitForm and its typed variants) as baseUrl + "/" + name.
 */
public class GubaRequests {
    /**
     * Fixed page size sent as "ps" by calls that take no count of their own. For example,
     * getMessageList(3) sends p=3 and ps=20.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Shared GubaApi instance, null until api() first runs; every method reaches the service only
     * through api().
     */
    private static GubaApi service;

    private static GubaApi api() {
        // Creates the service the first time only; later calls return the cached instance, so
        // ApiFactory.create is not repeated.
        if (service == null) {
            service = ApiFactory.create(GubaApi.class);
        }
        return service;
    }

    private static String baseUrl() {
        // Read afresh on every call, so a change to GubaConfig.baseUrl applies to the next request
        // built.
        String baseUrl = GubaConfig.baseUrl.get();
        if (!(baseUrl == null || baseUrl.startsWith("http"))) {
            baseUrl = "http://" + baseUrl;
        }
        return baseUrl;
    }

    /** An endpoint of this app's own naming (see the class comment). */
    private static String own(String name) {
        return baseUrl() + "/" + name;
    }

    private static <T> Call<T> send(Call<T> call, Callback<T> callback) {
        // enqueue runs the request asynchronously and reports to the callback. The same Call is
        // returned so the caller can cancel it; a Retrofit Call can be executed only once, so it
        // must not be enqueued or executed again.
        call.enqueue(callback);
        return call;
    }

    private static Call<String> form(String name, Map<String, Object> fields, Callback<String> callback) {
        // Shorthand for own-named endpoints whose reply is read as plain text: the common params
        // go in as the query map and the given fields as the form, sent to baseUrl()/name.
        return send(api().submitForm(own(name), createCommonParams(), fields), callback);
    }

    private static Map<String, Object> fields(Object... keysAndValues) {
        Map<String, Object> fields = new HashMap<String, Object>();
        // Walks the varargs as key/value pairs; the bound i + 1 < length means a trailing key with
        // no value is ignored rather than throwing.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            // Null values are skipped, so optional arguments are simply left out: fields("id",
            // "7", "uid", null) yields {id=7}. A repeated key keeps its last non-null value, and a
            // key that is not a String fails the cast with ClassCastException.
            if (keysAndValues[i + 1] != null) {
                fields.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return fields;
    }

    /** The params every guba call sends: the platform and the product. */
    public static HashMap<String, Object> createCommonParams() {
        // A new map is built on each call, so a caller may add to it or merge it, as
        // sendPostMessage does, without affecting other requests.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("plat", "Android");
        params.put("product", "Guba");
        return params;
    }

    /** The query map of a call whose params are all in one map: a copy of them. */
    public static HashMap<String, Object> buildQueryParams(Map params) {
        // Shallow copy: the values are shared with params, and a null params gives an empty map.
        // The raw Map parameter means keys of any type are copied unchecked.
        HashMap<String, Object> query = new HashMap<String, Object>();
        if (params != null) {
            query.putAll(params);
        }
        return query;
    }

    public static Call<RecognizeStockResp> recognizeStock(byte[] bytes, Callback<RecognizeStockResp> callback) {
        // Wraps the bytes as a multipart part named "file" with file name "stock.jpg" and type
        // image/jpeg; the bytes are sent as given, with no check that they are a JPEG.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "stock.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), bytes));
        // Goes to the own-named recognize_stock address with the current time in milliseconds as a
        // separate argument, and without the common params.
        return send(api().recognizeStock(own("recognize_stock"), System.currentTimeMillis(), part), callback);
    }

    public static Call<String> postForm(String url, Map<String, Object> params, Callback<String> callback) {
        // The caller's params serve twice, a copy as the query map and the map itself as the form,
        // so each key is sent in both. The url is used as given, without baseUrl().
        return send(api().submitForm(url, buildQueryParams(params), params), callback);
    }

    public static Call<String> getReplyComments(String postId, int type, int sort, int page, int count,
                                                boolean addPost, String params, Callback<String> callback) {
        // addPost is sent as 1 or 0. A null postId or params leaves that key out, while the int
        // arguments are always present.
        return send(api().getViewReply(baseUrl(), createCommonParams(), fields("id", postId, "type", type, "sort", sort,
                "p", page, "ps", count, "addpost", addPost ? 1 : 0, "params", params)), callback);
    }

    public static Call<String> getBlockComments(String postId, int type, String replyId, int sort, int page,
                                                int count, String uid, Callback<String> callback) {
        // A null replyId or uid is dropped from the form; the int fields type, sort, p and ps are
        // always sent.
        return send(api().getArticleAuthorOnly(baseUrl(), createCommonParams(), fields("id", postId, "type", type, "replyid", replyId,
                "sort", sort, "p", page, "ps", count, "uid", uid)), callback);
    }

    public static Call<SimpleResponse> getTopicForumList(Callback<SimpleResponse> callback) {
        // fields() with no arguments gives an empty form, so only the common params go out.
        return send(api().getMyFollowGubaListAuthority(baseUrl(), createCommonParams(), fields()), callback);
    }

    public static Call<WriteRespData> createForumTopic(String postId, String type, Callback<WriteRespData> callback) {
        return send(api().cancelCollectArticle(baseUrl(), createCommonParams(), fields("postid", postId, "type", type)), callback);
    }

    public static Call<WriteRespData> updateForumTopic(String postId, String type, Callback<WriteRespData> callback) {
        return send(api().collectArticle(baseUrl(), createCommonParams(), fields("postid", postId, "type", type)), callback);
    }

    public static Call<WriteRespData> updateForumTopicSetting(String topicId, int level, Callback<WriteRespData> callback) {
        // Own-named endpoint read as WriteRespData, so it uses submitFormWrite rather than the
        // String-typed form() helper.
        return send(api().submitFormWrite(own("topic_forum_setting"), createCommonParams(), fields("topicid", topicId, "level", level)), callback);
    }

    public static Call<WriteRespData> updateForumTopicOrder(String topicId, int order, Callback<WriteRespData> callback) {
        return send(api().submitFormWrite(own("topic_forum_order"), createCommonParams(), fields("topicid", topicId, "order", order)), callback);
    }

    public static Call<SimpleResponse> moveTopicForum(String postId, String targetPostId, int count, Callback<SimpleResponse> callback) {
        // submitFormSimple is the SimpleResponse-typed variant. count is always sent; postid and
        // targetid only when not null.
        return send(api().submitFormSimple(own("topic_forum_move"), createCommonParams(),
                fields("postid", postId, "targetid", targetPostId, "count", count)), callback);
    }

    public static Call<SimpleResponse> copyTopicForum(String postId, String targetPostId, int count, Callback<SimpleResponse> callback) {
        return send(api().submitFormSimple(own("topic_forum_copy"), createCommonParams(),
                fields("postid", postId, "targetid", targetPostId, "count", count)), callback);
    }

    public static Call<WriteRespData> getTopicPublisher(String topicId, Callback<WriteRespData> callback) {
        return send(api().submitFormWrite(own("topic_publisher"), createCommonParams(), fields("topicid", topicId)), callback);
    }

    public static Call<WriteRespData> getArticleFeedbackType(int topicId, Callback<WriteRespData> callback) {
        return send(api().submitFormWrite(own("article_feedback_type"), createCommonParams(), fields("topicid", topicId)), callback);
    }

    public static Call<WriteRespData> sendArticleFeedback(String topicId, String postId, int type, String content, String email,
                                                          String approveResult, String approveMsg, Callback<WriteRespData> callback) {
        // Every field here is dropped when null except type, which as an int is always sent;
        // content travels under the key "text".
        return send(api().reportContent(baseUrl(), createCommonParams(), fields("topicid", topicId, "postid", postId, "type", type,
                "text", content, "email", email, "approveresult", approveResult, "approvemsg", approveMsg)), callback);
    }

    public static Call<WriteRespData> sendRootPost(String path, String title, String content, Callback<WriteRespData> callback) {
        // The picture path goes under "pic" and is left out when null.
        return send(api().submitFormWrite(own("root_post"), createCommonParams(), fields("pic", path, "title", title, "text", content)), callback);
    }

    public static Call<RecommendFriendsReply> getRecommendFriends(int num, Callback<RecommendFriendsReply> callback) {
        return send(api().getRecommendUserList(baseUrl(), createCommonParams(), fields("ps", num)), callback);
    }

    /** The recommended users, the reply's text as it comes. */
    public static Call<String> getRecommendFriendsText(int num, Callback<String> callback) {
        // Sends the same single ps field as getRecommendFriends; only the GubaApi method and the
        // reply type differ.
        return send(api().getRecommendUserListText(baseUrl(), createCommonParams(), fields("ps", num)), callback);
    }

    public static Call<String> getRecommendFriendsJson(int session, Callback<String> callback) {
        return send(api().getFavUsers(baseUrl(), createCommonParams(), fields("ps", session)), callback);
    }

    public static Call<String> getMyHomeData(String id, String username, String exchange, Callback<String> callback) {
        // Goes through form(), so the reply reaches the callback as a String; a null username or
        // exchange is omitted.
        return form("home_data", fields("uid", id, "username", username, "exchange", exchange), callback);
    }

    public static Call<String> getHomeHotPost(String id, String username, String exchange, Callback<String> callback) {
        return form("home_hot_post", fields("uid", id, "username", username, "exchange", exchange), callback);
    }

    public static Call<String> getHomeTopicCount(String id, String username, Callback<String> callback) {
        return form("home_topic_count", fields("uid", id, "username", username), callback);
    }

    /** The users who follow the bar id (StockHomeFriendListFragment passes the count and the bar code). */
    public static Call<String> getHomeArticles(int count, String code, Callback<String> callback) {
        // Mind the argument order: count becomes "ps" and code becomes "code", so
        // getHomeArticles(10, "abc") sends code=abc and ps=10.
        return form("stock_friend_list", fields("code", code, "ps", count), callback);
    }

    public static Call<String> getHomeArticlesPost(int session, int page, String id, Callback<String> callback) {
        return send(api().getUserFollowList(baseUrl(), createCommonParams(), fields("ps", session, "p", page, "uid", id)), callback);
    }

    public static Call<String> getHomeCareUserPost(int count, String uid, String lastUid, Callback<String> callback) {
        // lastUid goes under "lastid" and is omitted when null; the fans variant below uses the
        // same three keys.
        return send(api().getUserFollowListIncr(baseUrl(), createCommonParams(), fields("ps", count, "uid", uid, "lastid", lastUid)), callback);
    }

    public static Call<String> getHomeCommentPost(int session, int page, String id, Callback<String> callback) {
        return send(api().getFansList(baseUrl(), createCommonParams(), fields("ps", session, "p", page, "uid", id)), callback);
    }

    public static Call<String> getHomeLastCommentPost(int count, String uid, String lastUid, Callback<String> callback) {
        return send(api().getFansListIncr(baseUrl(), createCommonParams(), fields("ps", count, "uid", uid, "lastid", lastUid)), callback);
    }

    public static Call<String> getFriendCommentArticle(int session, int page, String id, Callback<String> callback) {
        // Sends both the session argument and the fixed PAGE_SIZE, unlike the neighbouring calls
        // that put their first int into "ps".
        return form("friend_comment_article", fields("session", session, "p", page, "uid", id, "ps", PAGE_SIZE), callback);
    }

    public static Call<String> refreshFriendCommentArticle(int session, Callback<String> callback) {
        return send(api().getHotGuba(baseUrl(), createCommonParams(), fields("ps", session)), callback);
    }

    public static Call<String> getRecommendFriendsNews(int session, int page, Callback<String> callback) {
        return form("recommend_friends_news", fields("session", session, "p", page, "ps", PAGE_SIZE), callback);
    }

    public static Call<String> getHomeHotUser(Callback<String> callback) {
        return send(api().getHotUsers(baseUrl(), createCommonParams(), fields("ps", PAGE_SIZE)), callback);
    }

    /** The head of a bar's home (StockHomeFragment): the bar of the code id, its counts and follow state. */
    public static Call<String> getHomeHotPostById(String id, Callback<String> callback) {
        // The id argument is sent under the key "code".
        return form("stockbar_info", fields("code", id), callback);
    }

    public static Call<String> getHomeArticlesPostConnect(int count, int page, Callback<String> callback) {
        return send(api().getBlackUserList(baseUrl(), createCommonParams(), fields("ps", count, "p", page)), callback);
    }

    public static Call<String> getUserReplies(int session, String id, Callback<String> callback) {
        // The first int is sent as "ps" and the id as "dialogid".
        return form("comment_of_comment_list", fields("ps", session, "dialogid", id), callback);
    }

    public static Call<String> getMoreUserReplies(int count, String lastId, String dialogId, Callback<String> callback) {
        // Adds lastid to the dialogid of getUserReplies and targets the separate "_more" endpoint;
        // a null lastId is omitted.
        return form("comment_of_comment_list_more", fields("ps", count, "lastid", lastId, "dialogid", dialogId), callback);
    }

    public static Call<String> getUserHomeInfo(String id, Callback<String> callback) {
        // The user id is sent under the key "followuid".
        return send(api().getUserInfo(baseUrl(), createCommonParams(), fields("followuid", id)), callback);
    }

    public static Call<String> getHotArticles(int session, Callback<String> callback) {
        // Sends session and PAGE_SIZE side by side.
        return send(api().getHotGubaArticles(baseUrl(), createCommonParams(), fields("session", session, "ps", PAGE_SIZE)), callback);
    }

    public static Call<String> getFriendArticles(int session, Callback<String> callback) {
        return send(api().getHotTopic(baseUrl(), createCommonParams(), fields("ps", session)), callback);
    }

    public static Call<String> getUserRelation(String ids, String type, Callback<String> callback) {
        // ids is passed as one String; how several ids are joined within it is left to the caller.
        return send(api().getGubaFriendList(baseUrl(), createCommonParams(), fields("ids", ids, "type", type)), callback);
    }

    public static Call<SimpleResponse> likePost(String uid, Callback<SimpleResponse> callback) {
        return send(api().cancelFollowUser(baseUrl(), createCommonParams(), fields("uid", uid)), callback);
    }

    public static Call<SimpleResponse> unlikePost(String uid, Callback<SimpleResponse> callback) {
        return send(api().followUser(baseUrl(), createCommonParams(), fields("uid", uid)), callback);
    }

    /** The live channel channelId was shared to channel by the user logged in (uid). */
    public static Call<ReturnArticle> shareLive(String channelId, String channel, Callback<ReturnArticle> callback) {
        // uid is set only when someone is logged in. Otherwise it stays null and fields() leaves
        // the key out, so the share is sent without a user.
        String uid = AccountManager.isLoggedIn() ? AccountManager.user.getUID() : null;
        return send(api().shareLive(baseUrl(), createCommonParams(), fields("channelid", channelId, "channel", channel, "uid", uid)), callback);
    }

    public static Call<ReturnArticle> getMainPost(String postId, String code, Callback<ReturnArticle> callback) {
        // submitFormArticle reads the reply as ReturnArticle.
        return send(api().submitFormArticle(own("main_post"), createCommonParams(), fields("postid", postId, "code", code)), callback);
    }

    public static Call<String> getTopicContent(String topicId, Callback<String> callback) {
        return form("topic_content", fields("topicid", topicId), callback);
    }

    public static Call<String> getMessageList(int page, Callback<String> callback) {
        return form("message_list", fields("p", page, "ps", PAGE_SIZE), callback);
    }

    /** A reply (replyId given) goes to ReplyArticle, a new post to Post. */
    public static Call<String> publishArticle(String code, String title, String content, String replyId, boolean flag,
                                              String location, String extra, String pic, int type, Callback<String> callback) {
        // The same field map serves both targets, so a reply carries title, code and the rest too.
        // replyId goes under "id" and is absent for a new post.
        Map<String, Object> fields = fields("code", code, "title", title, "text", content, "id", replyId,
                "flag", flag ? 1 : 0, "location", location, "extra", extra, "pic", pic, "type", type);
        // The choice rests on null alone: any non-null replyId routes to replyArticle.
        if (replyId != null) {
            return send(api().replyArticle(baseUrl(), createCommonParams(), fields), callback);
        }
        return send(api().postArticle(baseUrl(), createCommonParams(), fields), callback);
    }

    public static Call<String> publishPost(String code, String title, String content, String replyId, boolean flag,
                                           String location, String extra, Callback<String> callback) {
        // Like publishArticle without pic and type, but always through postArticle, even when
        // replyId is set, in which case it is sent as "id".
        return send(api().postArticle(baseUrl(), createCommonParams(), fields("code", code, "title", title, "text", content,
                "id", replyId, "flag", flag ? 1 : 0, "location", location, "extra", extra)), callback);
    }

    public static Call<String> getArticleReplies(String postId, String code, int page, int count, Callback<String> callback) {
        // page and count are sent as p and ps, rather than using PAGE_SIZE.
        return form("main_post_reply_list", fields("id", postId, "code", code, "p", page, "ps", count), callback);
    }

    public static Call<String> getArticleHotReplies(String postId, String code, int page, int count, Callback<String> callback) {
        return form("main_post_hot_reply_list", fields("id", postId, "code", code, "p", page, "ps", count), callback);
    }

    public static Call<String> getArticleReplyList(String postId, int page, String code, String replyId, boolean sort, int count,
                                                   Callback<String> callback) {
        // sort maps to 1 when true and -1 when false, not to 0 as the other flags here do.
        return send(api().getArticleReplyList(baseUrl(), createCommonParams(), fields("id", postId, "p", page, "code", code,
                "replyid", replyId, "sort", sort ? 1 : -1, "ps", count)), callback);
    }

    public static Call<String> getArticleDetail(String postId, String code, String type, String from, String params, boolean flag,
                                                Callback<String> callback) {
        // flag becomes 1 or 0; the string fields type, from and params are dropped when null.
        return send(api().getArticleDetail(baseUrl(), createCommonParams(), fields("postid", postId, "code", code, "type", type,
                "from", from, "params", params, "flag", flag ? 1 : 0)), callback);
    }

    public static Call<String> getBarInfo(String code, Callback<String> callback) {
        return send(api().getGubaInfo(baseUrl(), createCommonParams(), fields("code", code)), callback);
    }

    public static Call<String> getBarSummary(String code, Callback<String> callback) {
        return send(api().getGubaCount(baseUrl(), createCommonParams(), fields("code", code)), callback);
    }

    public static Call<String> getPostInfo(String postId, String code, Callback<String> callback) {
        return form("article_content", fields("postid", postId, "code", code), callback);
    }

    public static Call<String> getHotTopics(Callback<String> callback) {
        return send(api().getHotTopic(baseUrl(), createCommonParams(), fields("ps", PAGE_SIZE)), callback);
    }

    public static Call<String> getCareStockTopic(String stockId, int session, Callback<String> callback) {
        // stockId is sent under "code", with PAGE_SIZE as "ps".
        return form("care_stock_topic", fields("code", stockId, "session", session, "ps", PAGE_SIZE), callback);
    }

    public static Call<HotStockReply> getRecommendStocks(String id, int count, Callback<HotStockReply> callback) {
        // Sends no common params: getOptionalRank takes just the address and the uid/count fields.
        return send(api().getOptionalRank(baseUrl(), fields("uid", id, "count", count)), callback);
    }

    public static Call<Topics> sendPostMessage(int page, int count, String key, String type, Callback<Topics> callback) {
        Map<String, Object> fields = fields("p", page, "ps", count, "text", key, "type", type);
        // The common params are merged into the same map after the fields, so plat and product
        // overwrite any caller key of the same name; searchTopics then takes this single map.
        fields.putAll(createCommonParams());
        return send(api().searchTopics(baseUrl(), fields), callback);
    }

    public static Call<Topics> deletePostMessage(String id, Callback<Topics> callback) {
        // submitFormTopics types the reply as Topics.
        return send(api().submitFormTopics(own("post_message_delete"), createCommonParams(), fields("id", id)), callback);
    }

    public static Call<Reports> getSinglePageReports(int session, int aid, Callback<Reports> callback) {
        // session and aid are ints, so both are always sent.
        return send(api().getReportInfo(baseUrl(), createCommonParams(), fields("session", session, "aid", aid)), callback);
    }

    public static Call<ArticleBriefInfo> getArticleSimpleInfo(String p, int code, Callback<ArticleBriefInfo> callback) {
        // The int code argument is sent as "type", and p as "postid".
        return send(api().getArticleBriefInfo(baseUrl(), createCommonParams(), fields("postid", p, "type", code)), callback);
    }

    /** The dynamic page config lives on the question-and-answer server (GubaConfig.dynamicUrl). */
    public static Call<Dynamic> getDynamicConfig(String token, String id, Callback<Dynamic> callback) {
        // The address is used exactly as read from GubaConfig.dynamicUrl, without the scheme
        // prefix that baseUrl() adds.
        return send(api().getDynamic(GubaConfig.dynamicUrl.get(), createCommonParams(), fields("token", token, "id", id)), callback);
    }

    public static Call<String> sendPost(String code, String content, String pic, String topicId, int isTopic, Callback<String> callback) {
        // isTopic is an int sent as given under "istopic"; a null topicId or pic is omitted.
        return send(api().postArticle(baseUrl(), createCommonParams(), fields("code", code, "text", content, "pic", pic, "topicid", topicId,
                "istopic", isTopic)), callback);
    }

    public static Call<String> vote(String postId, String items, Callback<String> callback) {
        // items is one String sent as is.
        return send(api().voteArticle(baseUrl(), createCommonParams(), fields("postid", postId, "items", items)), callback);
    }

    public static Call<String> postBlog(String text, String title, int replyAuthority, int picType, Callback<String> callback) {
        // replyAuthority and picType are ints, always sent; a null title is omitted.
        return send(api().createBlog(baseUrl(), createCommonParams(), fields("text", text, "title", title, "replyauthority", replyAuthority,
                "pictype", picType)), callback);
    }

    public static Call<String> replyToBlog(String postId, String text, int replyAuthority, int picType, Callback<String> callback) {
        return send(api().updateBlog(baseUrl(), createCommonParams(), fields("postid", postId, "text", text, "replyauthority", replyAuthority,
                "pictype", picType)), callback);
    }

    public static Call<String> sendAskDm(String code, String content, String pic, Callback<String> callback) {
        return send(api().postQuestion(baseUrl(), createCommonParams(), fields("code", code, "text", content, "pic", pic)), callback);
    }

    public static Call<String> sendReply(String topicId, String newsId, String type, String replyId, String content, boolean isRepost,
                                         Callback<String> callback) {
        // This overload sends type as a String and the reply target as "huifuid" through
        // GubaApi.reply. The overload below, with an int type, goes to replyArticle with
        // "newstype".
        return send(api().reply(baseUrl(), createCommonParams(), fields("topicid", topicId, "id", newsId, "type", type, "huifuid", replyId,
                "text", content, "isrepost", isRepost ? 1 : 0)), callback);
    }

    public static Call<String> sendReply(String id, int newsType, String replyId, String text, boolean isRepost, int type,
                                         Callback<String> callback) {
        // isRepost becomes 1 or 0; replyId goes under "huifuid" and is left out when null.
        return send(api().replyArticle(baseUrl(), createCommonParams(), fields("id", id, "newstype", newsType, "huifuid", replyId, "text", text,
                "isrepost", isRepost ? 1 : 0, "type", type)), callback);
    }

    public static Call<String> pullBlack(String uid, Callback<String> callback) {
        // Sends only uid; cancelPullBlack sends the same field to removeBlackUser.
        return send(api().addToBlackUserList(baseUrl(), createCommonParams(), fields("uid", uid)), callback);
    }

    public static Call<String> cancelPullBlack(String uid, Callback<String> callback) {
        return send(api().removeBlackUser(baseUrl(), createCommonParams(), fields("uid", uid)), callback);
    }

    public static Call<WriteRespData> likeArticle(String id, int type, Callback<WriteRespData> callback) {
        // likeArticle and cancelLikeArticle send the same id/type fields and differ only in the
        // GubaApi method.
        return send(api().likeArticle(baseUrl(), createCommonParams(), fields("id", id, "type", type)), callback);
    }

    public static Call<WriteRespData> cancelLikeArticle(String id, int type, Callback<WriteRespData> callback) {
        return send(api().cancelLikeArticle(baseUrl(), createCommonParams(), fields("id", id, "type", type)), callback);
    }

    public static Call<SimpleResponse> likeReply(String replyId, String postId, int type, Callback<SimpleResponse> callback) {
        // replyid names the reply and id its post; the cancel call below sends the same three
        // fields.
        return send(api().likeArticleReply(baseUrl(), createCommonParams(), fields("replyid", replyId, "id", postId, "type", type)), callback);
    }

    public static Call<SimpleResponse> cancelLikeReply(String replyId, String postId, int type, Callback<SimpleResponse> callback) {
        return send(api().cancelLikeArticleReply(baseUrl(), createCommonParams(), fields("replyid", replyId, "id", postId, "type", type)), callback);
    }
}
