package com.elveza.android.fund.share.weibo;

import org.json.JSONObject;

/** A profile answer of a sign-in: the user's name; null when the answer holds none. */
public class QQLoginResponse {
    public String userName;

    public static QQLoginResponse parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String name = obj.optString("screen_name", obj.optString("name", null));
            if (name == null) {
                return null;
            }
            QQLoginResponse response = new QQLoginResponse();
            response.userName = name;
            return response;
        } catch (Exception e) {
            return null;
        }
    }
}
