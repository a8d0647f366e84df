/*
 * Receives CacheCallback outcomes: isValid gates success handling, then onContent or onError
 * reports the result.
 */
package com.elveza.stock.selfstock.callback;

import retrofit2.Response;

public interface ResultListener<T> {

    void onContent(String content);

    void onError(Throwable throwable);

    boolean isValid(Response<T> response);
}
