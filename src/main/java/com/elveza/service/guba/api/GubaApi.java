/*
 * Lists the guba server requests, reached through getInstance, which hands back GubaApiImpl's
 * instance. The abstract methods each start one request; the default methods only rename a call
 * for its callers and forward to the abstract method whose request carries the same what number,
 * noted at each line's end. Most forwards pass their arguments by position unchanged;
 * requestReplyList, getReplyList and getUserReplyList swap the page size and the page so the
 * target receives the page first. Because every forward goes by position, reordering a target's
 * parameters changes what each alias of it sends.
 */
package com.elveza.service.guba.api;

import com.elveza.android.network.connect.EMRequest;

import java.util.Map;

/**
 * The guba server calls, as GubaApiImpl makes them: each returns the EMRequest at once and the
 * answer comes later as a GubaRequest on the default EventBus (status = the request id,
 * resultCode = the call's fixed number, cancelled = success).
 */
public interface GubaApi {
    EMRequest recognizeStock(String cmtid);

    /**
     * Takes the whole address and the form fields as a map, so what the server receives depends
     * entirely on the caller's map, unlike the fixed calls.
     */
    EMRequest postForm(String url, Map<String, Object> params);

    /**
     * This method and sendShareLive return void, so the caller gets no EMRequest handle to keep or
     * to compare with an answer's id.
     */
    void shareReport(String cmtid, String postid, String errtitle, int errorcode);

    void sendShareLive(String channelId, String channel);

    /**
     * Takes its values by position; the reply-list defaults below put the page in the fourth slot
     * and the page size in the fifth, whatever the names here say.
     */
    EMRequest getReplyComments(String postid, int selectionStart, int selectionEnd, int count, int type, boolean addPost, String params);

    /**
     * requestAuthorReplyList and getUserReplyList both land their page in the fifth slot and their
     * page size in the sixth.
     */
    EMRequest getBlockComments(String topicId, int selectionStart, String postId, int selectionEnd, int count, int order, String params);

    EMRequest getTopicForumList();

    EMRequest createForumTopic(String topicId, String title);

    EMRequest updateForumTopic(String topicId, String title);

    EMRequest updateForumTopicSetting(String topicId, int level);

    EMRequest updateForumTopicOrder(String topicId, int order);

    EMRequest moveTopicForum(String postId, String targetPostId, int count);

    EMRequest copyTopicForum(String postId, String targetPostId, int count);

    EMRequest getTopicPublisher(String topicId);

    /**
     * Takes its id as an int while sendArticleFeedback takes a String, so a caller holding one
     * form must convert it.
     */
    EMRequest getArticleFeedbackType(int topicId);

    EMRequest sendArticleFeedback(String topicId, String postId, int type, String content, String email, String approveResult, String approveMsg);

    EMRequest appealAccount(String path, int width, int height);

    EMRequest sendRootPost(String path, String title, String content);

    EMRequest repostArticle(String path, String mainId, int count);

    EMRequest getRecommendFriends(int num);

    EMRequest getRecommendFriendsJson(int session);

    EMRequest getRecommendFriendsText(int num);

    void updateBlackList(boolean isTrue, String username);

    EMRequest getMyHomeData(String id, String username, String exchange);

    EMRequest getHomeHotPost(String id, String username, String exchange);

    EMRequest getHomeTopicCount(String id, String username);

    EMRequest getHomeArticles(int session, String id);

    EMRequest getHomeArticlesPost(int session, int page, String id);

    EMRequest getHomeCareUserPost(int session, String postId, String id);

    EMRequest getHomeCommentPost(int session, int page, String id);

    EMRequest getHomeLastCommentPost(int session, String postId, String id);

    EMRequest getFriendCommentArticle(int session, int page, String id);

    EMRequest refreshFriendCommentArticle(int session);

    EMRequest getRecommendFriendsNews(int session, int page);

    EMRequest getHomeHotUser();

    EMRequest getHomeHotPostById(String id);

    EMRequest getHomeArticlesPostConnect(int page, int session);

    EMRequest getUserReplies(int session, String id);

    EMRequest getMoreUserReplies(int session, String postId, String id);

    EMRequest getUserHomeInfo(String id);

    EMRequest getHotArticles(int session);

    EMRequest getFriendArticles(int session);

    EMRequest getUserRelation(String id, String username);

    EMRequest likePost(String postId);

    EMRequest likePostWithExtra(String postId, Object extra);

    EMRequest unlikePost(String postId);

    EMRequest unlikePostWithExtra(String postId, Object extra);

    EMRequest getMainPost(String postId, String code);

    EMRequest getTopicContent(String topicId);

    EMRequest getMessageList(int page);

    EMRequest publishArticle(String code, String title, String content, String pic, int type);

    EMRequest publishPost(String code, String title, String content);

    EMRequest publishReply(String code, String replyId, String title, String content, boolean flag, int type);

    EMRequest getArticleReplies(String postId, String code, int page, int count);

    EMRequest getArticleHotReplies(String postId, String code, int page, int count);

