/*
 * Stand-in for the fund trade server's index-bag business query of the old index trade query page
 * (which cannot be had): POST /fundtrade/Business/zsb/IndexBagBusinQuery with the customer, the
 * query type (1 applications, 2 confirmations, 3 dividends) and the page.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fund/indexbagbusin.txt holds one JSON object a line, latest first: a record's CustomerNo, its
 * QueryType and the fields the page shows (AppSheetSerialNo, FundCode, FundName, BankName,
 * BankCardNo, BusinType, AppAmount, AppVol, AppState, AppTime, TransactionDate ...). The form's
 * CustomerNo and QueryType pick the records; Index (1-based) and PageSize the page. The answer is
 * {"Success":true,"Data":{"Period":..., the list (IndexBagBusinApplyList, IndexBagBusinCfmList or
 * IndexBagBusinDividendsList), "IndexBagBusinApplyCount": all records of the type}}.
 */
class FundIndexBusinStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PATH = "/fundtrade/Business/zsb/IndexBagBusinQuery";

    boolean handles(String path) {
        return path.equals(PATH);
    }

    byte[] answer(Map<String, String> query, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String type = params.get("QueryType");
        List<JsonObject> hits = new ArrayList<JsonObject>();
        byte[] file = StubServer.read("fund/indexbagbusin.txt");
        for (String line : new String(file == null ? new byte[0] : file, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (row.get("CustomerNo").getAsString().equals(params.get("CustomerNo"))
                        && row.get("QueryType").getAsString().equals(type)) {
                    hits.add(row);
                }
            }
        }
        int page = number(params.get("Index"), 1);
        int size = number(params.get("PageSize"), 20);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < hits.size() && i < page * size; i++) {
            list.add(hits.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("Period", "");
        data.add("2".equals(type) ? "IndexBagBusinCfmList" : "3".equals(type) ? "IndexBagBusinDividendsList"
                : "IndexBagBusinApplyList", list);
        data.addProperty("IndexBagBusinApplyCount", hits.size());
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.add("Data", data);
        return answer.toString().getBytes(UTF8);
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
