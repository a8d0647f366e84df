/*
 * Receives a Retrofit response to handle, or else a failure message or a thrown exception.
 */
package com.elveza.account.callback;

import retrofit2.Response;

public interface ResultCallback<T> {

    void onFailure(String error);

    void onException(Throwable e);

    boolean handleResponse(Response<T> response);
}
