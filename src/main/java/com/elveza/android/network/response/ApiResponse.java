/*
 * Turns a JSON reply string into a result code and message; parse logs the raw text, then reads
 * the two keys.
 */
package com.elveza.android.network.response;

import com.elveza.android.util.helper.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    private int code = 0;
    private String message = "";

    public static ApiResponse parse(String str) {
        Logger2.log("response.content:" + str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            ApiResponse response = new ApiResponse();
            // rc must be a JSON integer and me a string: malformed text or a missing key ends in
            // JSONException and a null return, while a value of another type throws
            // ClassCastException, which is not caught here.
            response.code = (Integer) jsonObject.get("rc");
            response.message = (String) jsonObject.get("me");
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
