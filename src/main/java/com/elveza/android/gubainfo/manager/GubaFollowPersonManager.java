/*
 * Follows or unfollows a user by uid and reports the result to a Handler. The factory packs uid
 * and flag into a Bundle that the constructor unpacks; send subscribes to the default EventBus and
 * then builds the request. onEvent accepts only the GubaRequest whose status equals the request id
 * and unsubscribes. It then posts a toast of any non-blank server message and sends a message
 * whose Bundle holds the event's cancelled flag under TAG_IS_SUCCESS.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import de.greenrobot.event.EventBus;

/**
 * 关注（取消关注）他人
 */
public class GubaFollowPersonManager {
    public static final String TAG_UID = "uid";
    public static final String TAG_IS_FOLLOW = "is_follow";
    public static final String TAG_IS_SUCCESS = "isSuccess";

    private EMRequest mRequest;
    private Handler mHandler;
    private String uid;
    /**
     * When true, getRequest builds the unfollow request; when false, the follow request.
     */
    private boolean is_follow;

    public static GubaFollowPersonManager getInatance(String uid, boolean is_follow) {
        Bundle bundle = new Bundle();
        bundle.putString(TAG_UID, uid);
        bundle.putBoolean(TAG_IS_FOLLOW, is_follow);
        GubaFollowPersonManager obj = new GubaFollowPersonManager(bundle);
        return obj;
    }

    public GubaFollowPersonManager(Bundle bundle) {
        uid = bundle.getString(TAG_UID);
        is_follow = bundle.getBoolean(TAG_IS_FOLLOW);
    }

    public void send(Handler handler) {
        this.mHandler = handler;
        try {
            // Exceptions from registering, for example registering this object twice, are
            // swallowed so the request is still built.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }

        mRequest = getRequest();
    }

    private EMRequest getRequest() {
        if (is_follow) {
            return GubaApiImpl.getInstance().unfollowPerson(uid);
        } else {
            return GubaApiImpl.getInstance().followPerson(uid);
        }
    }

    public void onEvent(final GubaRequest gubaEvent) {
        // mRequest is null until getRequest returns, so a matching event delivered before then is
        // dropped.
        if (mRequest == null || gubaEvent.status != mRequest.requestId) {
            return;
        }

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }

        // Without a handler, a matching event only ends the subscription.
        if (mHandler != null) {
            // The toast goes through the handler so it runs on the handler's thread, and it is
            // queued ahead of the result message.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (StringUtil.isNotBlank(gubaEvent.message)) {
                        Toast.makeText(AppContext.getContext(), gubaEvent.message, Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The event's cancelled flag is passed straight through as the success value.
            mHandler.sendMessage(getMsg(gubaEvent.cancelled));
            // Nulling the handler stops any further message from this instance.
            mHandler = null;
            return;
        }
    }

    public void clear() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    public Message getMsg(boolean isSucceed) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_IS_SUCCESS, isSucceed);
        msg.obj = bundle;
        return msg;
    }

}
