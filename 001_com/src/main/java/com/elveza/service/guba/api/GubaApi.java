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

    EMRequest postForm(String url, Map<String, Object> params);

    void shareReport(String cmtid, String postid, String errtitle, int errorcode);

    EMRequest getReplyComments(String postid, int selectionStart, int selectionEnd, int count, int type, boolean addPost, String params);

    EMRequest getBlockComments(String topicId, int selectionStart, String postId, int selectionEnd, int count, int order, String params);

    EMRequest getTopicForumList();

    EMRequest createForumTopic(String topicId, String title);

    EMRequest updateForumTopic(String topicId, String title);

    EMRequest updateForumTopicSetting(String topicId, int level);

    EMRequest updateForumTopicOrder(String topicId, int order);

    EMRequest moveTopicForum(String postId, String targetPostId, int count);

    EMRequest copyTopicForum(String postId, String targetPostId, int count);

    EMRequest getTopicPublisher(String topicId);

    EMRequest getArticleFeedbackType(int topicId);

    EMRequest sendArticleFeedback(String topicId, String postId, int type, String content, String email, String approveResult, String approveMsg);

    EMRequest appealAccount(String path, int width, int height);

    EMRequest sendRootPost(String path, String title, String content);

    EMRequest repostArticle(String path, String mainId, int count);

    EMRequest getRecommendFriends(int num);

    EMRequest getRecommendFriendsJson(int session);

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
}
