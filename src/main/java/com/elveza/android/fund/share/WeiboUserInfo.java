package com.elveza.android.fund.share;

import com.elveza.android.network.http.TextRequest;

import org.json.JSONObject;

/** The Weibo user of a sign-in: the request for the profile and the screen name read from it. */
public class WeiboUserInfo {
    /** The message id that the sign-in's response handler knows the profile answer by. */
    public static final int MSG_ID = 11006;

    public static TextRequest buildSinaUserInfoRequest(String uid, String token) {
        TextRequest request = new TextRequest("https://api.weibo.com/2/users/show.json?uid=" + uid + "&access_token=" + token);
        request.setMsgId(MSG_ID);
        return request;
    }

    public static String parseScreenName(String body) {
        try {
            return new JSONObject(body).optString("screen_name");
        } catch (Exception e) {
            return "";
        }
    }
}
