/*
 * Builds TodayEntrust objects from the JSON reply's "data" array, one per item, in array order.
 */
package com.elveza.trade.parser;

import com.elveza.trade.model.TodayEntrust;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads today's orders (array "data" of the reply); null when the reply is no such object. */
public class TodayEntrustParser {
    public static List<TodayEntrust> parse(String data) {
        try {
            JSONArray array = new JSONObject(data).getJSONArray("data");
            List<TodayEntrust> list = new ArrayList<TodayEntrust>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // optString gives "" for a missing field, so items lacking some values still
                // become orders.
                list.add(new TodayEntrust(item.optString("stockCode"), item.optString("stockName"), item.optString("direction"), item.optString("price"), item.optString("amount"), item.optString("dealAmount"), item.optString("state"), item.optString("time")));
            }
            return list;
        } catch (Exception e) {
            // Any failure, including one non-object item, drops the whole list; an empty array
            // gives an empty list instead.
            return null;
        }
    }
}
