/*
 * Turns each forum ("guba") operation into an asynchronous network call and reports its outcome as
 * a GubaRequest event on the default EventBus. Every request method creates an EMRequest, reads
 * its requestId, and passes a typed callback built from that id and a fixed "what" number to a
 * GubaRequests, ArticleWriteApi or QaApi call; the resulting call is attached to the EMRequest
 * that goes back to the caller. Each callback then turns the reply into one of four private
 * posting helpers, so a subscriber matches an event to its request by requestId and to the kind of
 * operation by what. Only the singleton instance is shared; the class holds no other state.
 */
package com.elveza.service.guba.api;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.support.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.LogUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.ArticleBriefInfo;
import com.elveza.service.guba.bean.Dynamic;
import com.elveza.service.guba.bean.HotStockReply;
import com.elveza.service.guba.bean.MyAnswerTotal;
import com.elveza.service.guba.bean.RecognizeStockResp;
import com.elveza.service.guba.bean.RecommendFriendsReply;
import com.elveza.service.guba.bean.Reports;
import com.elveza.service.guba.bean.ReturnArticle;
import com.elveza.service.guba.bean.SimpleResponse;
import com.elveza.service.guba.bean.Topics;
import com.elveza.service.guba.bean.WriteRespData;
import com.elveza.service.guba.event.GubaRequest;
import com.elveza.service.guba.api2.GubaRequests;
import com.elveza.service.guba.qa2.QaApi;
import com.elveza.service.guba.write.ArticleWriteApi;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public class GubaApiImpl implements GubaApi {
    /**
     * Volatile so that the double-checked locking in getInstance cannot hand another thread a
     * reference to a GubaApiImpl that is not yet fully constructed.
     */
    private static volatile GubaApi mInstance = null;
    private GubaApiImpl(){}

    /**
     * Lazy singleton with double-checked locking: the unsynchronized null test keeps later calls
     * lock-free, and the second test inside the lock stops two threads that both saw null from
     * each creating an instance.
     */
    public static GubaApi getInstance(){
        if (mInstance == null){
            synchronized (GubaApiImpl.class){
                if (mInstance == null){
                    mInstance = new GubaApiImpl();
                }
            }
        }
        return mInstance;
    }

    /**
     * Despite its name, cmtid is used as the file path of an image on the device; the cropped
     * region is sent as JPEG bytes and the recognition result arrives under what 117 through
     * recognizeStockCallback.
     */
    @Override
    public EMRequest recognizeStock(String cmtid) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;
        // The what number given to the callback; the callback's extra is null here.
        final int code = 117;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        BitmapRegionDecoder decoder = null;
        try {

            // Opens the file for region decoding without decoding the whole bitmap; a path that
            // cannot be opened or decoded throws IOException and ends up in the catch below.
            decoder = BitmapRegionDecoder.newInstance(cmtid, false);
            // 截取图片左侧三分之一区域，宽不超过 1000，高不超过 4000
            Rect region = new Rect(0, 0, decoder.getWidth() / 3, decoder.getHeight());
            // Worked example: a 2400 x 6000 image gives a region of 800 x 6000, and the height cap
            // then makes it 800 x 4000; a 4500 px wide image gives 1500, which is capped to 1000.
            if (region.right > 1000) {
                region.right = 1000;
            }
            if (region.bottom > 4000) {
                region.bottom = 4000;
            }
            // Passing null options decodes the region with the decoder's defaults.
            Bitmap bp = decoder.decodeRegion(region, null );
            // Quality 100 is the highest JPEG quality, so the compression adds the least loss
            // possible and the byte array is as large as JPEG makes it.
            bp.compress(Bitmap.CompressFormat.JPEG, 100 ,os);
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if (decoder != null) {
                decoder.recycle(); //回收解码器资源
            }
        }
        // If opening or decoding threw IOException, nothing was written to the stream and this
        // array is empty; the request is still sent with it.
        byte [] bytes = os.toByteArray();
        // The request id is read before the call exists so the callback can carry it and events
        // can be matched to the EMRequest returned below.
        request.attach(GubaRequests.recognizeStock(bytes, recognizeStockCallback(requestId,code,null)));
        return request;
    }


    /**
     * Posts the form to an arbitrary url; the reply body comes back as a raw string under what
     * 100.
     */
    @Override
    public EMRequest postForm(String url, Map<String, Object> params) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;

        request.attach(GubaRequests.postForm(url, params, stringCallback(requestId, 100,null)));
        return request;
    }

    /**
     * Fire-and-forget: no EMRequest is returned and no event is posted, so callers cannot learn
     * the outcome; success and failure only write a log line under the "GubaApi" tag.
     */
    @Override
    public void shareReport(String cmtid, final String postid, String errtitle , int errorcode) {
        ArticleWriteApi.shareReport(cmtid, postid, errtitle , errorcode, new EMCallback<WriteRespData>() {
            @Override
            public void onSuccess(Call<WriteRespData> call, Response<WriteRespData> response) {
                LogUtil.Logger.log("GubaApi", "do share report success !");
            }
            @Override
            public void onFail(Call<WriteRespData> call, Throwable t) {
                LogUtil.Logger.log("GubaApi", "do share report error happened !");
            }
        });

    }

    /**
     * Tells the guba that the user shared the live channel channelId to channel; like shareReport,
     * the outcome reaches only the log.
     */
    @Override
    public void sendShareLive(String channelId, String channel) {
        GubaRequests.shareLive(channelId, channel, new EMCallback<ReturnArticle>() {
            @Override
            public void onSuccess(Call<ReturnArticle> call, Response<ReturnArticle> response) {
                // The server message is logged only when a body was parsed; a null body logs an
                // empty string instead of throwing.
                LogUtil.Logger.log("GubaApi", "share live sent: " + (response.body() == null ? "" : response.body().me));
            }

            @Override
            public void onFail(Call<ReturnArticle> call, Throwable t) {
                LogUtil.Logger.log("GubaApi", "share live failed");
            }
        });
    }

    /**
     * The arguments go to GubaRequests unchanged; the raw reply string is posted under what 27.
     */
    @Override
    public EMRequest getReplyComments(String postid, int selectionStart, int selectionEnd, int count, int type, boolean addPost, String params) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;

        request.attach(GubaRequests.getReplyComments(postid, selectionStart, selectionEnd, count, type,addPost,params, stringCallback(requestId, 27, null)));
        return request;
    }

    /**
     * Note the argument order topicId, selectionStart, postId, selectionEnd, which GubaRequests
     * receives as given; the raw reply is posted under what 29.
     */
    @Override
    public EMRequest getBlockComments(String topicId, int selectionStart, String postId, int selectionEnd, int count, int order, String params) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;
        request.attach(GubaRequests.getBlockComments(topicId, selectionStart, postId, selectionEnd, count, order,params, stringCallback(requestId, 29, null)));

        return request;
    }

    /**
     * The reply is parsed as SimpleResponse, so the event is a success only when its rc is 1; what
     * 64.
     */
    @Override
    public EMRequest getTopicForumList() {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;
        
        request.attach(GubaRequests.getTopicForumList(simpleResponseCallback(requestId, 64)));
        return request;
    }

    /**
     * Creation, update, setting and order changes of a forum topic all go through
     * writeRespCallbackDefault, which treats rc 1 as success and posts the WriteRespData as data;
     * each uses its own what (67, 68, 70, 72).
     */
    @Override
    public EMRequest createForumTopic(String topicId, String title) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;

        request.attach(GubaRequests.createForumTopic(topicId, title, writeRespCallbackDefault(requestId, 67)));
        return request;
    }

    @Override
    public EMRequest updateForumTopic(String topicId, String title) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;

        request.attach(GubaRequests.updateForumTopic(topicId, title, writeRespCallbackDefault(requestId, 68)));
        return request;
    }

    @Override
    public EMRequest updateForumTopicSetting(String topicId, int level) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;

        request.attach(GubaRequests.updateForumTopicSetting(topicId, level, writeRespCallbackDefault(requestId, 70)));
        return request;
    }

    @Override
    public EMRequest updateForumTopicOrder(String topicId, int order) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;

        request.attach(GubaRequests.updateForumTopicOrder(topicId, order, writeRespCallbackDefault(requestId, 72)));
        return request;
    }

    /**
     * Moving and copying a topic forum share the same argument shape but post under different what
     * numbers (74 and 76) so subscribers can tell them apart.
     */
    @Override
    public EMRequest moveTopicForum(String postId, String targetPostId, int count) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;

        request.attach(GubaRequests.moveTopicForum(postId, targetPostId, count, simpleResponseCallback(requestId, 74)));
        return request;
    }

    @Override
    public EMRequest copyTopicForum(String postId, String targetPostId, int count) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;

        request.attach(GubaRequests.copyTopicForum(postId, targetPostId, count, simpleResponseCallback(requestId, 76)));
        return request;
    }

    /**
     * Although it only reads data, the reply is parsed as WriteRespData and posted under what 78.
     */
    @Override
    public EMRequest getTopicPublisher(String topicId) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;

        request.attach(GubaRequests.getTopicPublisher(topicId, writeRespCallbackDefault(requestId, 78)));
        return request;
    }

    /**
     * Here topicId is an int, unlike the String ids of the neighbouring calls; what 90.
     */
    @Override
    public EMRequest getArticleFeedbackType(int topicId) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;

        request.attach(GubaRequests.getArticleFeedbackType(topicId, writeRespCallbackDefault(requestId, 90)));
        return request;
    }

    /**
     * The approval result and message are forwarded as given; the outcome is a WriteRespData event
     * under what 91.
     */
    @Override
    public EMRequest sendArticleFeedback(String topicId, String postId, int type, String content, String email,
                       String approveResult, String approveMsg) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;
        request.attach(GubaRequests.sendArticleFeedback(topicId, postId, type, content, email, approveResult,approveMsg,
                writeRespCallbackDefault(requestId, 91)));
        return request;
    }

    /**
     * Goes through ArticleWriteApi rather than GubaRequests; path, width and height describe the
     * image sent with the appeal, and the outcome posts under what 96.
     */
    @Override
    public EMRequest appealAccount(String path, int width, int height) {
        EMRequest request = new EMRequest();
        request.attach(ArticleWriteApi.appealAccount(path, width, height,
                writeRespCallbackDefault(request.requestId, 96)));
        return request;
    }

    /**
     * The content is handed to the callback as extra, so both the success and the failure event
     * carry the text that was submitted under what 95.
     */
    @Override
    public EMRequest sendRootPost(String path, String title, String content) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.sendRootPost(path, title, content, writeRespCallback(request.requestId, 95, content)));
        return request;
    }


    /**
     * The callback is articleCallback, so on rc 1 the event's data is the reply's main_post rather
     * than the whole reply; what 97.
     */
    @Override
    public EMRequest repostArticle(String path, String mainId, int count) {
        EMRequest request = new EMRequest();
        request.attach(ArticleWriteApi.repostArticle(path,mainId, count,articleCallback(request.requestId, 97) ));
        return request;
    }

    /**
     * Uses its own inline callback because the event's data must be the list from getUsers()
     * rather than the reply object.
     */
    @Override
    public EMRequest getRecommendFriends(int num) {
        EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        request.attach(GubaRequests.getRecommendFriends(num, new EMCallback<RecommendFriendsReply>() {
            @Override
            public void onSuccess(Call<RecommendFriendsReply> call, Response<RecommendFriendsReply> response) {
                RecommendFriendsReply reply = response.body();
                if (reply == null) {
                    // A missing body is reported as code -2 with no message, the same convention
                    // every callback below follows.
                    postError(requestId, 99, -2, null);
                } else {
                    int rc = reply.getRc();
                    // Only rc 1 is a success; every other rc, including 0 and negative values,
                    // becomes an error event carrying the server's rc and message.
                    switch (rc) {
                        case 1:
                            postSuccess(requestId,
                                    99,
                                    reply.rc,
                                    reply.me,
                                    reply.getUsers());
                            break;
                        default:
                            postError(requestId, 99, reply.rc, reply.me);
                    }
                }
            }

            @Override
            public void onFail(Call<RecommendFriendsReply> call, Throwable t) {
                postNetworkError(requestId, 99);
            }
        }));
        return request;
    }


    /** The recommended users as the reply's text, under what 99 like the other two. */
    @Override
    public EMRequest getRecommendFriendsText(int num) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getRecommendFriendsText(num, stringCallback(request.requestId, 99, null)));
        return request;
    }

    /**
     * Shares what 99 with the two getRecommendFriends calls above, so the three can only be told
     * apart by requestId and by the type of the event's data (a list or a string).
     */
    @Override
    public EMRequest getRecommendFriendsJson(int session) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;

        request.attach(GubaRequests.getRecommendFriendsJson(session, stringCallback(requestId, 99, null)));
        return request;
    }

    /**
     * Sends nothing to the server: it posts an event straight away, 103 when isTrue is set and 104
     * otherwise, with the username as data; no request id is set and markCancelled is not called
     * on it.
     */
    @Override
    public void updateBlackList(boolean isTrue, String username) {
        EventBus.getDefault().post(new GubaRequest().setResultCode(isTrue ? 103 : 104).setData(username));
    }

    /**
     * The home-page calls below differ only in their arguments and what numbers (105, 106, 11,
     * 107, 53, 54, 51, 52, 62, 45, 108); each posts the raw reply string through stringCallback.
     */
    @Override
    public EMRequest getMyHomeData(String id, String username, String exchange) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;

        request.attach(GubaRequests.getMyHomeData(id, username, exchange, stringCallback(requestId, 105, null)));
        return request;
    }

    @Override
    public EMRequest getHomeHotPost(String id, String username, String exchange) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;

        request.attach(GubaRequests.getHomeHotPost(id, username, exchange, stringCallback(requestId, 106, null)));
        return request;
    }

    /**
     * This one posts under what 11, far below the neighbouring home-page numbers.
     */
    @Override
    public EMRequest getHomeTopicCount(String id, String username) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;

        request.attach(GubaRequests.getHomeTopicCount(id, username, stringCallback(requestId, 11, null)));
        return request;
    }

    /**
     * session and page are passed through untouched; paging state is kept by the caller, not here.
     */
    @Override
    public EMRequest getHomeArticles(int session, String id) {
        EMRequest emRequest = new EMRequest();
        emRequest.attach(GubaRequests.getHomeArticles(session, id, stringCallback(emRequest.requestId,107,null)));
        return emRequest;
    }

    @Override
    public EMRequest getHomeArticlesPost(int session, int page, String id) {
        EMRequest emRequest = new EMRequest();
        emRequest.attach(GubaRequests.getHomeArticlesPost(session,page,id,stringCallback(emRequest.requestId,53,null)));
        return emRequest;
    }

    @Override
    public EMRequest getHomeCareUserPost(int session, String postId, String id) {
        EMRequest emRequest = new EMRequest();
        emRequest.attach(GubaRequests.getHomeCareUserPost(session, postId, id, stringCallback(emRequest.requestId, 54, null)));
        return emRequest;
    }

    @Override
    public EMRequest getHomeCommentPost(int session, int page, String id) {
        EMRequest emRequest = new EMRequest();
        emRequest.attach(GubaRequests.getHomeCommentPost(session, page, id, stringCallback(emRequest.requestId, 51, null)));
        return emRequest;
    }

    @Override
    public EMRequest getHomeLastCommentPost(int session, String postId, String id) {
        EMRequest emRequest = new EMRequest();
        emRequest.attach(GubaRequests.getHomeLastCommentPost(session, postId, id, stringCallback(emRequest.requestId, 52, null)));
        return emRequest;
    }

    @Override
    public EMRequest getFriendCommentArticle(int session, int page, String id) {
        EMRequest emRequest = new EMRequest();
        emRequest.attach(GubaRequests.getFriendCommentArticle(session, page, id, stringCallback(emRequest.requestId, 62, null)));
        return emRequest;
    }

    @Override
    public EMRequest refreshFriendCommentArticle(int session) {
        EMRequest emRequest = new EMRequest();
        emRequest.attach(GubaRequests.refreshFriendCommentArticle(session, stringCallback(emRequest.requestId, 45, null)));
        return emRequest;
    }

    @Override
    public EMRequest getRecommendFriendsNews(int session, int page) {
        EMRequest emRequest = new EMRequest();
        emRequest.attach(GubaRequests.getRecommendFriendsNews(session,page,stringCallback(emRequest.requestId,108,null)));
        return emRequest;
    }

    /**
     * Takes no arguments; the hot users reply posts under what 55.
     */
    @Override
    public EMRequest getHomeHotUser() {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;

        request.attach(GubaRequests.getHomeHotUser(stringCallback(requestId, 55, null)));
        return request;
    }


    @Override
    public EMRequest getHomeHotPostById(String id) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;

        request.attach(GubaRequests.getHomeHotPostById(id, stringCallback(requestId, 44, null)));
        return request;
    }

    /**
     * Note the order page, session, which is the reverse of getHomeArticlesPost.
     */
    @Override
    public EMRequest getHomeArticlesPostConnect(int page, int session) {
        EMRequest request = new EMRequest();
        int requestId = request.requestId;

        request.attach(GubaRequests.getHomeArticlesPostConnect(page, session, stringCallback(requestId, 63, null)));
        return request;
    }

    /**
     * First page and next page of a user's replies post under different what numbers, 109 and 110;
     * postId in the second call is forwarded as the paging point.
     */
    @Override
    public EMRequest getUserReplies(int session, String id) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getUserReplies(session, id, stringCallback(request.requestId, 109, null)));
        return request;
    }

    @Override
    public EMRequest getMoreUserReplies(int session, String postId, String id) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getMoreUserReplies(session, postId, id, stringCallback(request.requestId, 110, null)));
        return request;
    }

    @Override
    public EMRequest getUserHomeInfo(String id) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getUserHomeInfo(id, stringCallback(request.requestId, 50, null)));
        return request;
    }

    @Override
    public EMRequest getHotArticles(int session) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getHotArticles(session, stringCallback(request.requestId, 23, null)));
        return request;
    }

    @Override
    public EMRequest getFriendArticles(int session) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getFriendArticles(session, stringCallback(request.requestId, 46, null)));
        return request;
    }

    @Override
    public EMRequest getUserRelation(String id, String username) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getUserRelation(id, username, stringCallback(request.requestId, 111, null)));
        return request;
    }

    /**
     * likePost and likePostWithExtra send the same request and share what 87; only the WithExtra
     * form returns the given object on success and failure events.
     */
    @Override
    public EMRequest likePost(String postId) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.likePost(postId, simpleResponseCallback(request.requestId, 87)));
        return request;
    }

    /**
     * The extra is not sent to the server; it only travels to the event so the subscriber can find
     * the item the like belongs to.
     */
    @Override
    public EMRequest likePostWithExtra(String postId, Object extra) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.likePost(postId, simpleResponseCallbackWithArg(request.requestId, 87, extra)));
        return request;
    }

    /**
     * Same pairing as the like calls, under what 88.
     */
    @Override
    public EMRequest unlikePost(String postId) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.unlikePost(postId, simpleResponseCallback(request.requestId, 88)));
        return request;
    }

    @Override
    public EMRequest unlikePostWithExtra(String postId, Object extra) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.unlikePost(postId, simpleResponseCallbackWithArg(request.requestId, 88, extra)));
        return request;
    }

    /**
     * articleCallback posts the reply's main_post on rc 1; what 102.
     */
    @Override
    public EMRequest getMainPost(String postId, String code) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getMainPost(postId, code, articleCallback(request.requestId, 102)));
        return request;
    }

    @Override
    public EMRequest getTopicContent(String topicId) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getTopicContent(topicId, stringCallback(request.requestId, 65, null)));
        return request;
    }

    @Override
    public EMRequest getMessageList(int page) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getMessageList(page, stringCallback(request.requestId, 59, null)));
        return request;
    }

    /**
     * The null, false, null, null arguments fill the reply-related slots that publishReply uses;
     * the raw reply posts under what 77.
     */
    @Override
    public EMRequest publishArticle(String code, String title, String content, String pic, int type) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.publishArticle(code, title, content, null, false, null, null, pic, type,
                stringCallback(request.requestId, 77, null)));
        return request;
    }

    /**
     * Same shape as publishArticle but with no picture or type, using publishPost and what 124.
     */
    @Override
    public EMRequest publishPost(String code, String title, String content) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.publishPost(code, title, content, null, false, null, null,
                stringCallback(request.requestId, 124, null)));
        return request;
    }

    /**
     * Uses the same GubaRequests.publishArticle call as publishArticle, but with replyId and flag
     * filled in, no picture, and what 112.
     */
    @Override
    public EMRequest publishReply(String code, String replyId, String title, String content, boolean flag, int type) {
        EMRequest request = new EMRequest();
        // 参数顺序与 publishArticle 不同：replyId 放在 content 之后
        request.attach(GubaRequests.publishArticle(code, title, content, replyId, flag, null, null, null, type,
                stringCallback(request.requestId, 112, null)));
        return request;
    }

    /**
     * Plain and hot replies of an article share arguments and differ only in endpoint and what
     * (113 and 114).
     */
    @Override
    public EMRequest getArticleReplies(String postId, String code, int page, int count) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getArticleReplies(postId, code, page, count, stringCallback(request.requestId, 113, null)));
        return request;
    }

    @Override
    public EMRequest getArticleHotReplies(String postId, String code, int page, int count) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getArticleHotReplies(postId, code, page, count, stringCallback(request.requestId, 114, null)));
        return request;
    }

    /**
     * sort and count are forwarded as given; the raw reply posts under what 80.
     */
    @Override
    public EMRequest getArticleReplyList(String postId, int page, String code, String replyId, boolean sort, int count) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getArticleReplyList(postId, page, code, replyId, sort, count,
                stringCallback(request.requestId, 80, null)));
        return request;
    }

    /**
     * All six arguments reach GubaRequests unchanged; the raw detail string posts under what 79.
     */
    @Override
    public EMRequest getArticleDetail(String postId, String code, String type, String from, String params, boolean flag) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getArticleDetail(postId, code, type, from, params, flag,
                stringCallback(request.requestId, 79, null)));
        return request;
    }

    /**
     * Bar info and bar summary both take only the code and post under 92 and 93.
     */
    @Override
    public EMRequest getBarInfo(String code) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getBarInfo(code, stringCallback(request.requestId, 92, null)));
        return request;
    }

    @Override
    public EMRequest getBarSummary(String code) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getBarSummary(code, stringCallback(request.requestId, 93, null)));
        return request;
    }

    @Override
    public EMRequest getPostInfo(String postId, String code) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getPostInfo(postId, code, stringCallback(request.requestId, 83, null)));
        return request;
    }

    @Override
    public EMRequest getHotTopics() {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getHotTopics(stringCallback(request.requestId, 66, null)));
        return request;
    }

    /**
     * The stock id and session are forwarded; the raw reply posts under what 58.
     */
    @Override
    public EMRequest getCareStockTopic(String stockId, int session) {
        EMRequest emRequest = new EMRequest();
        emRequest.attach(GubaRequests.getCareStockTopic(stockId,session,stringCallback(emRequest.requestId,58,null)));
        return emRequest;
    }

    /**
     * Inline callback because HotStockReply reports its result through getStatus and getMessage
     * instead of rc and me.
     */
    @Override
    public EMRequest getRecommendStocks(String id, int count) {
        EMRequest request = new EMRequest();
        final int requestId = request.requestId;

        request.attach(GubaRequests.getRecommendStocks(id, count, new EMCallback<HotStockReply>() {
            @Override
            public void onSuccess(Call<HotStockReply> call, Response<HotStockReply> response) {
                HotStockReply reply = response.body();
                if (reply == null) {
                    postError(requestId, 116, -2, null);
                } else {
                    int resultStatus = reply.getStatus();
                    // A status of 1 is a success carrying getData(); any other status becomes an
                    // error event with that status and message.
                    if (resultStatus == 1) {
                        postSuccess(requestId,
                                116,
                                reply.getStatus(),
                                reply.getMessage(),
                                reply.getData());
                    } else {
                        postError(requestId, 116, reply.getStatus(), reply.getMessage());
                    }
                }
            }

            @Override
            public void onFail(Call<HotStockReply> call, Throwable t) {
                postNetworkError(requestId, 116);
            }
        }));
        return request;
    }

    /**
     * topicsCallback treats rc 1 as success and posts the Topics object; what 123, no extra.
     */
    @Override
    public EMRequest sendPostMessage(int session, int page, String topicId, String toUser) {
        EMRequest emRequest = new EMRequest();
        emRequest.attach(GubaRequests.sendPostMessage(session,page,topicId,toUser,topicsCallback(emRequest.requestId,123,null)));
        return emRequest;
    }

    /**
     * topicsCallbackAlt behaves like topicsCallback; what 122.
     */
    @Override
    public EMRequest deletePostMessage(String id) {
        EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        request.attach(GubaRequests.deletePostMessage(id,topicsCallbackAlt(requestId,122,null)));
        return request;
    }

    /**
     * The question and answer calls go through QaApi with a token; adding a public or private
     * question and answering post raw strings under 118, 120 and 119.
     */
    @Override
    public EMRequest addQuestion(String token,String questionBody,String questionTitle,int questionTopicId,String catelogName,String dir) {
        EMRequest request = new EMRequest();
        request.attach(QaApi.addQuestion(token,questionBody,questionTitle,questionTopicId,catelogName,dir, stringCallback(request.requestId, 118,null)));
        return request;
    }

    @Override
    public EMRequest addPrivateQuestion(String token, String questionBody, String questionTitle, int questionTopicId, String catelogName, String dir, String opendTo) {
        EMRequest request = new EMRequest();
        request.attach(QaApi.addPrivateQuestion(token,questionBody,questionTitle,questionTopicId,catelogName,dir,opendTo, stringCallback(request.requestId, 120,null)));
        return request;
    }

    @Override
    public EMRequest answerQuestion(String questionid, String token, String answerid, String answerBody, String answerTitle, int isPublic, String police_type) {
        EMRequest request = new EMRequest();
        request.attach(QaApi.answerQuestion(questionid, token, answerid, answerBody,  answerTitle,  isPublic, police_type, stringCallback(request.requestId, 119,null)));
        return request;
    }

    /**
     * The reply is parsed as MyAnswerTotal, whose string status becomes the event code; what 121.
     */
    @Override
    public EMRequest getMyAnswerTotal(String questionid, String token) {
        EMRequest request = new EMRequest();
        request.attach(QaApi.getMyAnswerTotal(questionid, token, myAnswerTotalCallback(request.requestId, 121,null)));
        return request;
    }

    /**
     * reportsCallback posts any non-null reply as a success, with its rc as the code; what 125.
     */
    @Override
    public EMRequest getSinglePageReports(int session, int aid) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getSinglePageReports(session, aid,reportsCallback(request.requestId, 125,null)));
        return request;
    }

    /**
     * p and code are forwarded as given; any non-null ArticleBriefInfo posts as a success under
     * 126.
     */
    @Override
    public EMRequest getArticleSimpleInfo(String p, int code) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getArticleSimpleInfo(p, code, articleBriefInfoCallback(request.requestId, 126,null)));
        return request;
    }

    /**
     * dynamicCallback posts any non-null Dynamic as a success with its code and message; what 127.
     */
    @Override
    public EMRequest getDynamicConfig(String token, String id) {
        EMRequest request = new EMRequest();
        request.attach(GubaRequests.getDynamicConfig(token, id, dynamicCallback(request.requestId, 127, null)));
        return request;
    }

    /**
     * The calls below post under what numbers of their own (128 to 138): their callers match the
     * result by the request id alone. The replies are the raw strings, the reply likes the
     * SimpleResponse.
     */
    @Override
    public EMRequest sendPost(String code, String content, String pic, String topicId, int isTopic) {
        EMRequest request = new EMRequest();
        return request.attach(GubaRequests.sendPost(code, content, pic, topicId, isTopic, stringCallback(request.requestId, 128, null)));
    }

    /**
     * Like the other calls in this group, the EMRequest is returned straight from attach instead
     * of through a local variable.
     */
    @Override
    public EMRequest vote(String postId, String items) {
        EMRequest request = new EMRequest();
        return request.attach(GubaRequests.vote(postId, items, stringCallback(request.requestId, 129, null)));
    }

    @Override
    public EMRequest postBlog(String text, String title, int replyAuthority, int picType) {
        EMRequest request = new EMRequest();
        return request.attach(GubaRequests.postBlog(text, title, replyAuthority, picType, stringCallback(request.requestId, 130, null)));
    }

    @Override
    public EMRequest replyToBlog(String postId, String text, int replyAuthority, int picType) {
        EMRequest request = new EMRequest();
        return request.attach(GubaRequests.replyToBlog(postId, text, replyAuthority, picType, stringCallback(request.requestId, 131, null)));
    }

    @Override
    public EMRequest sendAskDm(String code, String content, String pic) {
        EMRequest request = new EMRequest();
        return request.attach(GubaRequests.sendAskDm(code, content, pic, stringCallback(request.requestId, 132, null)));
    }

    @Override
    public EMRequest sendReply(String topicId, String newsId, String type, String replyId, String content, boolean isRepost) {
        EMRequest request = new EMRequest();
        return request.attach(GubaRequests.sendReply(topicId, newsId, type, replyId, content, isRepost, stringCallback(request.requestId, 133, null)));
    }

    @Override
    public EMRequest sendReply(String id, int newsType, String replyId, String text, boolean isRepost, int type) {
        EMRequest request = new EMRequest();
        return request.attach(GubaRequests.sendReply(id, newsType, replyId, text, isRepost, type, stringCallback(request.requestId, 134, null)));
    }

    @Override
    public EMRequest pullBlack(String uid) {
        EMRequest request = new EMRequest();
        return request.attach(GubaRequests.pullBlack(uid, stringCallback(request.requestId, 135, null)));
    }

    @Override
    public EMRequest cancelPullBlack(String uid) {
        EMRequest request = new EMRequest();
        return request.attach(GubaRequests.cancelPullBlack(uid, stringCallback(request.requestId, 136, null)));
    }

    /**
     * Liking and cancelling a like on a reply use SimpleResponse, so rc 1 is the only success;
     * what 137 and 138.
     */
    @Override
    public EMRequest likeReply(String replyId, String postId, int type) {
        EMRequest request = new EMRequest();
        return request.attach(GubaRequests.likeReply(replyId, postId, type, simpleResponseCallback(request.requestId, 137)));
    }

    /**
     * Liking and cancelling a like on an article use WriteRespData instead, under what 139 and
     * 140.
     */
    @Override
    public EMRequest likeArticle(String id, int type) {
        EMRequest request = new EMRequest();
        return request.attach(GubaRequests.likeArticle(id, type, writeRespCallbackDefault(request.requestId, 139)));
    }

    @Override
    public EMRequest cancelLikeArticle(String id, int type) {
        EMRequest request = new EMRequest();
        return request.attach(GubaRequests.cancelLikeArticle(id, type, writeRespCallbackDefault(request.requestId, 140)));
    }

    @Override
    public EMRequest cancelLikeReply(String replyId, String postId, int type) {
        EMRequest request = new EMRequest();
        return request.attach(GubaRequests.cancelLikeReply(replyId, postId, type, simpleResponseCallback(request.requestId, 138)));
    }


    /**
     * Posts any non-null Dynamic as a success event, using its getCode() and getMessage() as code
     * and message and the whole object as data, whatever that code is; the local variable name
     * does not change what is parsed.
     */
    private static Callback<Dynamic> dynamicCallback(final int requestId,
                                                final int what,
                                                @Nullable final Object extra) {
        return new EMCallback<Dynamic>() {
            @Override
            public void onSuccess(Call<Dynamic> call, Response<Dynamic> response) {
                Dynamic articleBriefInfo = response.body();
                if (articleBriefInfo == null) {
                    postError(requestId, what, -2, null);
                } else {
                    postDataWithExtra(requestId, what, articleBriefInfo.getCode(), articleBriefInfo.getMessage(), articleBriefInfo, extra);
                }
            }

            @Override
            public void onFail(Call<Dynamic> call, Throwable t) {
                postNetworkError(requestId, what);
            }
        };
    }


    /**
     * Success is rc 1 only; the event data is main_post, so a subscriber never receives the rest
     * of the ReturnArticle on success.
     */
    private static Callback<ReturnArticle> articleCallback(final int requestId,
                                                      final int what) {
        return new EMCallback<ReturnArticle>() {
            @Override
            public void onSuccess(Call<ReturnArticle> call, Response<ReturnArticle> response) {
                ReturnArticle reply = response.body();
                if (reply == null) {
                    postError(requestId, what, -2, null);
                } else {
                    int rc = reply.rc;
                    switch (rc) {
                        case 1:
                            postSuccess(requestId,
                                    what,
                                    reply.rc,
                                    reply.me,
                                    reply.main_post);
                            break;
                        default:
                            postError(requestId, what, reply.rc, reply.me);
                    }
                }
            }

            @Override
            public void onFail(Call<ReturnArticle> call, Throwable t) {
                postNetworkError(requestId, what);
            }
        };
    }

    /**
     * rc 1 posts the whole SimpleResponse as data; any other rc posts an error with the server's
     * rc and me and no data.
     */
    private static Callback<SimpleResponse> simpleResponseCallback(final int requestId,
                                                              final int what) {
        return new EMCallback<SimpleResponse>() {
            @Override
            public void onSuccess(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                SimpleResponse reply = response.body();
                if (reply == null) {
                    postError(requestId, what, -2, null);
                } else {
                    int rc = reply.rc;
                    switch (rc) {
                        case 1:
                            postSuccess(requestId,
                                    what,
                                    reply.rc,
                                    reply.me,
                                    reply);
                            break;
                        default:
                            postError(requestId, what, reply.rc, reply.me);
                    }
                }
            }

            @Override
            public void onFail(Call<SimpleResponse> call, Throwable t) {
                postNetworkError(requestId, what);
            }
        };
    }

    /**
     * Same rc rule as simpleResponseCallback, but the caller's extra rides on both outcomes: on
     * success as extra beside the reply, on an rc other than 1 through postFailureWithData.
     */
    private static Callback<SimpleResponse> simpleResponseCallbackWithArg(final int requestId,
                                                              final int what,
                                                                     final Object extra) {
        return new EMCallback<SimpleResponse>() {
            @Override
            public void onSuccess(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                SimpleResponse reply = response.body();
                if (reply == null) {
                    postError(requestId, what, -2, null);
                } else {
                    int rc = reply.rc;
                    switch (rc) {
                        case 1:
                            postDataWithExtra(requestId,
                                    what,
                                    reply.rc,
                                    reply.me,
                                    reply,
                                    extra);
                            break;
                        default:
                            // The extra is passed as the data argument, which postFailureWithData
                            // stores with setExtra, so the subscriber reads it from the same place
                            // as on success.
                            postFailureWithData(requestId, what, reply.rc, reply.me, extra);
                    }
                }
            }

            @Override
            public void onFail(Call<SimpleResponse> call, Throwable t) {
                postNetworkError(requestId, what);
            }
        };
    }

    /**
     * Shorthand for the calls that have nothing to hand back to the subscriber.
     */
    private static Callback<WriteRespData> writeRespCallbackDefault(final int requestId,
                                                               final int what) {
        return writeRespCallback(requestId, what, null);
    }

    /**
     * rc 1 posts the WriteRespData with the extra; any other rc posts a failure that still carries
     * the extra, so for example sendRootPost's text reaches the subscriber either way.
     */
    private static Callback<WriteRespData> writeRespCallback(final int requestId,
                                                        final int what,
                                                        @Nullable final Object extra) {
        return new EMCallback<WriteRespData>() {
            @Override
            public void onSuccess(Call<WriteRespData> call, Response<WriteRespData> response) {
                WriteRespData respData = response.body();
                if (respData == null) {
                    postError(requestId, what, -2, null);
                } else {
                    switch (respData.getRc()) {
                        case 1:
                            postDataWithExtra(requestId,
                                    what,
                                    respData.getRc(),
                                    respData.getMe(),
                                    respData,
                                    extra);
                            break;
                        default:
                            postFailureWithData(requestId, what, respData.getRc(), respData.getMe(), extra);
                    }
                }
            }

            @Override
            public void onFail(Call<WriteRespData> call, Throwable t) {
                postNetworkError(requestId, what);
            }
        };
    }


    /**
     * Any non-null body counts as success and is posted with code 0 and an empty message; the
     * callback does not look inside the string, so server-side errors in the text arrive as
     * successes and must be detected by the subscriber.
     */
    private static Callback<String> stringCallback(final int requestId, final int what, @Nullable final Object extra) {
        return new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String string = response.body();
                if (string == null) {
                    postError(requestId, what, -2, null);
                } else {
                    // Reads the body again instead of reusing string; both refer to the same
                    // response body.
                    postDataWithExtra(requestId, what, 0, "", response.body(), extra);
                }
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                postNetworkError(requestId, what);
            }
        };
    }

    /**
     * Does not check the status: any non-null reply is posted through postDataWithExtra with its
     * result status and message as code and message.
     */
    private static Callback<RecognizeStockResp> recognizeStockCallback(final int requestId,
                                                                  final int what,
                                                                  @Nullable final Object extra) {
        return new EMCallback<RecognizeStockResp>() {
            @Override
            public void onSuccess(Call<RecognizeStockResp> call, Response<RecognizeStockResp> response) {
                RecognizeStockResp resultBody = response.body();
                if (resultBody == null) {
                    postError(requestId, what, -2, null);
                } else {
                    postDataWithExtra(requestId, what, resultBody.getResultStatus(), resultBody.getResultMsg(), resultBody, extra);
                }
            }

            @Override
            public void onFail(Call<RecognizeStockResp> call, Throwable t) {
                postNetworkError(requestId, what);
            }
        };
    }

    /**
     * rc 1 posts the Topics object with the extra; any other rc posts a failure carrying the
     * extra.
     */
    private static Callback<Topics> topicsCallback(final int requestId,
                                              final int what,
                                              @Nullable final Object extra) {
        return new EMCallback<Topics>() {

            @Override
            public void onSuccess(Call<Topics> call, Response<Topics> response) {
                Topics resultBody = response.body();
                if (resultBody == null) {
                    postError(requestId, what, -2, null);
                } else {
                    int rc = resultBody.getRc();

                    switch (rc) {
                        case 1:
                            postDataWithExtra(requestId, what, resultBody.getRc(), resultBody.getMe(), resultBody, extra);
                            break;
                        default:
                            postFailureWithData(requestId, what, resultBody.getRc(), resultBody.getMe(), extra);
                    }
                }
            }

            @Override
            public void onFail(Call<Topics> call, Throwable t) {
                postNetworkError(requestId, what);
            }
        };
    }

    /**
     * Identical in behaviour to topicsCallback; it is used only by deletePostMessage.
     */
    private static Callback<Topics> topicsCallbackAlt(final int requestId,
                                                 final int what,
                                                 @Nullable final Object extra) {
        return new EMCallback<Topics>() {

            @Override
            public void onSuccess(Call<Topics> call, Response<Topics> response) {
                Topics resultBody = response.body();
                if (resultBody == null) {
                    postError(requestId, what, -2, null);
                } else {
                    int rc = resultBody.getRc();

                    switch (rc) {
                        case 1:
                            postDataWithExtra(requestId, what, resultBody.getRc(), resultBody.getMe(), resultBody, extra);
                            break;
                        default:
                            postFailureWithData(requestId, what, resultBody.getRc(), resultBody.getMe(), extra);
                    }
                }
            }

            @Override
            public void onFail(Call<Topics> call, Throwable t) {
                postNetworkError(requestId, what);
            }
        };
    }



    /**
     * Every non-null reply is posted as a success; the string status is converted to the event
     * code, so a subscriber must check that code itself.
     */
    private static Callback<MyAnswerTotal> myAnswerTotalCallback(final int requestId,
                                                                                    final int what,
                                                                                    @Nullable final Object extra) {
        return new EMCallback<MyAnswerTotal>() {
            @Override
            public void onSuccess(Call<MyAnswerTotal> call, Response<MyAnswerTotal> response) {
                MyAnswerTotal myAnswerTotal = response.body();
                if (myAnswerTotal == null) {
                    postError(requestId, what, -2, null);
                } else {
                    String status = myAnswerTotal.getStatus();
                    // Stays 0 when StringUtil.isNotBlank rejects the status, so a missing status
                    // looks like code 0; a status of "1" becomes 1.
                    int code = 0;
                    if (StringUtil.isNotBlank(status)){
                        code = Integer.parseInt(status);
                    }
                    postDataWithExtra(requestId, what, code, myAnswerTotal.getMessage(), response.body(), extra);
                }
            }

            @Override
            public void onFail(Call<MyAnswerTotal> call, Throwable t) {
                postNetworkError(requestId, what);
            }
        };
    }

    /**
     * Any non-null Reports is a success event, with its rc and me as code and message.
     */
    private static Callback<Reports> reportsCallback(final int requestId,
                                                final int what,
                                                @Nullable final Object extra) {
        return new EMCallback<Reports>() {
            @Override
            public void onSuccess(Call<Reports> call, Response<Reports> response) {
                Reports reports = response.body();
                if (reports == null) {
                    postError(requestId, what, -2, null);
                } else {
                    postDataWithExtra(requestId, what, reports.getRc(), reports.getMe(), reports, extra);
                }
            }

            @Override
            public void onFail(Call<Reports> call, Throwable t) {
                postNetworkError(requestId, what);
            }
        };
    }

    /**
     * Any non-null ArticleBriefInfo is a success event, with its rc and me as code and message.
     */
    private static Callback<ArticleBriefInfo> articleBriefInfoCallback(final int requestId,
                                                              final int what,
                                                              @Nullable final Object extra) {
        return new EMCallback<ArticleBriefInfo>() {
            @Override
            public void onSuccess(Call<ArticleBriefInfo> call, Response<ArticleBriefInfo> response) {
                ArticleBriefInfo articleBriefInfo = response.body();
                if (articleBriefInfo == null) {
                    postError(requestId, what, -2, null);
                } else {
                    postDataWithExtra(requestId, what, articleBriefInfo.getRc(), articleBriefInfo.getMe(), articleBriefInfo, extra);
                }
            }

            @Override
            public void onFail(Call<ArticleBriefInfo> call, Throwable t) {
                postNetworkError(requestId, what);
            }
        };
    }

    /**
     * Only success events are flagged with markCancelled. Subscribers should test that flag rather
     * than the code: stringCallback reports success with code 0, and several callbacks report any
     * server status as success.
     */
    private static void postSuccess(int requestId, int what, int code, String message, Object data){
        postDataWithExtra(requestId, what, code, message, data, null);
    }

    /**
     * The single place that builds success events: requestId goes into setStatus, what into
     * setResultCode, and the server code into setErrorType, so a subscriber reads these fields
     * under those names.
     */
    private static void postDataWithExtra(int requestId, int what, int code, String message, Object data, Object extra) {
        EventBus.getDefault().post(new GubaRequest().setStatus(requestId).setResultCode(what).markCancelled().setErrorType(code).setMessage(message).setData(data).setExtra(extra));
    }


    /**
     * Builds a failure event with no data, no extra and no markCancelled flag; code is -2 for a
     * missing body, -1 from postNetworkError, or the server's own code.
     */
    private static void postError(int requestId, int what, int code, String message) {
        EventBus.getDefault().post(new GubaRequest().setStatus(requestId).setResultCode(what).setErrorType(code).setMessage(message));
    }

    /**
     * Like postError, but the object passed as data is stored with setExtra, not setData, so a
     * failure never has data set.
     */
    private static void postFailureWithData(int requestId, int what, int code, String message, Object data){
        EventBus.getDefault().post(new GubaRequest().setStatus(requestId).setResultCode(what).setErrorType(code).setMessage(message).setExtra(data));
    }

    /**
     * Every transport failure reports code -1 with a fixed message; the Throwable from onFail is
     * not passed on, so the event does not say what went wrong.
     */
    private static void postNetworkError(int requestId, int what) {
        postError(requestId, what, -1, "网络可能出问题了");
    }

}