    EMRequest getArticleReplyList(String postId, int page, String code, String replyId, boolean sort, int count);

    EMRequest getArticleDetail(String postId, String code, String type, String from, String params, boolean flag);

    EMRequest getBarInfo(String code);

    EMRequest getBarSummary(String code);

    EMRequest getPostInfo(String postId, String code);

    EMRequest getHotTopics();

    EMRequest getCareStockTopic(String stockId, int session);

    EMRequest getRecommendStocks(String id, int count);

    EMRequest sendPostMessage(int session, int page, String topicId, String toUser);

    EMRequest deletePostMessage(String id);

    EMRequest addQuestion(String token,String questionBody,String questionTitle,int questionTopicId,String catelogName,String dir);

    EMRequest addPrivateQuestion(String token, String questionBody, String questionTitle, int questionTopicId, String catelogName, String dir, String opendTo);

    EMRequest answerQuestion(String questionid, String token, String answerid, String answerBody, String answerTitle, int isPublic, String police_type);

    EMRequest getMyAnswerTotal(String questionid, String token);

    EMRequest getSinglePageReports(int session, int aid);

    EMRequest getArticleSimpleInfo(String p, int code);

    EMRequest getDynamicConfig(String token, String id);

    EMRequest sendPost(String code, String content, String pic, String topicId, int isTopic);

    EMRequest vote(String postId, String items);

    EMRequest postBlog(String text, String title, int replyAuthority, int picType);

    EMRequest replyToBlog(String postId, String text, int replyAuthority, int picType);

    EMRequest sendAskDm(String code, String content, String pic);

    /**
     * The two sendReply overloads are told apart by the second argument: a String here, an int in
     * the next.
     */
    EMRequest sendReply(String topicId, String newsId, String type, String replyId, String content, boolean isRepost);

    EMRequest sendReply(String id, int newsType, String replyId, String text, boolean isRepost, int type);

    EMRequest pullBlack(String uid);

    EMRequest cancelPullBlack(String uid);

    EMRequest likeReply(String replyId, String postId, int type);

    /** Likes the article id of the given type (9 a portfolio); what 139. */
    EMRequest likeArticle(String id, int type);

    /** Takes back the like of likeArticle; what 140. */
    EMRequest cancelLikeArticle(String id, int type);

    EMRequest cancelLikeReply(String replyId, String postId, int type);

    /**
     * Returns whatever GubaApiImpl.getInstance returns, so callers reach the implementation
     * through this interface without naming it.
     */
    static GubaApi getInstance() {
        return GubaApiImpl.getInstance();
    }

    // The names the callers give some of the calls above: the same request (the result's what,
    // the params and the reply type tell), given here under the caller's name.

    default EMRequest getHotGubaList(int count) { return refreshFriendCommentArticle(count); } // 45

    /**
     * Same forward as getHotGubaList; the two names differ only for their callers, and both send
     * what 45.
     */
    default EMRequest requestHotGubaList(int count) { return refreshFriendCommentArticle(count); } // 45

    default EMRequest requestHotPosts(int count) { return getHotArticles(count); } // 23

    default EMRequest requestHotTopic(int count) { return getFriendArticles(count); } // 46

    default EMRequest getUserInfo(String uid) { return getUserHomeInfo(uid); } // 50

    default EMRequest requestUserInfo(String uid) { return getUserHomeInfo(uid); } // 50

    /**
     * The overload is chosen by the second argument: an int page goes to getHomeCommentPost (51),
     * a String lastUid to getHomeLastCommentPost (52).
     */
    default EMRequest requestFollowerList(int count, int page, String uid) { return getHomeCommentPost(count, page, uid); } // 51

    default EMRequest requestFollowerList(int count, String uid, String lastUid) { return getHomeLastCommentPost(count, uid, lastUid); } // 52

    default EMRequest requestFollowList(int count, int page, String uid) { return getHomeArticlesPost(count, page, uid); } // 53

    default EMRequest requestMoreFollowList(int count, String uid, String lastUid) { return getHomeCareUserPost(count, uid, lastUid); } // 54

    /**
     * Arguments pass by position, so count fills getHomeArticlesPostConnect's first slot, named
     * page there, and page fills its second.
     */
    default EMRequest requestBlacklist(int count, int page) { return getHomeArticlesPostConnect(count, page); } // 63

    /**
     * Each target is the method carrying the matching what number, not the one with the matching
     * name: cancelling goes through createForumTopic (67) and collecting through updateForumTopic
     * (68). Keep the number when retargeting.
     */
    default EMRequest cancelCollectArticle(String postId, String type) { return createForumTopic(postId, type); } // 67

    default EMRequest collectArticle(String postId, String type) { return updateForumTopic(postId, type); } // 68

    /**
     * As with collecting, the what number decides the target: the three unfollow names go to the
     * like-post methods (87) and the three follow names to the unlike-post methods (88).
     */
    default EMRequest unfollowPerson(String uid) { return likePost(uid); } // 87

