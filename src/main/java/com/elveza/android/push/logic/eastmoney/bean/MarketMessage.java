/*
 * Stock push covering five kinds, told apart by the type code in field 1. parse fills the fields
 * from a payload split on "$$". The is* checks built on type then drive fillIntent, logEvent,
 * getPushTitle, getShowDetail and isSwitchOn. Stock and market names are looked up lazily through
 * MessageHelper and cached in their fields. Messages older than eight days fail parseOk.
 */
package com.elveza.android.push.logic.eastmoney.bean;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.push.logic.common.util.PushPreferences;
import com.elveza.android.push.logic.common.util.NotificationHelper;
import com.elveza.android.push.logic.common.EventTracker;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.push.logic.eastmoney.helper.MessageHelper;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

/**
 * 文件描述：个股消息
 */
public class MarketMessage extends EmPushMessage {

    /**
     * Raw type code from field 1. It is null if parse failed before reading it, which is why every
     * is* check tests for null first.
     */
    private String type;
    private String typeName;
    private String marketCode;
    private String stockCode;
    private String stockName = "";
    private String marketName = "";
    private String gubaArticleId;
    private String GUBA_ACTIVITY = "com.elveza.android.gubainfo.activity.GubaContentActivity";
    /**
     * Together with messageNum, this decides through isMultiReport whether an announcement opens
     * the message list. Only the setters change either value; parse does not.
     */
    private boolean isMultiReport = false;
    private int messageNum;

    //预警消息
    private static final String TYPE_WARNING = "1";
    private static final String TYPE_GONGGAO = "2";
    private static final String TYPE_YANBAO = "3";
    private static final String TYPE_SHUJU = "4";

    //次新股
    private static final String TYPE_CIXINGU = "5";

    private static final String STOCK_ACTIVITY = "com.elveza.android.activity.StockActivity";
    private static final String MESSAGE_ACTIVITY = "com.elveza.android.berlin.activity.MyMessageActivity";

    private static final int DAYS_LIMIT = 8;

