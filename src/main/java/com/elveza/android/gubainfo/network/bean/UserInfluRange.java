package com.elveza.android.gubainfo.network.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One range of the user's influence levels, as the server sends it in "user_influ_range" (kept as
 * its JSON text; UserInfo is cached, so this is Serializable).
 */
public class UserInfluRange implements Serializable {

    private static final long serialVersionUID = 1L;

    private String json;

    /** null for a missing element. */
    public static UserInfluRange parseData(JSONObject object) {
        if (object == null) {
            return null;
        }
        UserInfluRange range = new UserInfluRange();
        range.json = object.toString();
        return range;
    }

    @Override
    public String toString() {
        return json;
    }
}
