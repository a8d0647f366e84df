package com.elveza.emlive.sdk.account.model;

/** The live host's answer to a profile change: code 0 kept, any other code refused with msg. */
public class UpdateProfileResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
