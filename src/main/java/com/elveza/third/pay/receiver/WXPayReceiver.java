package com.elveza.third.pay.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.third.pay.PayManager;
import com.elveza.third.pay.bean.WeChatPay;
import com.elveza.third.pay.util.PayLog;

/**
 * Starts a WeChat payment sent by PayManager.broadcastWeChatPay: the order under "goPay", the
 * screen that gets the result under "callback".
 */
public class WXPayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WeChatPay pay = (WeChatPay) intent.getSerializableExtra("goPay");
        Class callback = (Class) intent.getSerializableExtra("callback");
        if (pay == null || callback == null) {
            return;
        }
        boolean launched = PayManager.launchWeChatPay(context, callback, pay);
        PayLog.log("wechat pay launched>>" + launched);
    }
}
