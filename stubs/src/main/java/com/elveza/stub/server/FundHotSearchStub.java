/*
 * Stand-in for the fund search server (which cannot be had): its lists of the most searched funds
 * (POST .../FundMSearchApi/FundSearchNewHotList), answered from fund/hotsearch.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The form names the list (type: 0 all funds, else the kind that the rows' Kind field holds) and
 * the page (pageIndex from 1, pageSize). The file's rows of that kind are ranked by SearchNum, most
 * searched first, each given its Rank ("1", "2"…), and the page is answered as {"ErrCode":0,
 * "ErrMsg":"","TotalCount":n,"Datas":[rows]}.
 */
class FundHotSearchStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/FundMSearchApi/FundSearchNewHotList");
    }

    byte[] answer(Map<String, String> form) throws Exception {
        String type = form.get("type") == null ? "0" : form.get("type");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        byte[] data = StubServer.read("fund/hotsearch.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if ("0".equals(type) || type.equals(row.get("Kind").getAsString())) {
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(b.get("SearchNum").getAsInt(), a.get("SearchNum").getAsInt());
            }
        });
        int size = Math.max(1, toInt(form.get("pageSize"), 20));
        int page = Math.max(1, toInt(form.get("pageIndex"), 1));
        JsonArray datas = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            JsonObject row = rows.get(i);
            row.addProperty("Rank", String.valueOf(i + 1));
            datas.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrCode", 0);
        answer.addProperty("ErrMsg", "");
        answer.addProperty("TotalCount", rows.size());
        answer.add("Datas", datas);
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
