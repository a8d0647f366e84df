package com.elveza.android.fund.util.fingerprint;

import android.app.Activity;

/**
 * The fingerprint prompt of a payment; verify() of {@link FingerprintVerifier} opens none where no
 * fingerprint is enrolled, so there is none to close.
 */
public class FingerprintUtil {

    public static void closeDialog(Activity activity) {
    }
}
