/*
 * Stand-in for the fund market server (which cannot be had): the ranking of private (high-end)
 * funds (POST .../FundMNewApi/FundMNGDLCRankList), answered from fund/highendrank.txt.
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
 * fund/highendrank.txt: one row a line as the app reads it (FUNDCODE, FUNDNAME, the yields W, M,
 * Q, HY, Y, TWY, TRY, FY, SY, SE, JZRQ, SELLSTATE) with its strategy code FINTYPE. The form names
 * the strategy (FINTYPE; empty takes every row), whether only funds on sale are wanted (SELLSTATE
 * "1": rows whose SELLSTATE is "0" or "1"; empty takes every row), the column to sort by
 * (SortColumn; empty keeps the file's order) and its direction (Sort: asc or desc), and the page
 * (pageIndex from 1, pageSize); the answer is {"ErrCode":0,"ErrMsg":"","TotalCount":n,
 * "Datas":[rows]}.
 */
class FundHighendRankStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/FundMNGDLCRankList");
    }

    byte[] answer(Map<String, String> form) throws Exception {
        String finType = form.get("FINTYPE");
        boolean onSale = "1".equals(form.get("SELLSTATE"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        byte[] data = StubServer.read("fund/highendrank.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (finType != null && finType.length() > 0 && !finType.equals(row.get("FINTYPE").getAsString())) {
                continue;
            }
            String state = row.get("SELLSTATE").getAsString();
            if (onSale && !"0".equals(state) && !"1".equals(state)) {
                continue;
            }
            rows.add(row);
        }
        final String column = form.get("SortColumn");
        if (column != null && column.length() > 0) {
            final int sign = "asc".equals(form.get("Sort")) ? 1 : -1;
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    Double x = number(a, column);
                    Double y = number(b, column);
                    if (x == null || y == null) {
                        return x == null ? (y == null ? 0 : 1) : -1;
                    }
                    return sign * Double.compare(x, y);
                }
            });
        }
        int size = Math.max(1, toInt(form.get("pageSize"), 20));
        int page = Math.max(1, toInt(form.get("pageIndex"), 1));
        JsonArray datas = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            datas.add(rows.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrCode", 0);
        answer.addProperty("ErrMsg", "");
        answer.addProperty("TotalCount", rows.size());
        answer.add("Datas", datas);
        return answer.toString().getBytes(UTF8);
    }

    private static Double number(JsonObject row, String field) {
        if (!row.has(field) || row.get(field).isJsonNull()) {
            return null;
        }
        try {
            return Double.valueOf(row.get(field).getAsString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return fallback;
        }
    }
}
