/*
 * Upgrade push. parse reads the url, text, md5, size, version name and version code from a payload
 * split on "==", and fillIntent copies them as extras into an intent for EM_UPDATE_SERVICE. It
 * sets no dataTime and keeps the base isOutOfDate, so it never expires; the title and the switch
 * are the base defaults.
 */
package com.elveza.android.push.logic.eastmoney.bean;

import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.push.logic.common.interfaces.IPushMessage;

/**
 * 文件描述：自动升级消息
 */
public class EmUpdateMessage extends EmPushMessage {

    private String url;
    private String md5;
    private int size;
    private String versionName;
    private int versionCode;

    private static final String EM_UPDATE_SERVICE = "com.elveza.android.update.UpDateApkService";

    public EmUpdateMessage() {
        // Nuwa hotfix hook, never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public IPushMessage parse(String message) {
        try {
            // Fields are read in the order url, msg, md5, size, versionName, versionCode. A
            // missing field, or a non-numeric size or code, sets isOk to false.
            String[] messages = message.split(this.divide());
            url = messages[0];
            msg = messages[1];
            md5 = messages[2];
            size = Integer.parseInt(messages[3]);
            versionName = messages[4];
            versionCode = Integer.parseInt(messages[5]);
        } catch (Exception e) {
            isOk = false;
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String divide() {
        return "==";
    }

    @Override
    public Intent fillIntent(Context context) {
        Intent updateIntent = new Intent();
        updateIntent.setClassName(context, EM_UPDATE_SERVICE);
        updateIntent.putExtra("url", url);
        updateIntent.putExtra("md5", md5);
        // size is added as an int extra, while getSize widens it to long.
        updateIntent.putExtra("size", size);
        // The text travels as "detail" as well as "message"? No: here it travels only as "detail",
        // not as the "message" extra that the other types use.
        updateIntent.putExtra("detail", msg);
        updateIntent.putExtra("versionName", versionName);
        updateIntent.putExtra("versionCode", versionCode);
        updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return updateIntent;
    }


    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
