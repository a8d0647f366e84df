/*
 * Sends an answer to a question through the Guba API and passes the server reply back to a
 * caller's Handler. The static factory packs the arguments into a Bundle, and the constructor
 * unpacks them and runs the content through AtUserTextHandler.decode. send registers this object
 * on the default EventBus before issuing the request; onEvent skips events for other requests,
 * unregisters, and delivers one Message whose Bundle holds the raw response. clear unregisters
 * when the caller no longer wants the reply.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import de.greenrobot.event.EventBus;

public class WenDaReplyManager {

    public static final String TAG_API_STR = "api";
    public static final String TAG_STOCK_CODE_STR = "stockCodeStr";
    public static final String TAG_USER_LIST_STR = "userListStr";
    public static final String TAG_FORWARD_TYPE = "forwardType";
    public static final String TAG_USER_ID = "userId";
    public static final String TAG_QUESTION_ID = "questionId";
    public static final String TAG_CONTENT_STR = "contentStr";

    public static final String TAG_RESP_JSON = "respJson";
    public static final String TAG_IS_SUCCESS = "isSuccess";
    public static final String TAG_ANSWER_DATA = "answer";

    /**
     * The request returned by answerQuestion; its requestId is matched against incoming events.
     */
    private EMRequest mRequest;
    private Handler mHandler;

    private String api;
    private String stockCodeStr;
    private String userListStr;
    private int forwardType;
    private String userId;
    private String questionId;
    private String answerContent;

    public static WenDaReplyManager getInatance(String api, String stockCodeStr, String userListStr, int forwardType, String userId, String questionId, String contentStr) {
        Bundle bundle = new Bundle();
        bundle.putString(TAG_API_STR, api);
        bundle.putString(TAG_STOCK_CODE_STR, stockCodeStr);
        bundle.putString(TAG_USER_LIST_STR, userListStr);
        bundle.putInt(TAG_FORWARD_TYPE, forwardType);
        bundle.putString(TAG_USER_ID, userId);
        bundle.putString(TAG_QUESTION_ID, questionId);
        bundle.putString(TAG_CONTENT_STR, contentStr);
        return new WenDaReplyManager(bundle);
    }

    public WenDaReplyManager(Bundle bundle) {
        api = bundle.getString(TAG_API_STR);
        stockCodeStr = bundle.getString(TAG_STOCK_CODE_STR);
        userListStr = bundle.getString(TAG_USER_LIST_STR);
        // getInt yields 0 when the key is missing.
        forwardType = bundle.getInt(TAG_FORWARD_TYPE);
        userId = bundle.getString(TAG_USER_ID);
        questionId = bundle.getString(TAG_QUESTION_ID);
        answerContent = bundle.getString(TAG_CONTENT_STR);

        // The content is decoded once here, so send transmits the decoded text.
        answerContent = AtUserTextHandler.decode(answerContent);
    }

    /**
     * 回答提问
     */
    public void send(Handler handler) {
        mHandler = handler;
        try {
            // Registering before the request is issued keeps the subscriber in place when the
            // result is posted; a failure to register is ignored and the request is still sent.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            // ignore
        }
        mRequest = GubaApiImpl.getInstance().answerQuestion(api, questionId, answerContent, stockCodeStr, userListStr, forwardType, userId);
    }

    public void onEvent(GubaRequest event) {
        // Events carrying a different id in status are skipped, as are events arriving while
        // mRequest is still null.
        if (mRequest == null || event.status != mRequest.requestId) {
            return;
        }

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            // ignore
        }

        String str = (String) event.data;
        if (!event.cancelled) {
            if (mHandler != null) {
                mHandler.sendMessage(getMessage(str));
                // Clearing the handler makes sure the caller receives at most one message.
                mHandler = null;
            }
        } else {
            if (mHandler == null) {
                return;
            }

            if (mHandler != null) {
                mHandler.sendMessage(getMessage(str));
                mHandler = null;
            }
        }
    }

    public void clear() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * The Message carries only the response JSON, in a Bundle set as obj; what and the args keep
     * their defaults.
     */
    public Message getMessage(String respJson) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_RESP_JSON, respJson);
        msg.obj = bundle;
        return msg;
    }
}
