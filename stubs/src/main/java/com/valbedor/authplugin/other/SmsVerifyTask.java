// Stand-in for the bank-card auth plug-in's SmsVerifyTask (com.valbedor.authplugin.other): the
// SMS-code (and PIN) check at the bank, which can't be had. It always refuses: the merchant gets
// an error and nothing is authorised.
package com.valbedor.authplugin.other;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valbedor.authplugin.util.Utils;

public class SmsVerifyTask {

    private final Activity activity;

    public SmsVerifyTask(Activity activity, String smsCode, AuthParams params, String pin) {
        this.activity = activity;
    }

    public void execute() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Utils.returnError(activity, "9903", "认证失败", "未连接银行");
            }
        });
    }
}
