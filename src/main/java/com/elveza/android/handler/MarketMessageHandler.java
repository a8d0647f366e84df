/*
 * Turns a pushed market message into a screen to open. isPriceTip and isCiXinGu messages open the
 * stock page for the message's stock. isGongGao messages with isMultiReport open the message list
 * activity, and all others open the article activity by article id. It then starts that activity
 * in a new task and, for isPriceTip, isGongGao or isYanBao messages, writes a log event with the
 * stock code. handleMessage casts without checking, so any other message type throws
 * ClassCastException.
 */
package com.elveza.android.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.push.logic.eastmoney.bean.MarketMessage;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.push.interfaces.MessageHandler;
import com.elveza.stock.bean.Stock;

/**
 * 处理推送的行情消息
 */
public class MarketMessageHandler implements MessageHandler {
    /**
     * Kept as a string rather than a class reference, so the target is resolved only at
     * startActivity, and a missing class shows up there as ActivityNotFoundException.
     */
    private String gubaActivityClass = "com.elveza.android.gubainfo.activity.GubaContentActivity";

    @Override
    public void handleMessage(Context context, IPushMessage msg) {
        MarketMessage message = (MarketMessage) msg;
        handleMarketMessage(context, message);
    }

    public void handleMarketMessage(Context context, MarketMessage msg) {
        Intent infoIntent = new Intent();
        // The time-stamped action keeps each intent distinct from earlier ones.
        infoIntent.setAction(context.getPackageName() + System.currentTimeMillis());
        if (msg.isPriceTip() || msg.isCiXinGu()) {
            // 个股
            infoIntent.setClassName(context, StockActivity.class.getName());
            String msgText = msg.getShowDetail(true);
            if (!TextUtils.isEmpty(msgText)) {
                infoIntent.putExtra("message", msgText);
            }

            String code = msg.getStockCode();
            String name = msg.getStockName();
            // The stock id is the market name followed by the code; for example, code 600000 with
            // a market name of SH becomes SH600000.
            code = msg.getMarketName() + code;
            Stock stock = new Stock(code, name);
            infoIntent.putExtra("stock", stock);
        } else {
            if (msg.isGongGao() && msg.isMultiReport()) {
                // 公告详情
                infoIntent.setClassName(context, "com.elveza.android.berlin.activity.MyMessageActivity");
            } else {
                // 研报 和 单公告 跳到资讯详情
                infoIntent.setClassName(context, gubaActivityClass);
                infoIntent.putExtra("mainpostid", msg.getGubaArticleId());
            }
        }

        // Intent extras hold one value per key, so in the stock branch this replaces the detail
        // text put above with getMsg().
        infoIntent.putExtra("message", msg.getMsg());
        infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(infoIntent);

        String logEventName = null;
        // The checks run in order, so a message that is both isPriceTip and isGongGao logs only
        // ts.gegu. An isCiXinGu message with none of the three flags logs nothing.
        if (msg.isPriceTip()) {
            logEventName = "ts.gegu";
        } else if (msg.isGongGao()) {
            logEventName = "ts.gonggao";
        } else if (msg.isYanBao()) {
            logEventName = "ts.yanbao";
        }

        if (!TextUtils.isEmpty(logEventName)) {
            EMLogEvent.w((View) null, logEventName, msg.getStockCode());
        }
    }
}
