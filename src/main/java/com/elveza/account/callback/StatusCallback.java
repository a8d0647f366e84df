/*
 * Reports an outcome: success, failure with an error code and its info, or a network error.
 */
package com.elveza.account.callback;

public interface StatusCallback {

    void success();

    void fail(String errorCode, String errorInfo);

    void dealNetworkError();
}
