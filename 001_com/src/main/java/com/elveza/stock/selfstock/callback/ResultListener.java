package com.elveza.stock.selfstock.callback;

import b.l;

/**
 * CacheCallback handles a successful response only when isValid returns true.
 */
public interface ResultListener<T> {

    void onContent(String content);

    void onError(Throwable throwable);

    boolean isValid(l<T> response);
}
