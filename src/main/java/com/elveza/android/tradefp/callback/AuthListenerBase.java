/*
 * Base for fingerprint result listeners that adds an overridable, empty onCancel hook.
 */
package com.elveza.android.tradefp.callback;

import com.elveza.android.tradefp.fingerprint.FingerprintAuthenticator;

public abstract class AuthListenerBase implements FingerprintAuthenticator.AuthResultListener {
    public void onCancel(){

    }
}
