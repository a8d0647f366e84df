/*
 * Major-news push. parse reads the news id, the window title, the text and the time from a payload
 * split on "||", and fillIntent opens NEWS_DETAIL with them. isOutOfDate drops news older than one
 * day, and the switch is the notification_all_status preference in the eastmoney store.
 */
package com.elveza.android.push.logic.eastmoney.bean;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.push.logic.common.util.PushPreferences;
import com.elveza.android.push.logic.common.EventTracker;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;

/**
 * 文件描述：重大新闻
 */
public class BigNewsMessage extends EmPushMessage {

    private String newsId;
    private String windowTitle;

    private static final String NEWS_DETAIL = "com.elveza.android.news.activity.NewsDetailActivity";

    private static final int DAYS_LIMIT = 1;

    public BigNewsMessage() {
        // Nuwa hotfix hook, never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public IPushMessage parse(String message) {
        try {
            // Fields 0 and 2 are skipped; at least six fields are needed, otherwise isOk becomes
            // false.
            String[] messages = message.split(this.divide());
            newsId = messages[1];
            windowTitle = messages[3];
            msg = messages[4];
            dataTime = messages[5];
        } catch (Exception e) {
            isOk = false;
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String divide() {
        return "\\|\\|";
    }

    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, NEWS_DETAIL);
        intent.putExtra("news_type", "1");
        intent.putExtra("news_id", getNewsId());
        intent.putExtra("title", getMsg());
        intent.putExtra("channel", getWindowTitle());
        intent.putExtra("message", getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Building a distinct action each time makes Intent.filterEquals treat two news intents as
        // different even when their extras match.
        intent.setAction(context.getPackageName() + System.currentTimeMillis());
        return intent;
    }

    @Override
    public void logEvent(Context context) {
        EventTracker.onEventWithValue(null, "ts.news", getNewsId());
    }

    @Override
    public String getPushTitle(Context context) {
        // The window title from field 3 doubles as the notification title.
        return getWindowTitle();
    }

    @Override
    public boolean isSwitchOn(Context context) {
        SharedPreferences prefs = PushPreferences.getSharedPreferences("eastmoney", context, Context.MODE_PRIVATE);
        return prefs.getBoolean("notification_all_status", true);
    }

    @Override
    public boolean isOutOfDate() {
        // With DAYS_LIMIT 1, a message whose dataTime is more than 86,400,000 ms in the past fails
        // parseOk.
        return isOutOfDate(DAYS_LIMIT);
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getWindowTitle() {
        return windowTitle;
    }
}
