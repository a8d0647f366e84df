/*
 * Builds TodayTrade deal objects from the JSON reply's "data" array, one per item, keeping the
 * array's order.
 */
package com.elveza.trade.parser;

import com.elveza.trade.model.TodayTrade;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads today's deals (array "data" of the reply); null when the reply is no such object. */
public class TodayTradeParser {
    public static List<TodayTrade> parse(String data) {
        try {
            JSONArray array = new JSONObject(data).getJSONArray("data");
            List<TodayTrade> list = new ArrayList<TodayTrade>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Missing fields become "" through optString; unlike orders, deals carry no
                // dealAmount or state.
                list.add(new TodayTrade(item.optString("stockCode"), item.optString("stockName"), item.optString("direction"), item.optString("price"), item.optString("amount"), item.optString("time")));
            }
            return list;
        } catch (Exception e) {
            // One non-object item makes the whole call return null, not a partial list.
            return null;
        }
    }
}
