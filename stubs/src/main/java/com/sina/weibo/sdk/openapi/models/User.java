// Stand-in for com.sina.weibo.sdk.openapi.models.User of the old Weibo SDK (not served by any
// registry): the profile JSON of a Weibo user.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONObject;

public class User {
    public String id;
    public String screen_name;

    public static User parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            User u = new User();
            u.id = o.optString("id");
            u.screen_name = o.optString("screen_name");
            return u;
        } catch (Exception e) {
            return null;
        }
    }
}
