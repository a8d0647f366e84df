// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): no Alipay client here, so every
// payment ends unpaid, as a user cancel.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Always "6001" (cancelled by the user): nothing is paid. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={};result={}";
    }
}
