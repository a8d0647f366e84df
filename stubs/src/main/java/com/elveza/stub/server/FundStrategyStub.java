/*
 * Stand-in for the fund app's config server (which cannot be had): the detail of an investment
 * strategy (GET .../config/BigDatadetail/ and, for a combination strategy, .../config/ComboDataDetail/),
 * answered from fund/strategies.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * fund/strategies.txt: one JSON object a line, a strategy's detail as the config server sends it
 * (ClType, Title, SubTitle, Description, SType, Pic, SPic, Url, StrategyTotalList of groups with
 * their StrategyList of funds), with Combo true for a combination strategy. The query's cltype
 * names the strategy; the combination address finds only Combo rows, the other only the rest.
 * Answer {"resultCode":0,"resultMessage":"","datas":{the row without Combo}}; an unknown or empty
 * cltype is answered {"resultCode":1,"resultMessage":"策略不存在","datas":null}.
 */
class FundStrategyStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String DETAIL = "/config/BigDatadetail/";
    private static final String COMBO_DETAIL = "/config/ComboDataDetail/";

    boolean handles(String path) {
        return path.endsWith(DETAIL) || path.endsWith(COMBO_DETAIL);
    }

    byte[] answer(String path, Map<String, String> query) throws Exception {
        boolean combo = path.endsWith(COMBO_DETAIL);
        String type = query.get("cltype");
        JsonObject answer = new JsonObject();
        byte[] data = StubServer.read("fund/strategies.txt");
        if (data != null && type != null && type.length() > 0) {
            for (String line : new String(data, UTF8).split("\n")) {
                if (line.trim().length() == 0) {
                    continue;
                }
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                boolean rowCombo = row.has("Combo") && row.get("Combo").getAsBoolean();
                if (type.equals(row.get("ClType").getAsString()) && rowCombo == combo) {
                    row.remove("Combo");
                    answer.addProperty("resultCode", 0);
                    answer.addProperty("resultMessage", "");
                    answer.add("datas", row);
                    return answer.toString().getBytes(UTF8);
                }
            }
        }
        answer.addProperty("resultCode", 1);
        answer.addProperty("resultMessage", "策略不存在");
        answer.add("datas", null);
        return answer.toString().getBytes(UTF8);
    }
}
