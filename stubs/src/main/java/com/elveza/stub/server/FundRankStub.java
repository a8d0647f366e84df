/*
 * Stand-in for the fund market server (which cannot be had): the ranking of a list of funds, the
 * self-chosen funds' ranking and comparison pages (POST .../FundMNewApi/FundMNRankList) and the
 * market's fund ranking, regular-investment ranking and star ratings (POST .../FundMNewApi/
 * FundMNRankNewList, FundMNInvestmentRankList, FundMNGradeList), answered from fund/netvalues.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The form names the funds (FCODES, comma-separated) or, without FCODES, the fund type (FundType:
 * the rows' FUNDTYPE; "0" or none takes every row), the column to sort by (SortColumn, a field
 * of the rows; empty keeps the file's order) and its direction (Sort: asc or desc), and the page
 * (pageIndex from 1, pageSize). The rows of fund/netvalues.txt whose FCODE is named are sorted,
 * values that are no number last, and the page is answered as {"ErrCode":0,"ErrMsg":"",
 * "TotalCount":n,"Datas":[rows]}.
 */
class FundRankStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/FundMNewApi/FundMNRankList") || path.endsWith("/FundMNewApi/FundMNRankNewList")
                || path.endsWith("/FundMNewApi/FundMNGradeList") || path.endsWith("/FundMNewApi/FundMNInvestmentRankList");
    }

    byte[] answer(Map<String, String> form) throws Exception {
        String codes = form.get("FCODES");
        List<String> wanted = codes == null ? Collections.<String>emptyList() : Arrays.asList(codes.split(","));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        byte[] data = StubServer.read("fund/netvalues.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            String type = form.get("FundType");
            boolean ofType = type == null || "0".equals(type) || (row.has("FUNDTYPE") && type.equals(row.get("FUNDTYPE").getAsString()));
            if (codes == null ? ofType : wanted.contains(row.get("FCODE").getAsString())) {
                rows.add(row);
            }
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
