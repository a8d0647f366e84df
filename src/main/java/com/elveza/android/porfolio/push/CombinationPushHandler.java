/*
 * Opens the portfolio named by a CombinationPushHandler message once it is handled, first logging
 * the event under "ts.zuhe" with the message's cid.
 */
package com.elveza.android.porfolio.push;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elveza.android.intent.IntentFactory;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.push.logic.eastmoney.bean.CombinationMessage;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.push.interfaces.MessageHandler;

public class CombinationPushHandler implements MessageHandler {
    @Override
    public void handleMessage(Context context, IPushMessage notice) {
        // The cast throws ClassCastException for any message that is not a CombinationMessage.
        CombinationMessage combinationMessage = (CombinationMessage) notice;
        openCombination(context, combinationMessage);
    }

    public void openCombination(Context context, CombinationMessage combinationMessage) {
        EMLogEvent.w((View) null, "ts.zuhe", combinationMessage.getCid());
        // A real portfolio is requested with type 2, any other with type 0.
        Intent intent = IntentFactory.createIntent(combinationMessage.isRealCmb() ? 2 : 0, combinationMessage.getCid());
        // An action built from the package name and the current time makes each intent differ from
        // earlier ones under Intent.filterEquals.
        intent.setAction(context.getPackageName() + System.currentTimeMillis());
        intent.putExtra("message", combinationMessage.getMsg());
        // setFlags replaces any flags IntentFactory may have set; NEW_TASK allows the start from a
        // non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
