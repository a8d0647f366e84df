/*
 * Declares the two remote login calls, each returning a handle for the started request.
 */
package com.elveza.emlive.sdk.account.remote;

import com.elveza.connect.RequestHandle;

public interface LoginApi {
    RequestHandle loginByPassword(String em_username, String em_token);

    RequestHandle loginByCode(String account, int uMobPhone, String token, String passTokenToLogin);
}
