/*
 * Lets AuthListener implementations skip onCancel, which does nothing here.
 */
package com.elveza.android.tradefp.a;

import com.elveza.android.tradefp.auth.FingerprintAuth;

public abstract class FingerprintCallbackAdapter implements FingerprintAuth.AuthListener {
    @Override
    public void onCancel() {

    }
}
