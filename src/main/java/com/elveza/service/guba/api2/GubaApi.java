/*
 * Declares the Retrofit service through which the app reaches the guba server: each method maps to
 * one HTTP request and returns an unexecuted retrofit2.Call whose body is turned into either raw
 * text or one of the guba bean types. Every method takes the server address as its first argument
 * and splices it unescaped into the path, so one interface can target whichever host the caller
 * picks. Most calls are form posts carrying a query map in the URL and a field map in the body; a
 * few are GETs with only a query map, one posts a JSON-style body and one uploads a multipart
 * file. Nothing here keeps state or needs calls in a set order; each returned Call runs once, and
 * callers clone it to retry.
 */
package com.elveza.service.guba.api2;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import com.elveza.service.guba.bean.ArticleBriefInfo;
import com.elveza.service.guba.bean.Dynamic;
import com.elveza.service.guba.bean.HotStockReply;
import com.elveza.service.guba.bean.RecognizeStockResp;
import com.elveza.service.guba.bean.RecommendFriendsReply;
import com.elveza.service.guba.bean.Reports;
import com.elveza.service.guba.bean.ReturnArticle;
import com.elveza.service.guba.bean.SimpleResponse;
import com.elveza.service.guba.bean.Topics;
import com.elveza.service.guba.bean.WriteRespData;

import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Retrofit generates the implementation at runtime, so every method needs exactly one HTTP-verb
 * annotation and no body; a String result needs a String converter on the Retrofit instance, since
 * Retrofit itself only yields ResponseBody or Void.
 */
public interface GubaApi {
    @POST(value = "{headUrl}")
    Call<Dynamic> getDynamic(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @Body Map<String, Object> map2);

    /**
     * The query map becomes URL parameters and the field map becomes the
     * application/x-www-form-urlencoded body, so one key can appear in both. Map values are sent
     * as strings, and Retrofit rejects a null map, or a null key or value in it, with
     * IllegalArgumentException when the request is built.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}/read/Article/Reply/ViewReply.aspx")
    Call<String> getViewReply(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * Same request shape as getViewReply, posted to the ViewReplyIncr path instead; the reply text
     * is handed back unparsed for the caller to decode.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}/read/Article/Reply/ViewReplyIncr.aspx")
    Call<String> getViewReplyIncr(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/BannerList.aspx")
    Call<String> getBannerList(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @Headers(value = "Accept: application/json")
    @Multipart
    @POST(value = "{headUrl}")
    Call<RecognizeStockResp> recognizeStock(@Path(value = "headUrl", encoded = true) String str, @Query(value = "c") long j, @Part MultipartBody.Part part);

    /**
     * Write endpoints live under "/write/" and read endpoints under "/read/"; both send their
     * fields form-encoded in the same way, so only the path and the expected result type tell them
     * apart.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Article/Post/Post.aspx")
    Call<String> postArticle(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Article/Reply/ReplyArticle.aspx")
    Call<String> replyArticle(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Article/Reply/Reply.aspx")
    Call<String> reply(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Article/Post/PostQuestion.aspx")
    Call<String> postQuestion(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * Returns raw text like most read calls; any parsing of the article or reply data is left to
     * the code that executes the Call.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}/read/Article/Reply/ArticleAuthorOnly.aspx")
    Call<String> getArticleAuthorOnly(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/Article/Post/ArticleContent.aspx")
    Call<String> getArticleDetail(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * GET requests carry no body, so all parameters for this page and for getArticleContent go in
     * the query map.
     */
    @GET(value = "{headUrl}/pages/Article/Content/FakeArticleContent.aspx")
    Call<String> getFakeArticleContent(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map);

    @GET(value = "{headUrl}/pages/Article/Content/ArticleContent.aspx")
    Call<String> getArticleContent(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map);

