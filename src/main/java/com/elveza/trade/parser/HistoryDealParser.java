package com.elveza.trade.parser;

import com.elveza.trade.model.HistoryDeal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the deals of earlier days (array "data" of the reply); null when the reply is no such object. */
public class HistoryDealParser {
    public static List<HistoryDeal> parse(String data) {
        try {
            JSONArray array = new JSONObject(data).getJSONArray("data");
            List<HistoryDeal> list = new ArrayList<HistoryDeal>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new HistoryDeal(item.optString("date"), item.optString("stockCode"), item.optString("stockName"), item.optString("direction"), item.optString("price"), item.optString("amount")));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