    default EMRequest unfollow(String uid, Object extra) { return likePostWithExtra(uid, extra); } // 87

    default EMRequest unfollowUser(String uid, Object extra) { return likePostWithExtra(uid, extra); } // 87

    default EMRequest followPerson(String uid) { return unlikePost(uid); } // 88

    default EMRequest follow(String uid, Object extra) { return unlikePostWithExtra(uid, extra); } // 88

    default EMRequest followUser(String uid, Object extra) { return unlikePostWithExtra(uid, extra); } // 88

    /**
     * By position, text fills the content slot, content the email slot, email approveResult and
     * phone approveMsg, so changing either signature's order changes what is sent.
     */
    default EMRequest report(String postId, String uid, int type, String text, String content, String email, String phone) {
        return sendArticleFeedback(postId, uid, type, text, content, email, phone); // 91
    }

    default EMRequest appeal(String path, int width, int height) { return appealAccount(path, width, height); } // 96

    /**
     * This and getFavUserRequest both carry what 99 but forward to different methods,
     * getRecommendFriendsText and getRecommendFriendsJson; keep each target when editing.
     */
    default EMRequest getRecommendList(int count) { return getRecommendFriendsText(count); } // 99

    default EMRequest getFavUserRequest(int count) { return getRecommendFriendsJson(count); } // 99

    /**
     * This and sendUserDataList are two names for the same getHomeArticles call (107), with the
     * arguments unchanged.
     */
    default EMRequest requestInvestmentMasters(int count, String code) { return getHomeArticles(count, code); } // 107

    default EMRequest sendUserDataList(int count, String code) { return getHomeArticles(count, code); } // 107

    default EMRequest getDialogReplyList(int count, String dialogId) { return getUserReplies(count, dialogId); } // 109

    default EMRequest getMoreDialogReplyList(int count, String lastId, String dialogId) { return getMoreUserReplies(count, lastId, dialogId); } // 110

    default EMRequest getPhoneFriendList(String ids, String type) { return getUserRelation(ids, type); } // 111

    default EMRequest requestGubaFriendList(String ids, String type) { return getUserRelation(ids, type); } // 111

    /**
     * By position, content fills publishReply's title slot, pic its content slot and isReply its
     * flag.
     */
    default EMRequest sendRefer(String code, String postId, String content, String pic, boolean isReply, int type) {
        return publishReply(code, postId, content, pic, isReply, type); // 112
    }

    default EMRequest requestHotStock(String date, int count) { return getRecommendStocks(date, count); } // 116

    /**
     * page and count fill sendPostMessage's session and page slots, and key and type its topicId
     * and toUser slots.
     */
    default EMRequest searchTopics(int page, int count, String key, String type) { return sendPostMessage(page, count, key, type); } // 123

    default EMRequest searchReports(int session, int aid) { return getSinglePageReports(session, aid); } // 125

    default EMRequest requestArticleBriefInfo(String postId, int type) { return getArticleSimpleInfo(postId, type); } // 126

    default EMRequest requestDynamicList(String loginUid, String uid) { return getDynamicConfig(loginUid, uid); } // 127

    /** The reply lists pass the page size before the page (PostReplyList4*Fragment.getRequest). */
    default EMRequest requestReplyList(String postId, int type, int sort, int count, int page, boolean addPost, String params) {
        // The caller's count comes fourth and page fifth, and they swap here:
        // requestReplyList("p", 1, 0, 20, 3, true, null) sends getReplyComments("p", 1, 0, 3, 20,
        // true, null), with page 3 in the fourth slot and size 20 in the fifth.
        return getReplyComments(postId, type, sort, page, count, addPost, params); // 27
    }

    /**
     * Makes the same swap as requestReplyList, with addPost fixed to false and params to null:
     * getReplyList("p", 1, 0, 20, 3) becomes getReplyComments("p", 1, 0, 3, 20, false, null).
     */
    default EMRequest getReplyList(String postId, int type, int sort, int count, int page) {
        return getReplyComments(postId, type, sort, page, count, false, null); // 27
    }

    /**
     * The caller already gives page before count, so all seven arguments pass straight through.
     */
    default EMRequest requestAuthorReplyList(String postId, int type, String replyId, int sort, int page, int count, String uid) {
        return getBlockComments(postId, type, replyId, sort, page, count, uid); // 29
    }

    /**
     * The caller gives count before page, so the two swap: getUserReplyList("p", 0, "r", 1, 20, 2,
     * "u") sends getBlockComments("p", 0, "r", 1, 2, 20, "u"), the same slots
     * requestAuthorReplyList fills.
     */
    default EMRequest getUserReplyList(String postId, int type, String replyId, int sort, int count, int page, String uid) {
        return getBlockComments(postId, type, replyId, sort, page, count, uid); // 29
    }

    /**
     * Returns nothing, as updateBlackList does, so there is no request handle to keep.
     */
    default void updateBlackState(boolean black, String uid) { updateBlackList(black, uid); }
}
