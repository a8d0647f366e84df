// Stand-in for the bank-card auth plug-in's SmsSendTask (com.valbedor.authplugin.other): the bank
// sends the SMS code; there is no bank here, so no code is sent.
package com.valbedor.authplugin.other;

import android.app.Activity;

public class SmsSendTask {

    private final String phone;

    public SmsSendTask(Activity activity, String phone) {
        this.phone = phone;
    }

    public void execute() {
        Logger.debug("sms code not sent to " + phone + ": no bank");
    }
}
