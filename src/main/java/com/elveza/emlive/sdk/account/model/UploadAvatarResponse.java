package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

/**
 * The pages host's answer to an avatar upload: code 0 kept (path names where), any other code
 * refused.
 */
public class UploadAvatarResponse {
    @SerializedName("result")
    private int code;
    private String path;

    public int getCode() {
        return code;
    }

    public String getPath() {
        return path;
    }
}
