package com.elveza.android.gubainfo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The guba server's reply to a post, reply or vote: its result code ("rc", 1 for success) and
 * message ("me"). A body that is no JSON object leaves rc 0 and me null.
 */
public class GubaInfoResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public int rc;

    public String me;

    public GubaInfoResult(String json) {
        if (json == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            rc = obj.optInt("rc");
            me = obj.optString("me", null);
        } catch (JSONException e) {
            // not a JSON object: rc stays 0, me null
        }
    }
}
