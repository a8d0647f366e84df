package com.elveza.trade.parser;

import com.elveza.trade.model.AccountInfo;

import org.json.JSONObject;

/** Reads an account's money and details (interfaces 1004 and 1015); null when the reply is no JSON object. */
public class AccountParser {
    public static AccountInfo parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return new AccountInfo(json.optString("statusCode"), json.optString("errorMessage"), json.optString("accountName"), json.optString("initialCapital"), json.optString("openDate"), json.optString("groupId"), json.optString("balance"), json.optString("available"), json.optString("marketValue"), json.optString("totalAsset"));
        } catch (Exception e) {
            return null;
        }
    }
}
