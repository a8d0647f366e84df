package com.elveza.android.tradefp.fingerprint;

/**
 * Ends the gesture/fingerprint screen with a result for its caller; whether the fingerprint key was
 * found invalidated travels with it.
 */
public interface ActivityFinisher {

    void finishWithResult(int resultCode, boolean needVerifyAccount);

    void setFingerprintInvalidated(boolean isFingerprintKeyInvalidated);
}
