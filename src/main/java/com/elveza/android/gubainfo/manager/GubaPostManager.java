/*
 * Sends a post for a stock code, optionally with pictures and a topic, and reports the parsed
 * GubaInfoResult to a Handler. getInatance packs its arguments into a Bundle, and the constructor
 * unpacks them and decodes the content text in two passes. send subscribes this object to the
 * default EventBus and then issues sendPost. onEvent takes only the GubaRequest whose status
 * equals the request id, unsubscribes, and sends one message whose Bundle holds TAG_IS_SUCCESS and
 * TAG_POST_DATA. The cancelled flag chooses between a network-problem toast with the current state
 * and parsing the string data, where rc 1 means success.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import de.greenrobot.event.EventBus;

public class GubaPostManager {
    public static final String ACTION_SEND_REPLY = "com.eastmonet.android.gubainfo.reply";
    public static final String ACTION_SEND_FAIL = "com.eastmonet.android.gubainfo.errormsg";
    public static final String TAG_CODE = "code";
    public static final String TAG_CONTENT = "contentStr";
    public static final String TAG_IS_TOPIC = "isTopic";
    public static final String TAG_TOPIC_ID = "topicId";
    public static final String TAG_PIC = "pic";
    public static final String TAG_IS_SUCCESS = "isSuccess";
    public static final String TAG_POST_DATA = "GubaInfoResult";
    public static final String ACTION_SEND_SUCCESS = "com.eastmonet.android.gubainfo.success";
    public static final String DRAFT_SEND_SUCCESS = "com.eastmonet.android.deletdraft.success";

    private String code, contentStr, pic, topicId;
    private int isTopic;
    private EMRequest mRequest;
    private GubaInfoResult mGubaInfoResult;
    private Handler mHandler;
    private boolean isSuccess = false;

    /**
     * The last argument i is stored under TAG_IS_TOPIC and becomes isTopic.
     */
    public static GubaPostManager getInatance(String code, String contentStr, String pics, String topicId, int i) {
        Bundle bundle = new Bundle();
        bundle.putString(TAG_CODE, code);
        bundle.putString(TAG_CONTENT, contentStr);
        bundle.putString(TAG_PIC, pics);
        bundle.putString(TAG_TOPIC_ID, topicId);
        bundle.putInt(TAG_IS_TOPIC, i);
        GubaPostManager obj = new GubaPostManager(bundle);
        return obj;
    }

    public GubaPostManager(Bundle bundle) {
        code = bundle.getString(TAG_CODE);
        contentStr = bundle.getString(TAG_CONTENT);
        // Topic decoding runs first, and AtUserTextHandler.decode then works on its output, so
        // swapping the two calls changes what the at-user step sees.
        contentStr = TopicTextHandler.decodeTopicSendStr(contentStr);
        contentStr = AtUserTextHandler.decode(contentStr);
        pic = bundle.getString(TAG_PIC);
        topicId = bundle.getString(TAG_TOPIC_ID);
        // Falls back to 0 when the Bundle has no TAG_IS_TOPIC entry, as with a Bundle built
        // without getInatance.
        isTopic = bundle.getInt(TAG_IS_TOPIC, 0);
    }

    public void send(Handler handler) {
        this.mHandler = handler;
        try {
            // Registration comes before sendPost so the object is already subscribed once the
            // request exists; any exception from registering is ignored.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }

        mRequest = GubaApiImpl.getInstance().sendPost(code, contentStr, pic, topicId, isTopic);
    }

    public void onEvent(GubaRequest gubaEvent) {
        // Until sendPost returns, mRequest is null and every event is dropped.
        if (mRequest == null || gubaEvent.status != mRequest.requestId) {
            return;
        }

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }

        if(!gubaEvent.cancelled) {
            if (mHandler != null) {
                // Sent before the toast is posted, so the receiver gets this message ahead of the
                // toast Runnable; isSuccess is false and the result null for a fresh instance.
                mHandler.sendMessage(getMsg(isSuccess, mGubaInfoResult));
            }

            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppContext.getContext(), "网络可能出问题了", Toast.LENGTH_SHORT).show();
                    }
                });
                mHandler = null;
            }
            return;
        }

        String data = (String) gubaEvent.data;

        if (mHandler != null) {
            // Parses the string data; rc equal to 1 marks success, and me is the server text shown
            // to the user.
            mGubaInfoResult = new GubaInfoResult(data);
            if (mGubaInfoResult != null) {
                if(1 == mGubaInfoResult.rc) {
                    isSuccess = true;
                }
                final String message = mGubaInfoResult.me;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(StringUtil.isNotBlank(message)) {
                            Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            if (mHandler != null) {
                mHandler.sendMessage(getMsg(isSuccess, mGubaInfoResult));
                // Clearing the handler ends delivery for this send; a later send sets a handler
                // again.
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

    public Message getMsg(boolean is_success, GubaInfoResult gubaInfoResult) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_IS_SUCCESS, is_success);
        bundle.putSerializable(TAG_POST_DATA, gubaInfoResult);
        msg.obj = bundle;
        return msg;
    }

}
