package com.elveza.trade.parser;

import com.elveza.trade.model.HistoryEntrust;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the orders of earlier days (array "data" of the reply); null when the reply is no such object. */
public class HistoryEntrustParser {
    public static List<HistoryEntrust> parse(String data) {
        try {
            JSONArray array = new JSONObject(data).getJSONArray("data");
            List<HistoryEntrust> list = new ArrayList<HistoryEntrust>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new HistoryEntrust(item.optString("date"), item.optString("stockCode"), item.optString("stockName"), item.optString("direction"), item.optString("price"), item.optString("amount"), item.optString("state")));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
