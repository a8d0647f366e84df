package com.elveza.android.fund.share.weibo;

import org.json.JSONObject;

/** An error of a Weibo call, read from its JSON message (error code and text), shown as text. */
public class LoginError {
    public String code = "";
    public String message = "";

    public static LoginError parse(String text) {
        LoginError error = new LoginError();
        error.message = text == null ? "" : text;
        try {
            JSONObject obj = new JSONObject(text);
            error.code = obj.optString("error_code");
            error.message = obj.optString("error", error.message);
        } catch (Exception e) {
        }
        return error;
    }

    @Override
    public String toString() {
        return code.length() > 0 ? code + ": " + message : message;
    }
}
