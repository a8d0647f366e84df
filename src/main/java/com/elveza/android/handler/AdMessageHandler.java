/*
 * Opens the web page named by an ad push message: it records a log event, then starts the host's
 * web activity with the ad's URL, zoom enabled and the message text. handleMessage casts msg to
 * AdMessage without checking, so any other type throws ClassCastException.
 */
package com.elveza.android.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.push.logic.eastmoney.bean.AdMessage;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.push.interfaces.MessageHandler;

public class AdMessageHandler implements MessageHandler {

    @Override
    public void handleMessage(Context context, IPushMessage msg) {
        AdMessage adMessage = (AdMessage) msg;
        openAdPage(context, adMessage);
    }

    public void openAdPage(Context context, AdMessage adMessage) {
        EMLogEvent.w(context, "ts.ad");

        // 跳到后台H5页面
        Intent infoIntent = ModuleFacade.getService(H5HostDelegate.class).createPlainIntent();
        // The time-stamped action makes each intent's action differ from those of earlier ones.
        infoIntent.setAction(context.getPackageName() + System.currentTimeMillis());
        Bundle bundle = new Bundle();
        bundle.putString("url", adMessage.getUrl());
        bundle.putBoolean("supportzoom", true);
        infoIntent.putExtras(bundle); // 传递
        infoIntent.putExtra("message", adMessage.getMsg());

        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(infoIntent);
    }
}
