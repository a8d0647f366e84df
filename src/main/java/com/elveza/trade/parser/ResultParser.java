package com.elveza.trade.parser;

import com.elveza.trade.bean.QueryResult;

import org.json.JSONObject;

/** Reads a reply of status and text; null when it is no JSON object. */
public class ResultParser {
    public static QueryResult parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return new QueryResult(json.optString("status"), json.optString("data"));
        } catch (Exception e) {
            return null;
        }
    }
}
