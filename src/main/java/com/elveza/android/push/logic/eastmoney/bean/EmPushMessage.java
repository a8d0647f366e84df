/*
 * Base for the push types above: it holds the text, the parse flag and the raw yyyyMMddHHmmss
 * time, with defaults that subclasses override. parseOk combines the flag, which subclass parse
 * methods clear on failure, with isOutOfDate, which is false unless a subclass routes it to
 * isOutOfDate(int) with a day limit. getHour and getMinute cut the same time string for display.
 */
package com.elveza.android.push.logic.eastmoney.bean;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.push.R;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件描述：东财 推送消息基类
 */
public class EmPushMessage implements IPushMessage {

    protected String msg;
    /**
     * Starts true; only parse failures in subclasses clear it.
     */
    protected boolean isOk = true;

    protected String dataTime;

    private static final String TAG = EmPushMessage.class.getSimpleName();

    public EmPushMessage() {
        // Nuwa hotfix hook, never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public IPushMessage parse(String message) {
        return null;
    }

    @Override
    public boolean parseOk() {
        return isOk && !isOutOfDate();
    }

    @Override
    public String divide() {
        return "";
    }

    @Override
    public Intent fillIntent(Context context) {
        return null;
    }

    @Override
    public boolean isSwitchOn(Context context) {
        return true;
    }

    @Override
    public String getShowDetail(boolean notificationBarisMIUI) {
        // The flag is ignored here; MarketMessage overrides this to use it.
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
        // The default title is the app name; AdMessage, BigNewsMessage and MarketMessage replace
        // it.
        return context.getResources().getString(R.string.app_name);
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isOutOfDate() {
        return false;
    }

    /** No display form of its own: a popup in the foreground, else a notification. */
    public String showType() {
        return null;
    }

    public String getDataTime() {
        return dataTime;
    }

    protected boolean isOutOfDate(int dayLimit) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date;
        try {
            // A null or malformed dataTime throws here and counts as not out of date, so the
            // message is kept.
            date = simpleDateFormat.parse(dataTime);
        } catch (Exception e) {
            Log.e(TAG, "parse error");
            return false;
        }
        Date now = new Date();
        // Whole hours, used only for the log line.
        long timeDiff = (now.getTime() - date.getTime()) / 1000 / 60 / 60;
        Log.i(TAG, "time diff is " + timeDiff + "h");
        // A future time gives a negative gap, so the message is kept. The bound is computed in int
        // milliseconds; for dayLimit 1 it is 86,400,000.
        if (now.getTime() - date.getTime() > dayLimit * 24 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    //本地精确到小时
    public String getHour (){
        // For a 14-character value whose characters 8 to 11 are "0930", getHour gives "09" and
        // getMinute gives "30"; a shorter or null value gives "".
        return dataTime == null || dataTime.length() < 14 ?
                "" : dataTime.substring(8, 10);
    }
    //本地精确到分钟
    public String getMinute(){
        return dataTime == null || dataTime.length() < 14 ?
                "" : dataTime.substring(10, 12);
    }
}
