/*
 * Posts like and cancel-like requests for an article reply and turns each JSON reply into a
 * LikeCallback result on the thread that built the manager. likeReply and cancelLikeReply each
 * store their callback in a field, fill in the account parameters, tag the request with its
 * request code and pass it to EmNetManager with this object as listener. completed routes each
 * response by that code to likeHandler or cancelLikeHandler, which then call the stored callback.
 * Each operation keeps a single callback field, so a second call made before the first reply
 * arrives replaces the callback, and both replies go to the newer one.
 */
package com.elveza.android.fund.news.util;

import android.os.Handler;
import android.os.Message;

import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.network.net.EmNetManager;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends like and cancel-like requests and reports the outcome through a LikeCallback. Responses
 * are matched by the request code set in each request's requestId.
 */
public class ArticleLikeReplyManager implements HttpListener {
    /**
     * Both endpoints are fixed when the instance is created, from the value UrlConfig.appNewsUrl
     * holds at that moment.
     */
    public final String likeUrl = UrlConfig.appNewsUrl + "LikeArticleReply";
    public final String cancelLikeUrl = UrlConfig.appNewsUrl + "CancelLikeArticleReply";
    /**
     * Each request stores its code in requestId, and completed compares
     * NetworkResponse.requestCode with these two values to choose a handler, so the two codes must
     * stay distinct.
     */
    public final int likeRequestCode = 10001;
    public final int cancelLikeRequestCode = 10002;
    /**
     * Both handlers use the no-argument Handler constructor, so they post to the Looper of the
     * thread that runs the constructor, and callbacks run on that thread rather than on the
     * network thread.
     */
    private Handler likeHandler, cancelLikeHandler;
    /**
     * Each likeReply or cancelLikeReply call overwrites its slot, and a reply goes to whatever
     * callback is stored when its message is handled.
     */
    private LikeCallback likeCallback;
    private LikeCallback cancelLikeCallback;

    /**
     * Must run on a thread that has a Looper, such as the main thread, because the Handler
     * constructor throws otherwise.
     */
    public ArticleLikeReplyManager() {
        initHandlers();
    }

    public interface LikeCallback {
        void onResult(boolean success);
    }

    private void initHandlers() {
        EmNetManager.getInstance().registerListener(this);
        likeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 means success, and any other what value reports false; completed and
                // exception post 2 for failures.
                if (msg.what == 1) {
                    if (likeCallback != null) {
                        likeCallback.onResult(true);
                    }
                } else {
                    if (likeCallback != null) {
                        likeCallback.onResult(false);
                    }
                }
            }
        };
        cancelLikeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 1 has an effect here, so any other message leaves
                // cancelLikeCallback uncalled.
                if (msg.what == 1) {
                    if (cancelLikeCallback != null) {
                        cancelLikeCallback.onResult(true);
                    }
                }
            }
        };
    }

    public void likeReply(String artCode, String replyId, boolean type, LikeCallback likeCallback) {
        this.likeCallback = likeCallback;
        TextRequest request = new TextRequest(likeUrl);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("artCode", artCode);
        params.put("replyid", replyId);
        // The boolean only chooses the type value that is sent: true sends "20" and false sends
        // "1".
        if (type) {
            params.put("type", "20");
        } else {
            params.put("type", "1");
        }
        params.put("pitype", "0");
        // Both branches make the same call and differ only in the boolean from loadPassFlag; the
        // returned table replaces params, and the body is built from it.
        if (FundUserManager.getInstance().loadPassFlag()) {
            params = TradeParamUtil.fillAccountParams(AppContextHolder.getContext(), params, true);
        } else {
            params = TradeParamUtil.fillAccountParams(AppContextHolder.getContext(), params, false);
        }
        request.body = TradeUrlUtil.buildInfoQuery(AppContextHolder.getContext(), params);
        System.out.println("******param count:" + params.size());
        request.responseCharset = "UTF-8";
        request.requestId = likeRequestCode;
        sendRequest(request);
    }

    public void cancelLikeReply(String artCode, String replyId, LikeCallback likeCallback) {
        this.cancelLikeCallback = likeCallback;
        TextRequest request = new TextRequest(cancelLikeUrl);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("artCode", artCode);
        params.put("replyid", replyId);
        params.put("type", "1");
        // Unlike likeReply, type is always "1" and pitype is "3".
        params.put("pitype", "3");
        if (FundUserManager.getInstance().loadPassFlag()) {
            params = TradeParamUtil.fillAccountParams(AppContextHolder.getContext(), params, true);
        } else {
            params = TradeParamUtil.fillAccountParams(AppContextHolder.getContext(), params, false);
        }
        request.body = TradeUrlUtil.buildInfoQuery(AppContextHolder.getContext(), params);
        request.requestId = cancelLikeRequestCode;
        sendRequest(request);
    }

    private void sendRequest(TextRequest textRequest) {
        // A null request is dropped silently, and no callback runs.
        if (null != textRequest) {
            EmNetManager.getInstance().sendRequest(textRequest, false, this);
        }
    }

    @Override
    public void completed(ResponseHandler responseHandler) {
        // A null response, or one that is not a NetworkResponse, is reported as a like failure.
        if (responseHandler != null && responseHandler instanceof NetworkResponse) {
            NetworkResponse responsePkg = (NetworkResponse) responseHandler;
            String content = responsePkg.content;
            if (null != content) {
                try {
                    // A response that has content but whose code matches neither constant posts no
                    // message.
                    if (responsePkg.requestCode == likeRequestCode) {
                        System.out.println("***result:" + content);
                        JSONObject object = new JSONObject(content);
                        // optBoolean returns false when "Succeed" is missing or not boolean, so
                        // such a reply counts as failure (message 2).
                        if (object.optBoolean("Succeed")) {
                            likeHandler.sendEmptyMessage(1);
                        } else {
                            likeHandler.sendEmptyMessage(2);
                        }
                    } else if (responsePkg.requestCode == cancelLikeRequestCode) {
                        JSONObject object = new JSONObject(content);
                        // A cancel reply posts message 1 only on success; when "Succeed" is false,
                        // nothing is posted.
                        if (object.optBoolean("Succeed")) {
                            cancelLikeHandler.sendEmptyMessage(1);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON, for either request code, posts message 2 to likeHandler.
                    e.printStackTrace();
                    likeHandler.sendEmptyMessage(2);
                }
            } else {
                // Null content, for either request code, is also reported to likeHandler.
                likeHandler.sendEmptyMessage(2);
            }

        } else {
            likeHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        // Accepts every response offered, so each one reaches completed.
        return true;
    }

    @Override
    public void exception(Exception exception, HttpHandler httpHandler) {
        // A transport error from either request is reported as failure through likeHandler.
        likeHandler.sendEmptyMessage(2);
    }
}
