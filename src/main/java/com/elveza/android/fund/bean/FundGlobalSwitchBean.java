/*
 * Serializable pair of a switch code and its boolean state. @SerializedName pins the Gson JSON
 * keys to Code and Content, so renaming the Java fields would not change the JSON keys, and a
 * missing Content key leaves the primitive at false.
 */
package com.elveza.android.fund.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FundGlobalSwitchBean implements Serializable {
    @SerializedName("Code")
    private String Code;

    @SerializedName("Content")
    private boolean Content;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public boolean isContent() {
        return Content;
    }

    public void setContent(boolean content) {
        Content = content;
    }
}
