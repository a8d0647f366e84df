// Stand-in for the UnionPay SDK's UPPayAssistEx (com.unionpay): no UnionPay client here, so a
// payment never starts and nothing is paid.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {

    /** Returns -1: the payment plug-in is missing. */
    public static int startPayByJAR(Activity activity, Class payActivity, String spId, String sysProvider,
                                    String orderInfo, String mode) {
        return -1;
    }

    /** Returns -1: no UnionPay client, so the order with this tn is never paid. */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        return -1;
    }

    /** Returns -1: no UnionPay client, so the SE payment is never made. */
    public static int startSEPay(Activity activity, String spId, String sysProvider, String tn, String mode,
                                 String seType) {
        return -1;
    }

    /** No phone wallet (SE pay) is present here: the callback always gets an error. */
    public static int getSEPayInfo(Activity activity, UPQuerySEPayInfoCallback callback) {
        if (callback != null) {
            callback.onError("", "", "01", "SE pay not available");
        }
        return -1;
    }
}
