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
}
