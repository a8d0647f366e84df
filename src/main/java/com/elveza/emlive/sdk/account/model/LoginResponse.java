package com.elveza.emlive.sdk.account.model;

/**
 * The account service's answer to a sign-in or a registration: code 0 signed in (data holds the
 * account), any other code refused, with msg saying why.
 */
public class LoginResponse {
    private int code;
    private String msg;
    private Account data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Account getData() {
        return data;
    }
}