    /**
     * Collect and cancel-collect, like and cancel-like for articles all parse their reply as
     * WriteRespData, so a caller can treat each toggle pair's result the same way.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Article/Collect/CollectArticle.aspx")
    Call<WriteRespData> collectArticle(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Article/Collect/CancelCollectArticle.aspx")
    Call<WriteRespData> cancelCollectArticle(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Article/Like/LikeArticle.aspx")
    Call<WriteRespData> likeArticle(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Article/Like/CancelLikeArticle.aspx")
    Call<WriteRespData> cancelLikeArticle(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * Likes on a reply, unlike likes on an article, parse into SimpleResponse; code that handles
     * both kinds must read two reply types.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Article/Like/LikeArticleReply.aspx")
    Call<SimpleResponse> likeArticleReply(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Article/Like/CancelLikeArticleReply.aspx")
    Call<SimpleResponse> cancelLikeArticleReply(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Article/Post/PostDel.aspx")
    Call<WriteRespData> deleteArticle(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * The guba info and count lookups both use the query-plus-field request form and return
     * unparsed text.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}/read/Guba/GubaInfo.aspx")
    Call<String> getGubaInfo(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/Custom/Mobie/GubaCount.aspx")
    Call<String> getGubaCount(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * Each follow and fan list has a plain path and an Incr path (UserFollowList and
     * UserFollowListIncr, FansList and FansListIncr) that share one request shape, so switching
     * between them changes only the path.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}/read/User/Follow/FollowEach.aspx")
    Call<String> getFollowEach(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/User/Follow/UserFollowListIncr.aspx")
    Call<String> getUserFollowListIncr(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/User/Follow/UserFollowList.aspx")
    Call<String> getUserFollowList(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/User/Follow/FansListIncr.aspx")
    Call<String> getFansListIncr(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/User/Follow/FansList.aspx")
    Call<String> getFansList(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * One of the few read calls here with a typed result: the converter parses the body straight
     * into ArticleBriefInfo instead of returning text.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}/read/Custom/Web/GetArticleBriefInfo.aspx")
    Call<ArticleBriefInfo> getArticleBriefInfo(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Article/Blog/CreateBlog.aspx")
    Call<String> createBlog(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Article/Blog/UpdateBlog.aspx")
    Call<String> updateBlog(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * The setter parses into WriteRespData while the matching getter below parses into
     * SimpleResponse, so the read and write sides of this setting use different reply types.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}/write/User/UserSetting/SetMyFollowGubaListAuthority.aspx")
    Call<WriteRespData> setMyFollowGubaListAuthority(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/User/UserSetting/GetMyFollowGubaListAuthority.aspx")
    Call<SimpleResponse> getMyFollowGubaListAuthority(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * Setting the reply authority of an article goes through the same form-post shape; the result
     * is parsed as WriteRespData.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Article/Post/SetArticleReplyAuthority.aspx")
    Call<WriteRespData> setArticleReplyAuthority(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/Custom/Mobie/ArticleReplyList.aspx")
    Call<String> getArticleReplyList(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Common/Report.aspx")
    Call<WriteRespData> reportContent(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/write/User/Follow/CancelFollowUser.aspx")
    Call<SimpleResponse> cancelFollowUser(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/write/User/Follow/FollowUser.aspx")
    Call<SimpleResponse> followUser(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Article/Vote/VoteArticle.aspx")
    Call<String> voteArticle(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * The share call expects the created article back, parsed as ReturnArticle.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Article/Share/ShareLive.aspx")
    Call<ReturnArticle> shareLive(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * This method and searchTopics take only a field map and no query map, so every parameter
     * travels in the form body.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}/read/Article/Topic/HomeHotTopic.aspx")
    Call<Topics> getHomeHotTopics(@Path(value = "headUrl", encoded = true) String str, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/Article/Topic/TopicSearch.aspx")
    Call<Topics> searchTopics(@Path(value = "headUrl", encoded = true) String str, @FieldMap Map<String, Object> map);

    /**
     * A generic form post: with the path template reduced to the placeholder, the caller passes
     * the full endpoint address and gets the raw reply text.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}")
    Call<String> submitForm(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * The only "/api/" path here, read with GET; its parameters go in the query map and the result
     * is parsed into HotStockReply.
     */
    @GET(value = "{headUrl}/api/Stock/OptionalRank")
    Call<HotStockReply> getOptionalRank(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/User/Suggest/GubaFierceUserList.aspx")
    Call<String> getGubaFierceUserList(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/User/UserSetting/BlackUserList.aspx")
    Call<String> getBlackUserList(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * The hot guba, hot topic and hot article lookups share the query-plus-field form and return
     * raw text.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}/read/Guba/HotGuba.aspx")
    Call<String> getHotGuba(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/Guba/HotTopic.aspx")
    Call<String> getHotTopic(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/Article/Post/ShowHotGubaArticle.aspx")
    Call<String> getHotGubaArticles(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/User/Suggest/HotBlogUser.aspx")
    Call<String> getHotBlogUsers(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/User/Suggest/HotUser.aspx")
    Call<String> getHotUsers(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/User/Suggest/FavUser.aspx")
    Call<String> getFavUsers(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * This method and getRecommendUserListText below post to the same path with the same
     * arguments; this one parses the reply into RecommendFriendsReply, the other returns it as
     * text.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}/read/Discover/RecommendUserList.aspx")
    Call<RecommendFriendsReply> getRecommendUserList(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/Discover/RecommendUserList.aspx")
    Call<String> getRecommendUserListText(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/User/Common/GetReportInfo.aspx")
    Call<Reports> getReportInfo(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/User/Search/SearchUser.aspx")
    Call<String> searchUser(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * Adding to and removing from the black list are separate write paths; both return the raw
     * reply text, which getBlackUserList reads back.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Common/SetToMyBlackUserList.aspx")
    Call<String> addToBlackUserList(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/write/Common/RemoveMyBlackUser.aspx")
    Call<String> removeBlackUser(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/User/Follow/GubaFriendList.aspx")
    Call<String> getGubaFriendList(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    @FormUrlEncoded
    @POST(value = "{headUrl}/read/User/UserInfo.aspx")
    Call<String> getUserInfo(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * Like submitForm, the caller supplies the whole address; these read the reply as one of the
     * guba reply types (GubaRequests uses them for the calls whose endpoint no path above names).
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}")
    Call<SimpleResponse> submitFormSimple(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * Same whole-address form post as submitFormSimple but parsed into WriteRespData, matching the
     * reply type used by the write endpoints above.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}")
    Call<WriteRespData> submitFormWrite(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * Parses the reply into ReturnArticle, the same type shareLive returns.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}")
    Call<ReturnArticle> submitFormArticle(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);

    /**
     * Unlike getHomeHotTopics and searchTopics, this whole-address variant also takes a query map
     * before the form fields, and still parses the reply into Topics.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}")
    Call<Topics> submitFormTopics(@Path(value = "headUrl", encoded = true) String str, @QueryMap Map<String, Object> map, @FieldMap Map<String, Object> map2);
}
