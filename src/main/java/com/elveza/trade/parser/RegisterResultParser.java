package com.elveza.trade.parser;

import com.elveza.trade.model.RegisterResult;

import org.json.JSONObject;

/** Reads the reply of interface 1003; null when it is no JSON object. */
public class RegisterResultParser {
    public static RegisterResult parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return new RegisterResult(json.optString("errorCode"), json.optString("errorMessage"), json.optString("capAccount"));
        } catch (Exception e) {
            return null;
        }
    }
}
