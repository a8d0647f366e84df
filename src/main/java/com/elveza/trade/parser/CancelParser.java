package com.elveza.trade.parser;

import com.elveza.trade.bean.CancelResponse;

import org.json.JSONObject;

/** Reads the reply to cancelling an order (its code as resultCode); null when the reply is no JSON object or has no code. */
public class CancelParser {
    public static CancelResponse parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (!json.has("code")) {
                return null;
            }
            return new CancelResponse(json.optString("code"), json.optString("message"));
        } catch (Exception e) {
            return null;
        }
    }
}
