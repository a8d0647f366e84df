package com.elveza.trade.parser;

import com.elveza.trade.bean.SubmitResult;

import org.json.JSONObject;

/** Reads the reply to an order (its code as resultCode); null when the reply is no JSON object or has no code. */
public class SubmitParser {
    public static SubmitResult parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (!json.has("code")) {
                return null;
            }
            return new SubmitResult(json.optString("code"), json.optString("message"), json.optString("contractNo"));
        } catch (Exception e) {
            return null;
        }
    }
}
