/*
 * Stand-in for the fund trade server's trade queries (which cannot be had): a customer's trade
 * applications (.../home/TradeApplyQuery), confirmations (.../home/TradeConfirmQuery) and
 * dividends (.../home/TradeDividendsQuery), a page at a time, from fund/tradequeries.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * fund/tradequeries.txt: one record a line, {"uid":..,"kind":"apply|confirm|dividend",..} with the
 * record's fields as the app reads them. The form names the customer (uid), the page (page from 1)
 * and its size (psize); the answer is {"Success":true,"Data":{"Period":"3个月","Totle":n,"Page":p,
 * "PageSize":s,"Datas":[..]}} with the customer's records of the kind on that page. No uid gives
 * {"Success":false,"FirstError":"请先登录"}.
 */
class FundTradeQueryStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return kind(path) != null;
    }

    private static String kind(String path) {
        if (path.endsWith("/home/TradeApplyQuery")) {
            return "apply";
        } else if (path.endsWith("/home/TradeConfirmQuery")) {
            return "confirm";
        } else if (path.endsWith("/home/TradeDividendsQuery")) {
            return "dividend";
        }
        return null;
    }

    byte[] answer(String path, Map<String, String> form) throws Exception {
        JsonObject answer = new JsonObject();
        String uid = form.get("uid");
        if (uid == null || uid.length() == 0) {
            answer.addProperty("Success", false);
            answer.addProperty("FirstError", "请先登录");
            return answer.toString().getBytes(UTF8);
        }
        String kind = kind(path);
        int size = Math.max(1, toInt(form.get("psize"), 20));
        int page = Math.max(1, toInt(form.get("page"), 1));
        JsonArray rows = new JsonArray();
        int total = 0;
        byte[] data = StubServer.read("fund/tradequeries.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (!uid.equals(row.get("uid").getAsString()) || !kind.equals(row.get("kind").getAsString())) {
                continue;
            }
            total++;
            if (total > (page - 1) * size && total <= page * size) {
                row.remove("uid");
                row.remove("kind");
                rows.add(row);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("Period", "3个月");
        result.addProperty("Totle", String.valueOf(total));
        result.addProperty("Page", String.valueOf(page));
        result.addProperty("PageSize", String.valueOf(size));
        result.add("Datas", rows);
        answer.addProperty("Success", true);
        answer.add("Data", result);
        return answer.toString().getBytes(UTF8);
    }

    private static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return fallback;
        }
    }
}
