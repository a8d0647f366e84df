package com.elveza.trade.parser;

import com.elveza.trade.bean.HoldingItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the holdings of an account (array "data" of the reply); null when the reply is no such object. */
public class HoldingParser {
    public static List<HoldingItem> parse(String data) {
        try {
            JSONArray array = new JSONObject(data).getJSONArray("data");
            List<HoldingItem> list = new ArrayList<HoldingItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new HoldingItem(item.optString("stockCode"), item.optString("stockName"), item.optString("amount"), item.optString("availableAmount"), item.optString("costPrice"), item.optString("currentPrice"), item.optString("marketValue"), item.optString("profit")));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
