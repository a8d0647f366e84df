// Stand-in for the bank-card auth plug-in's PaymentTask (com.valbedor.authplugin.other): the card
// and PIN check at the bank, which can't be had. It always refuses: the merchant gets an error
// and nothing is authorised or paid.
package com.valbedor.authplugin.other;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valbedor.authplugin.util.Utils;

public class PaymentTask {

    private final Activity activity;

    public PaymentTask(Activity activity, String idType, String idNo, String name, String pin,
                       String a, String b, String c, String d, String e) {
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
