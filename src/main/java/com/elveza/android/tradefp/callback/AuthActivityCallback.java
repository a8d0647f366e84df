package com.elveza.android.tradefp.callback;

/**
 * The host of the gesture and fingerprint pages: a page reports how it ended (one of the result
 * codes of FingerprintCallback, and whether the account still has to be verified) and the host
 * returns it to whoever opened it.
 */
public interface AuthActivityCallback {

    void notifyResult(int resultCode, boolean needVerifyAccount);
}
