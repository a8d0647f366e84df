package com.elveza.trade.parser;

import com.elveza.trade.model.ErrorResponse;

import org.json.JSONObject;

/** Reads the code and message of any reply; null when it is no JSON object or has no code. */
public class ErrorParser {
    public static ErrorResponse parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (!json.has("code")) {
                return null;
            }
            return new ErrorResponse(json.optString("code"), json.optString("message"));
        } catch (Exception e) {
            return null;
        }
    }
}
