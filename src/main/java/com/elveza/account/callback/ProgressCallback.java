/*
 * Hooks notified when an operation starts and whenever its loading state changes.
 */
package com.elveza.account.callback;

public interface ProgressCallback {

    void onStart();

    void onLoadingChanged(boolean isLoading);
}
