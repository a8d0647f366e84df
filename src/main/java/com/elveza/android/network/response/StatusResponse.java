/*
 * Turns a JSON reply string into a numeric code and a message through parse, which logs the raw
 * text first.
 */
package com.elveza.android.network.response;

import com.elveza.android.util.helper.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusResponse {
    private int code = 0;
    private String msg = "";

    public static StatusResponse parse(String str) {
        Logger2.log("response.content:" + str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            StatusResponse response = new StatusResponse();
            // code must arrive as a JSON string of digits, e.g. "200" gives 200; a numeric JSON
            // value throws ClassCastException and other text NumberFormatException, neither caught
            // here.
            response.code = Integer.parseInt((String) jsonObject.get("code"));
            response.msg = (String) jsonObject.get("msg");
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
