/*
 * Sends a reply or comment for an item id and reports the parsed ReplyComment to a Handler.
 * getInatance packs type, id, news type, reply-to id, text and repost flag into a Bundle; the
 * constructor unpacks them and decodes the text with AtUserTextHandler. send subscribes to the
 * default EventBus and then calls sendReply. onEvent acts only on the GubaRequest whose status
 * equals the request id, unsubscribes, and sends one message keyed by TAG_IS_SUCCESS and
 * TAG_REPLY_DATA. With the cancelled flag set, it parses the data, where rc "1" means success, and
 * shows any non-blank server message.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.android.gubainfo.network.bean.ReplyComment;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import de.greenrobot.event.EventBus;

/**
 * 发帖回复
 */
public class GubaReplyCommonManager {

    public static final String TAG_TYPE = "bundle_type";
    public static final String TAG_ID = "bundle_id";
    public static final String TAG_NEWS_TYPE = "bundle_news_type";
    public static final String TAG_HUIFUID = "bundle_huifuid";
    public static final String TAG_TEXT = "bundle_text";
    public static final String TAG_IS_REPOST = "bundle_is_repost";
    public static final String TAG_IS_SUCCESS = "isSuccess";
    public static final String TAG_REPLY_DATA = "mReplyData";

    private EMRequest mRequest;
    private Handler mHandler;
    private ReplyComment mReplyData;
    /**
     * Forwarded as the last sendReply argument; 0 when the Bundle lacks TAG_TYPE, since getInt
     * defaults to 0.
     */
    private int mType = 0;
    private String mId, mHuifuid, mText;
    private int mNewsType;
    private boolean mIsRepost;
    private boolean isSuccess = false;

    public static GubaReplyCommonManager getInatance(int type, String id, int newsType, String huifuid, String text, boolean isRepost) {
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_TYPE, type);
        bundle.putString(TAG_ID, id);
        bundle.putInt(TAG_NEWS_TYPE, newsType);
        bundle.putString(TAG_HUIFUID, huifuid);
        bundle.putString(TAG_TEXT, text);
        bundle.putBoolean(TAG_IS_REPOST, isRepost);
        GubaReplyCommonManager obj = new GubaReplyCommonManager(bundle);
        return obj;
    }

    public GubaReplyCommonManager(Bundle bundle) {
        mType = bundle.getInt(TAG_TYPE);
        mId = bundle.getString(TAG_ID);
        mNewsType = bundle.getInt(TAG_NEWS_TYPE);
        mHuifuid = bundle.getString(TAG_HUIFUID);
        mText = bundle.getString(TAG_TEXT);
        // The request carries the decoded text, not the raw text from the Bundle.
        mText = AtUserTextHandler.decode(mText);
        mIsRepost = bundle.getBoolean(TAG_IS_REPOST);
    }

    public void send(Handler handler) {
        this.mHandler = handler;
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        mRequest = getRequest();
    }

    private EMRequest getRequest() {
        // Argument order matters: id, news type, reply-to id, text, repost flag, then type.
        return GubaApiImpl.getInstance().sendReply(mId, mNewsType, mHuifuid, mText, mIsRepost, mType);
    }

    public void onEvent(GubaRequest gubaEvent) {
        // A null mRequest or a status that differs from the request id means the event belongs
        // elsewhere, so the subscription is kept.
        if (mRequest == null || gubaEvent.status != mRequest.requestId) {
            return;
        }

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }

        // With the cancelled flag clear, the message carries the current isSuccess and whatever
        // mReplyData an earlier response left, null for a fresh instance, and a network-problem
        // toast follows.
        if (!gubaEvent.cancelled) {
            if (mHandler != null) {
                mHandler.sendMessage(getMsg(isSuccess, mReplyData));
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
            mReplyData = new ReplyComment(data);
            if(mReplyData != null) {
                // rc is compared as the string "1"; any other value, null included, leaves
                // isSuccess unchanged.
                if ("1".equals(mReplyData.rc)) {
                    isSuccess = true;
                }
                final String message = mReplyData.me;
                // The server text is captured in a final local and toasted briefly on the
                // handler's thread, queued before the result message.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (StringUtil.isNotBlank(message)) {
                            Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            if (mHandler != null) {
                mHandler.sendMessage(getMsg(isSuccess, mReplyData));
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

    public Message getMsg(boolean isSucceed, ReplyComment replyComment) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_IS_SUCCESS, isSucceed);
        // The ReplyComment goes in as a Serializable value, so receivers read it back with
        // getSerializable under TAG_REPLY_DATA; it is null when nothing was parsed.
        bundle.putSerializable(TAG_REPLY_DATA, replyComment);
        msg.obj = bundle;
        return msg;
    }
}
