package com.elveza.android.fund.util.fingerprint;

import android.app.Activity;

import com.elveza.android.fund.util.DialogManager;

/**
 * Pays by fingerprint. No fingerprint reader answers here, so verify() refuses (returns false)
 * and the caller asks for the trade password instead; the listener hears nothing.
 */
public class FingerprintVerifier {

    public interface VerifyListener {
        void onVerifyFailed();

        void onUsePassword();

        void onVerifySuccess();
    }

    private VerifyListener verifyListener;

    public FingerprintVerifier(Activity activity, DialogManager dialogManager) {
    }

    public void setVerifyListener(VerifyListener listener) {
        this.verifyListener = listener;
    }

    /** False: no fingerprint can be read, the caller falls back to the password. */
    public boolean verify() {
        return false;
    }

    /** As verify(), for a payment of that amount. */
    public boolean verify(double amount) {
        return false;
    }

    public void finishVerify() {
    }

    public void recordPayment() {
    }

    public void recordPayment(double amount) {
    }
}
