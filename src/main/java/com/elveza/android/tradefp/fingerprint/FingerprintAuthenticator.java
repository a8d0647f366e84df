/*
 * Declares the callback through which a fingerprint session reports success or an error code.
 */
package com.elveza.android.tradefp.fingerprint;

public interface FingerprintAuthenticator {

    interface AuthResultListener {
        void onSuccess();

        void onError(int errorCode);
    }

}
