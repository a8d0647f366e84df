package com.elveza.android.display.request.callback;

/**
 * Told, on the main thread, what a single-data request brought back.
 */
public interface DataCallback<T> {

    void onSuccess(T data);

    void onError(int errorCode, String message);
}
