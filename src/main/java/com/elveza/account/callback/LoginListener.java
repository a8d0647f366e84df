/*
 * Callbacks for one login attempt, reporting network error, server failure details and completion.
 */
package com.elveza.account.callback;

public interface LoginListener {
    void onNetworkError();

    void onFailure(String code, String message);

    void onFinish();
}
