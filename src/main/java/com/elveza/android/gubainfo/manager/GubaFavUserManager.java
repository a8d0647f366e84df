/*
 * Requests the favourite-user list through GubaApiImpl and reports the outcome to a
 * caller-supplied Handler as a Message whose obj is a Bundle. send stores the handler, subscribes
 * this object to the default EventBus and then creates the request. onEvent picks out the
 * GubaRequest whose status equals the request id, unsubscribes, and sends one message. When the
 * event's cancelled flag is set, the string data is parsed and a code of "1" marks success with
 * the user list attached; otherwise the message carries the current isSuccess and no list. clear
 * only unsubscribes.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GubaFavUserManager {
    public static final String TAG_IS_SUCCESS = "isSuccess";
    public static final String TAG_USER_DATA = "UserData";

    private EMRequest mRequest;
    private Handler mHandler;
    /**
     * Starts false and is only ever set to true, so a reused instance keeps reporting success.
     */
    private boolean isSuccess = false;

    /**
     * Builds a new manager on every call; no instance is shared.
     */
    public static GubaFavUserManager getInatance() {
        return new GubaFavUserManager();
    }

    public GubaFavUserManager() {
    }

    public void send(Handler handler) {
        this.mHandler = handler;
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }

        // Assigned after registration; onEvent ignores any event that arrives while mRequest is
        // still null.
        mRequest = getRequest();
    }

    private EMRequest getRequest() {
        return GubaApiImpl.getInstance().getFavUserRequest(3);
    }

    public void onEvent(GubaRequest gubaEvent) {
        // Events are matched by comparing the event's status with the request id, so events for
        // other requests are skipped and this object stays subscribed.
        if (mRequest == null || gubaEvent.status != mRequest.requestId) {
            return;
        }

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }

        if (!gubaEvent.cancelled) {
            if (mHandler != null) {
                mHandler.sendMessage(getMsg(isSuccess, null));
                // Clearing the handler means this send yields at most one message.
                mHandler = null;
            }
            return;
        }

        String data = (String) gubaEvent.data;

        if (mHandler != null) {
            ArrayList<GubaUserDataList> userDatas = null;
            // A null parse result leaves userDatas null and isSuccess unchanged, but the message
            // is still sent, just without a list.
            BaseDTO baseData = RespUserDataList.getRespData(data);
            if (baseData != null) {
                if ("1".equals(baseData.code)) {
                    isSuccess = true;
                    userDatas = (ArrayList<GubaUserDataList>) baseData.gubaUserDataList;
                }
            }

            if (mHandler != null) {
                mHandler.sendMessage(getMsg(isSuccess, userDatas));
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

    public Message getMsg(boolean isSucceed, ArrayList<GubaUserDataList> datas) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_IS_SUCCESS, isSucceed);
        bundle.putSerializable(TAG_USER_DATA, datas);
        msg.obj = bundle;
        return msg;
    }

}
