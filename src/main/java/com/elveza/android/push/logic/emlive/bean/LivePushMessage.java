/*
 * Base live-push message that splits a "--"-separated string into type, channel, text, URL and
 * target user. It supplies defaults that subclasses replace: an empty intent, the app name as
 * title, and a switch read from the following_live setting. parse fills the protected fields that
 * the subclasses' fillIntent methods read.
 */
package com.elveza.android.push.logic.emlive.bean;

import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.push.R;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.push.logic.emlive.sdk.LiveSettingManager;
import com.elveza.android.push.logic.emlive.sdk.model.LiveSettingData;

public class LivePushMessage implements IPushMessage {

    /**
     * 消息类型
     */
    protected int msgType;

    /**
     * 频道标识
     */
    protected int channelId;
    protected String url;
    protected String msg;
    //目标用户ID(如：私信的uid)
    protected String target_id;

    /**
     * 解析是否成功
     */
    protected boolean isOk = true;

    public LivePushMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public IPushMessage parse(String mesage) {
        try {
            // Example: "3----hi" splits to ["3", "", "hi"]. msgType becomes 3; the empty channel
            // throws NumberFormatException, so channelId stays 0; msg is hi. Reading arr[3] then
            // throws IndexOutOfBoundsException, so url and target_id stay unset and isOk stays
            // true.
            String[] arr = mesage.split(divide());
            msgType = Integer.parseInt(arr[0]);
            try {
                channelId = Integer.parseInt(arr[1]);
            }catch (NumberFormatException e){
                //可能没有频道ID
            }
            msg = arr[2];
            url = arr[3];
            target_id = arr[4];
        } catch (IndexOutOfBoundsException e1) {
        } catch (Exception e2) {
            e2.printStackTrace();
            isOk = false;
        }
        return this;
    }

    @Override
    public boolean parseOk() {
        return isOk;
    }

    @Override
    public boolean isSwitchOn(Context context) {
        // init runs before every lookup. A missing following_live setting counts as on; otherwise
        // only a state of 1 enables the push.
        LiveSettingManager.init();
        LiveSettingData data = LiveSettingManager.getSetting("following_live");
        if(data == null){
            return true;
        }
        return data.isSwitchOn();
    }

    @Override
    public String divide() {
        return "--";
    }

    @Override
    public Intent fillIntent(Context context) {
        return new Intent();
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    @Override
    public String getShowDetail(boolean needMini) {
        return msg;
    }

    @Override
    public void changeMsg(String msg) {
        setMsg(msg);
    }

    @Override
    public void logEvent(Context context) {

    }

    @Override
    public String getPushTitle(Context context) {
        // The title comes from the app_name string resource, not from the message.
        return context.getResources().getString(R.string.app_name);
    }

    /** Live pushes don't expire. */
    public boolean isOutOfDate() {
        return false;
    }

    /** No display form of its own: a popup in the foreground, else a notification. */
    public String showType() {
        return null;
    }
}
