package com.elveza.android.gubainfo.network.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The short answer of a guba write request as the guba list screens read it: rc ("1" success)
 * and me, the server's message. It travels in a Bundle, so it is Serializable.
 */
public class WriteRespData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String rc;
    private String me;

    /** null when the text is no JSON object. */
    public static WriteRespData parseData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            WriteRespData resp = new WriteRespData();
            resp.rc = object.optString("rc");
            resp.me = object.optString("me");
            return resp;
        } catch (Exception e) {
            return null;
        }
    }

    public String getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }
}