    public MarketMessage() {
        // Nuwa hotfix hook, never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public IPushMessage parse(String message) {
        try {
            // "$" is a regex anchor, hence the escape. Six fields are needed.
            String[] messages = message.split(this.divide());
            type = messages[1];
            if (type.equals(TYPE_WARNING)) {
                typeName = "预警";
            } else if (type.equals(TYPE_GONGGAO)) {
                typeName = "公告";
            } else if (type.equals(TYPE_YANBAO)) {
                typeName = "研报";
            } else if (type.equals(TYPE_SHUJU)) {
                typeName = "数据";
            } else if (type.equals(TYPE_CIXINGU)){
                typeName = "次新股";
            } else
                typeName = "";
            // Field 2 holds the market code and the stock code joined by a comma: "0,BK123" gives
            // marketCode "0" and stockCode "123". Without a comma, the index fails and isOk turns
            // false.
            String[] marketCodes = messages[2].split(",");
            marketCode = marketCodes[0];
            stockCode = getMarketCode(marketCodes[1]);
            msg = messages[3];
            gubaArticleId = messages[4];
            dataTime = messages[5];
        } catch (Exception e) {
            isOk = false;
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Price tips and new-stock messages open the quote page of their stock. Announcements open the message list
     * only when multiple. All others, including research and data types, open the guba post with
     * mainpostid.
     */
    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        if (isPriceTip() || isCiXinGu()) {
            intent.setClassName(context, STOCK_ACTIVITY);
            // The Stock id is the market name followed by the stock code; both getters may trigger
            // a MessageHelper lookup.
            intent.putExtra("stock", new Stock(getMarketName() + getStockCode(), getStockName()));
        } else if (isGongGao() && isMultiReport()) {
            intent.setClassName(context, MESSAGE_ACTIVITY);
        } else {
            intent.setClassName(context, GUBA_ACTIVITY);
            intent.putExtra("mainpostid", getGubaArticleId());
        }
        // Every branch carries the text as "message".
        intent.putExtra("message", getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void logEvent(Context context) {
        String eventID = null;
        // Only types 1, 2 and 3 are logged, each with the stock code as the value; types 4 and 5
        // send no event.
        if (isPriceTip()) {
            eventID = "ts.gegu";
        } else if (isGongGao()) {
            eventID = "ts.gonggao";
        } else if (isYanBao()) {
            eventID = "ts.yanbao";
        }
        if (!TextUtils.isEmpty(eventID)) {
            EventTracker.onEventWithValue(null, eventID, stockCode);
        }
    }

    @Override
    public String getPushTitle(Context context) {
        // Type 1 keeps the bare stock name; types 2 to 5 append a suffix, for example "--公告" for
        // type 2.
        String pushTitle = getStockName();
        if (isGongGao()) {
            pushTitle += "--公告";
        } else if (isYanBao()) {
            pushTitle += "--研报";
        } else if (isShuju()) {
            pushTitle += "--数据";
        } else if (isCiXinGu()) {
            pushTitle += "--次新股";
        }
        return pushTitle;
    }

    @Override
    public String getShowDetail(boolean notificationBarisMIUI) {
        // When NotificationHelper says to use the default style, the plain text is returned
        // whatever the flag.
        if (NotificationHelper.useDefaultStyle(AppContext.getContext())) {
            return super.getShowDetail(notificationBarisMIUI);
        }
        if (notificationBarisMIUI) {
            return MessageHelper.buildDetail(this);
        } else {
            // Types 1 and 5 get an HH:mm prefix from dataTime, for example "09:30 text"; a
            // dataTime under 14 characters yields ": text".
            return isPriceTip() || isCiXinGu() ? getHour()+":"+getMinute()+" "+msg : super.getShowDetail(notificationBarisMIUI);
        }
    }

    @Override
    public boolean isSwitchOn(Context context) {
        SharedPreferences prefs = PushPreferences.getSharedPreferences("eastmoney", context, Context.MODE_PRIVATE);
        // Type 5 uses push_cixingu_on, and every other type uses notification_warning_status; both
        // default to true.
        return isCiXinGu() ? prefs.getBoolean("push_cixingu_on", true) : prefs.getBoolean("notification_warning_status", true);
    }

    private String getMarketCode(String origin) {
        if (origin == null) {
            return null;
        } else {
            // Removes every "BK" in the code, not only a leading one; null passes through.
            return origin.replace("BK", "");
        }
    }

    @Override
    public String divide() {
        return "\\$\\$";
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public String getStockCode() {
        return stockCode;
    }

    public boolean isMultiReport() {
        // True when the flag is set or more than one message was counted; for example, messageNum
        // 2 with the flag false gives true.
        return isMultiReport || messageNum > 1;
    }

    public void setMultiReport(boolean isMultiReport) {
        this.isMultiReport = isMultiReport;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }

    public String getGubaArticleId() {
        return gubaArticleId;
    }

    public String getStockName() {
        if (TextUtils.isEmpty(stockName)) {
            // stockName starts empty, so the first call looks it up, and an empty result is looked
            // up again on the next call. String.valueOf turns a null market code into "null".
            stockName = MessageHelper.getStockName(getStockCode(), String.valueOf(getMarketCode()));
        }
        return stockName;
    }

    public String getMarketName() {
        if (TextUtils.isEmpty(marketName)) {
            // The same lazy lookup, keyed on marketCode and using the application context.
            marketName = MessageHelper.getMarketName(AppContext.getContext(), marketCode);
        }
        return marketName;
    }

    @Override
    public boolean isOutOfDate() {
        // With DAYS_LIMIT 8, the bound is 8 × 86,400,000 = 691,200,000 ms.
        return isOutOfDate(DAYS_LIMIT);
    }

    public boolean isPriceTip() {
        return getType() != null && getType().equals(TYPE_WARNING);
    }

    public boolean isGongGao() {
        return getType() != null && getType().equals(TYPE_GONGGAO);
    }

    public boolean isYanBao() {
        return getType() != null && getType().equals(TYPE_YANBAO);
    }

    public boolean isShuju() {
        return getType() != null && getType().equals(TYPE_SHUJU);
    }

    public boolean isCiXinGu() {
        return getType() != null && getType().equals(TYPE_CIXINGU);
    }

}
