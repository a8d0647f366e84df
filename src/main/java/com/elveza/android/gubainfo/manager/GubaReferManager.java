/*
 * Sends a refer request built from a code, yid, content text and pictures, and returns the parsed
 * GubaInfoResult to a Handler. The factory packs the values into a Bundle and forces the reply
 * flag off when the content is blank; the constructor decodes the content with AtUserTextHandler.
 * send subscribes to the default EventBus and issues the request. onEvent reacts only to the
 * GubaRequest whose status equals the request id, unsubscribes, and sends one message keyed by
 * TAG_IS_SUCCESS and TAG_POST_DATA along with a toast.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import de.greenrobot.event.EventBus;

public class GubaReferManager {
    public static final String TAG_CODE = "code";
    public static final String TAG_YID = "yid";
    public static final String TAG_CONTENT = "contentStr";
    public static final String TAG_IS_REPLY = "is_reply";
    public static final String TAG_PIC = "pic";
    public static final String TAG_IS_SUCCESS = "isSuccess";
    public static final String TAG_POST_DATA = "GubaInfoResult";

    private String code, yid, contentStr, pic;
    private boolean is_reply;
    private EMRequest mRequest;
    private Handler mHandler;
    private GubaInfoResult mGubaInfoResult;
    private boolean isSuccess = false;

    public static GubaReferManager getInatance(String code, String yid, String contentStr, String pics, boolean is_reply) {
        Bundle bundle = new Bundle();
        bundle.putString(TAG_CODE, code);
        bundle.putString(TAG_YID, yid);
        bundle.putString(TAG_CONTENT, contentStr);
        bundle.putString(TAG_PIC, pics);
        // Whenever StringUtil.isBlank reports the content blank, the stored reply flag is false
        // whatever the caller passed; otherwise the caller's value is kept.
        if(StringUtil.isBlank(contentStr)){
            bundle.putBoolean(TAG_IS_REPLY, false);
        }else {
            bundle.putBoolean(TAG_IS_REPLY, is_reply);
        }
        GubaReferManager obj = new GubaReferManager(bundle);
        return obj;
    }

    public GubaReferManager(Bundle bundle) {
        code = bundle.getString(TAG_CODE);
        yid = bundle.getString(TAG_YID);
        contentStr = bundle.getString(TAG_CONTENT);
        // Decoded after reading, so the request sends the decoded text while the Bundle keeps the
        // value as passed in.
        contentStr = AtUserTextHandler.decode(contentStr);
        pic = bundle.getString(TAG_PIC);
        is_reply = bundle.getBoolean(TAG_IS_REPLY);
    }

    public void send(Handler handler) {
        this.mHandler = handler;
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        // Registered before this call so the subscriber is in place once the request exists; the
        // final 0 is a fixed argument.
        mRequest = GubaApiImpl.getInstance().sendRefer(code, yid, contentStr, pic, is_reply, 0);
    }

    public void onEvent(GubaRequest gubaEvent) {
        // Events whose status differs from this request's id, or any event before mRequest is set,
        // are ignored, and the subscription stays.
        if (mRequest == null || gubaEvent.status != mRequest.requestId) {
            return;
        }

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }

        // With the cancelled flag clear, the handler gets the current isSuccess and
        // mGubaInfoResult, and then a short network-problem toast is posted.
        if(!gubaEvent.cancelled) {
            if (mHandler != null) {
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
            mGubaInfoResult = new GubaInfoResult(data);
            if (mGubaInfoResult != null) {
                // rc equal to 1 is the only success case; any other code leaves isSuccess as it
                // was.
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
            // Sent after the toast Runnable is queued; nulling the handler keeps this send to a
            // single result message.
            if (mHandler != null) {
                mHandler.sendMessage(getMsg(isSuccess, mGubaInfoResult));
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
     * The result travels in msg.obj as a Bundle, and msg.what keeps its default of 0, so receivers
     * tell results apart by the Bundle keys.
     */
    public Message getMsg(boolean is_success, GubaInfoResult gubaInfoResult) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_IS_SUCCESS, is_success);
        bundle.putSerializable(TAG_POST_DATA, gubaInfoResult);
        msg.obj = bundle;
        return msg;
    }

}
