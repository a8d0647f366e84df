package com.elveza.parser;

import com.elveza.home.bean.HomeTradeData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the entries of the home's trade module out of the module's content list.
 */
public class HomeJsonParser {

    private static final Gson GSON = new Gson();

    /**
     * The content holds trade entries, either already typed or as the parsed JSON objects of an
     * untyped module; each becomes a HomeTradeData. A null content gives null.
     */
    public static List<HomeTradeData> parseTrades(List<?> content) {
        if (content == null) {
            return null;
        }
        List<HomeTradeData> trades = new ArrayList<>();
        for (Object item : content) {
            if (item instanceof HomeTradeData) {
                trades.add((HomeTradeData) item);
            } else if (item != null) {
                trades.add(GSON.fromJson(GSON.toJsonTree(item), HomeTradeData.class));
            }
        }
        return trades;
    }
}
