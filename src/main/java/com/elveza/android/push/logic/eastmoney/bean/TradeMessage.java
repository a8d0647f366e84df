/*
 * Turns a trade push string into a message, then into an intent that opens the trade frame
 * activity on the message-detail fragment. parse must run first, because it fills the fields that
 * fillIntent and getPushTitle read: account, type, title, and the inherited msg and dataTime.
 */
package com.elveza.android.push.logic.eastmoney.bean;

import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.push.logic.common.interfaces.IPushMessage;

/**
 * <p>
 * 交易消息推送
 * </p>
 */

public class TradeMessage extends EmPushMessage {

    public static final String TRADE_MESSAGE_FRAGMENT = "com.elveza.android.trade.fragment.message.TradeMessageDetailFragment";
    public static final String BULLET_ACTIVITY = "com.elveza.android.trade.activity.TradeFrameActivity";

    /**
     * 账户 | 类型 | 标题 | 消息 | time
     */
    private String account;
    private int tradeType;
    private String title;

    public TradeMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public IPushMessage parse(String message) {
        try {
            // divide() gives the regex \^\^, so "A1^^4^^T^^body^^t" splits into account A1, type
            // 4, title T, msg body and time t. Too few parts or a non-numeric type throws, which
            // sets isOk false. Any fields assigned before the throw keep their values.
            String[] arr = message.split(divide());
            account = arr[0];
            tradeType = Integer.parseInt(arr[1]);
            title = arr[2];
            super.msg = arr[3];
            super.dataTime = arr[4];
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }


    @Override
    public String divide() {
        return "\\^\\^";
    }

    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, BULLET_ACTIVITY);
        // Only trade type 4 adds these two flags. Every type still gets the fragment, type, title,
        // account (as funcid) and message extras below.
        if (getTradeType() == 4) {
            intent.putExtra("trade_flag", "webh5");
            intent.putExtra("islogin","1");
        }

        intent.putExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME", TRADE_MESSAGE_FRAGMENT);
        intent.putExtra("messagetype", getTradeType());
        intent.putExtra("title", title);
        intent.putExtra("funcid", getAccount());
        intent.putExtra("message", getMsg());
        // Lets the activity be started from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        /**动态传入账户*/
        return intent;
    }


    @Override
    public String getPushTitle(Context context) {
        return title;
    }

    public int getTradeType() {
        return tradeType;
    }

    public String getAccount() {
        return account;
    }
}
