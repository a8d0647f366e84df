package com.elveza.trade.parser;

import com.elveza.trade.model.QueryResponse;

import org.json.JSONObject;

/** Reads the reply of interface 101; null when it is no JSON object. */
public class ResponseParser {
    public static QueryResponse parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return new QueryResponse(json.optString("code"), json.optString("uid"), json.optString("sid"));
        } catch (Exception e) {
            return null;
        }
    }
}
