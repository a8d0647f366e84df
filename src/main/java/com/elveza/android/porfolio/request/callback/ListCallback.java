package com.elveza.android.porfolio.request.callback;

/**
 * Told how a portfolio list load (answering with T) goes: onStart before it is sent, then
 * onSuccess or onError.
 */
public interface ListCallback<T> {

    /** The load is about to be sent; the list holds what was loaded before. */
    void onStart();

    /**
     * @param fromCache   true when the list shown came from what was kept, not from the server
     * @param needRefresh true when it should be loaded again from the server
     */
    void onSuccess(boolean fromCache, boolean needRefresh);

    /** The load failed; isProtocolError is true when the server answered with an error result. */
    void onError(int errorCode, String errorMessage, boolean isProtocolError);
}
