package com.elveza.trade.parser;

import com.elveza.trade.bean.EntrustItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the orders that may still be cancelled (array "data" of the reply); null when the reply is no such object. */
public class EntrustListParser {
    public static List<EntrustItem> parse(String data) {
        try {
            JSONArray array = new JSONObject(data).getJSONArray("data");
            List<EntrustItem> list = new ArrayList<EntrustItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new EntrustItem(item.optString("stockCode"), item.optString("stockName"), item.optString("contractNo"), item.optString("direction"), item.optString("price"), item.optString("amount"), item.optString("time")));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
