/*
 * Ad push that opens a web page. parse fills the fields from a payload split on "**", and
 * fillIntent sends the url to WEB_H5_ACTIVITY with zoom enabled. The class keeps the base
 * isOutOfDate, so an ad never fails parseOk for age.
 */
package com.elveza.android.push.logic.eastmoney.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.push.logic.common.EventTracker;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;

/**
 * 文件描述：广告推送信息
 */
public class AdMessage extends EmPushMessage {

    private String pushNo;
    private int openType;
    private String url;
    private String title;

    public static final String WEB_H5_ACTIVITY = "com.elveza.android.berlin.h5.WebH5Activity";
    public static final int OPEN_TYPE_LOCAL = 1;
    public static final int OPEN_TYPE_WEB = 2;

    public AdMessage() {
        // Nuwa hotfix hook, never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public IPushMessage parse(String message) {
        try {
            // The pattern is escaped because * is a regex quantifier. Six fields are expected:
            // pushNo, openType, url, title, msg, dataTime; for example, "a**2**u**t**m**d" gives
            // openType 2 and title "t".
            String[] messages = message.split(this.divide());
            pushNo = messages[0];
            openType = Integer.parseInt(messages[1]);
            url = messages[2];
            title = messages[3];
            msg = messages[4];
            dataTime = messages[5];
        } catch (Exception e) {
            // A short payload or a non-numeric openType lands here. Fields read before the failure
            // keep their values, and parseOk then returns false.
            isOk = false;
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String divide() {
        return "\\*\\*";
    }

    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, WEB_H5_ACTIVITY);
        Bundle bundle = new Bundle();
        bundle.putString("url", getUrl());
        bundle.putBoolean("supportzoom", true);
        intent.putExtras(bundle);
        intent.putExtra("message", getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void logEvent(Context context) {
        EventTracker.onEvent(context, "ts.ad");
    }

    @Override
    public String getPushTitle(Context context) {
        // Uses the payload title instead of the app name that the base class gives.
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
