package com.elveza.android.porfolio.model.callback;

/**
 * Told how a single portfolio request answering with T ended.
 */
public interface ResponseCallback<T> {

    void onSuccess(T data);

    void onError(int code, String message);
}
