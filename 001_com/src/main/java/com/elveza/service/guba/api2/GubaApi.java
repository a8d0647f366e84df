package com.elveza.service.guba.api2;

import b.b.d;
import b.b.e;
import b.b.f;
import b.b.k;
import b.b.l;
import b.b.o;
import b.b.q;
import b.b.s;
import b.b.t;
import b.b.u;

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
 * Every call takes the host and any leading path as its first argument; its annotation names
 * "headUrl", which matches the {headUrl} placeholder in each path. Each relative path below is
 * appended to it, so the argument should not end with a slash, or the joined address gets a double
 * slash.
 */
public interface GubaApi {
    /**
     * The path is only the placeholder, so the caller passes the complete address. Unlike the form
     * calls below, it has no marker before the request annotation and sends its second map under
     * b.b.a_2 rather than d.
     */
    @o(a = "{headUrl}")
    b.b_2<Dynamic> getDynamic(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @b.b.a_2 Map<String, Object> map2);

    /**
     * Most methods share one shape: a first map under u and a second under d. The two maps carry
     * different annotations, so an entry cannot be moved from one to the other without changing
     * how it is sent.
     */
    @e
    @o(a = "{headUrl}/read/Article/Reply/ViewReply.aspx")
    b.b_2<String> getViewReply(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/Article/Reply/ViewReplyIncr.aspx")
    b.b_2<String> getViewReplyIncr(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/BannerList.aspx")
    b.b_2<String> getBannerList(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    /**
     * Fixes the Accept header to JSON so the reply can be read as RecognizeStockResp. The long
     * goes out under the single name "c", and the file travels as one multipart part; callers
     * building the part must match the name the server expects.
     */
    @k(a = "Accept: application/json")
    @l
    @o(a = "{headUrl}")
    b.b_2<RecognizeStockResp> recognizeStock(@s(a = "headUrl", b = true) String str, @t(a = "c") long j, @q MultipartBody.Part part);

    @e
    @o(a = "{headUrl}/write/Article/Post/Post.aspx")
    b.b_2<String> postArticle(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Article/Reply/ReplyArticle.aspx")
    b.b_2<String> replyArticle(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Article/Reply/Reply.aspx")
    b.b_2<String> reply(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Article/Post/PostQuestion.aspx")
    b.b_2<String> postQuestion(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/Article/Reply/ArticleAuthorOnly.aspx")
    b.b_2<String> getArticleAuthorOnly(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/Article/Post/ArticleContent.aspx")
    b.b_2<String> getArticleDetail(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    /**
     * A plain fetch with only the first map and no second one. It sits beside getArticleContent
     * with a parallel path, so editing one path leaves the other untouched.
     */
    @f(a = "{headUrl}/pages/Article/Content/FakeArticleContent.aspx")
    b.b_2<String> getFakeArticleContent(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map);

    @f(a = "{headUrl}/pages/Article/Content/ArticleContent.aspx")
    b.b_2<String> getArticleContent(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map);

    /**
     * Collect, like and delete calls map the reply onto WriteRespData. Reply-like and follow calls
     * below use SimpleResponse instead, so each type has to match the body its own endpoint
     * returns.
     */
    @e
    @o(a = "{headUrl}/write/Article/Collect/CollectArticle.aspx")
    b.b_2<WriteRespData> collectArticle(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Article/Collect/CancelCollectArticle.aspx")
    b.b_2<WriteRespData> cancelCollectArticle(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Article/Like/LikeArticle.aspx")
    b.b_2<WriteRespData> likeArticle(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Article/Like/CancelLikeArticle.aspx")
    b.b_2<WriteRespData> cancelLikeArticle(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Article/Like/LikeArticleReply.aspx")
    b.b_2<SimpleResponse> likeArticleReply(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Article/Like/CancelLikeArticleReply.aspx")
    b.b_2<SimpleResponse> cancelLikeArticleReply(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Article/Post/PostDel.aspx")
    b.b_2<WriteRespData> deleteArticle(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/Guba/GubaInfo.aspx")
    b.b_2<String> getGubaInfo(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    /**
     * "Mobie" is part of the server path as written here; changing the spelling changes the
     * address called.
     */
    @e
    @o(a = "{headUrl}/read/Custom/Mobie/GubaCount.aspx")
    b.b_2<String> getGubaCount(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/User/Follow/FollowEach.aspx")
    b.b_2<String> getFollowEach(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/User/Follow/UserFollowListIncr.aspx")
    b.b_2<String> getUserFollowListIncr(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/User/Follow/UserFollowList.aspx")
    b.b_2<String> getUserFollowList(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/User/Follow/FansListIncr.aspx")
    b.b_2<String> getFansListIncr(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/User/Follow/FansList.aspx")
    b.b_2<String> getFansList(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/Custom/Web/GetArticleBriefInfo.aspx")
    b.b_2<ArticleBriefInfo> getArticleBriefInfo(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Article/Blog/CreateBlog.aspx")
    b.b_2<String> createBlog(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Article/Blog/UpdateBlog.aspx")
    b.b_2<String> updateBlog(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/User/UserSetting/SetMyFollowGubaListAuthority.aspx")
    b.b_2<WriteRespData> setMyFollowGubaListAuthority(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    /**
     * The setter above is under write/ while this getter is under read/, even though both use the
     * same form shape.
     */
    @e
    @o(a = "{headUrl}/read/User/UserSetting/GetMyFollowGubaListAuthority.aspx")
    b.b_2<SimpleResponse> getMyFollowGubaListAuthority(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Article/Post/SetArticleReplyAuthority.aspx")
    b.b_2<WriteRespData> setArticleReplyAuthority(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/Custom/Mobie/ArticleReplyList.aspx")
    b.b_2<String> getArticleReplyList(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Common/Report.aspx")
    b.b_2<WriteRespData> reportContent(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/User/Follow/CancelFollowUser.aspx")
    b.b_2<SimpleResponse> cancelFollowUser(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/User/Follow/FollowUser.aspx")
    b.b_2<SimpleResponse> followUser(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Article/Vote/VoteArticle.aspx")
    b.b_2<String> voteArticle(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Article/Share/ShareLive.aspx")
    b.b_2<ReturnArticle> shareLive(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    /**
     * Only one map here, under d; there is no u map, so anything a caller would add to a first map
     * has to go in this one.
     */
    @e
    @o(a = "{headUrl}/read/Article/Topic/HomeHotTopic.aspx")
    b.b_2<Topics> getHomeHotTopics(@s(a = "headUrl", b = true) String str, @d Map<String, Object> map);

    @e
    @o(a = "{headUrl}/read/Article/Topic/TopicSearch.aspx")
    b.b_2<Topics> searchTopics(@s(a = "headUrl", b = true) String str, @d Map<String, Object> map);

    /**
     * Like getDynamic, the caller supplies the whole address, so one method covers any form
     * endpoint. The reply comes back as raw text for the caller to parse.
     */
    @e
    @o(a = "{headUrl}")
    b.b_2<String> submitForm(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    /**
     * A plain fetch under /api/ rather than an .aspx page, with one map and a HotStockReply
     * result.
     */
    @f(a = "{headUrl}/api/Stock/OptionalRank")
    b.b_2<HotStockReply> getOptionalRank(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map);

    @e
    @o(a = "{headUrl}/read/User/Suggest/GubaFierceUserList.aspx")
    b.b_2<String> getGubaFierceUserList(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/User/UserSetting/BlackUserList.aspx")
    b.b_2<String> getBlackUserList(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/Guba/HotGuba.aspx")
    b.b_2<String> getHotGuba(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/Guba/HotTopic.aspx")
    b.b_2<String> getHotTopic(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/Article/Post/ShowHotGubaArticle.aspx")
    b.b_2<String> getHotGubaArticles(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/User/Suggest/HotBlogUser.aspx")
    b.b_2<String> getHotBlogUsers(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/User/Suggest/HotUser.aspx")
    b.b_2<String> getHotUsers(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/User/Suggest/FavUser.aspx")
    b.b_2<String> getFavUsers(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    /**
     * This path is identical to getRecommendUserListText below. This one maps the reply onto
     * RecommendFriendsReply; a path change has to be made in both places.
     */
    @e
    @o(a = "{headUrl}/read/Discover/RecommendUserList.aspx")
    b.b_2<RecommendFriendsReply> getRecommendUserList(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    /**
     * Same endpoint as getRecommendUserList, but it returns the raw body so callers can parse it
     * themselves.
     */
    @e
    @o(a = "{headUrl}/read/Discover/RecommendUserList.aspx")
    b.b_2<String> getRecommendUserListText(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/User/Common/GetReportInfo.aspx")
    b.b_2<Reports> getReportInfo(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/User/Search/SearchUser.aspx")
    b.b_2<String> searchUser(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Common/SetToMyBlackUserList.aspx")
    b.b_2<String> addToBlackUserList(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Common/RemoveMyBlackUser.aspx")
    b.b_2<String> removeBlackUser(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/User/Follow/GubaFriendList.aspx")
    b.b_2<String> getGubaFriendList(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/read/User/UserInfo.aspx")
    b.b_2<String> getUserInfo(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);
}
