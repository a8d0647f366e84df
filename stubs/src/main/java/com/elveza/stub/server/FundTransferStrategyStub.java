/*
 * Stand-in for the fund market server (which cannot be had): the funds offered to transfer into,
 * ranked by a return column (POST .../FundMNewApi/FundMNTransforStrategy), and the named funds'
 * transfer facts, as the browsed and self-chosen tabs ask for them (POST
 * .../FundMNewApi/FundMNTransformation), answered from fund/transferstrategy.txt.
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
 * The form names the return column to rank by (SYL: SYL_Z, SYL_Y, SYL_3Y ... of the rows; empty
 * keeps the file's order), its direction (Sort: asc or desc) and the page (PageIndex from 1,
 * PageSize). FundMNTransformation takes only the rows whose FCODE its FCODE names (comma-separated;
 * none names no row). Each answered row carries the chosen column's value as SYL; the page is answered as
 * {"ErrCode":0,"ErrMsg":"","TotalCount":n,"Datas":[rows]}.
 */
class FundTransferStrategyStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/FundMNewApi/FundMNTransforStrategy") || path.endsWith("/FundMNewApi/FundMNTransformation");
    }

    byte[] answer(String path, Map<String, String> form) throws Exception {
        boolean named = path.endsWith("/FundMNTransformation");
        List<String> codes = java.util.Arrays.asList((form.get("FCODE") == null ? "" : form.get("FCODE")).split(","));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        byte[] data = StubServer.read("fund/transferstrategy.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (!named || codes.contains(row.get("FCODE").getAsString())) {
                    rows.add(row);
                }
            }
        }
        final String column = form.get("SYL") == null ? "" : form.get("SYL").trim();
        if (column.length() > 0) {
            final int sign = "asc".equals(form.get("Sort")) ? 1 : -1;
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return sign * Double.compare(number(a, column), number(b, column));
                }
            });
        }
        int size = Math.max(1, toInt(form.get("PageSize"), 30));
        int page = Math.max(1, toInt(form.get("PageIndex"), 1));
        JsonArray datas = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            JsonObject row = rows.get(i);
            row.addProperty("SYL", column.length() > 0 && row.has(column) ? row.get(column).getAsString() : "");
            datas.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrCode", 0);
        answer.addProperty("ErrMsg", "");
        answer.addProperty("TotalCount", rows.size());
        answer.add("Datas", datas);
        return answer.toString().getBytes(UTF8);
    }

    private static double number(JsonObject row, String field) {
        try {
            return Double.parseDouble(row.get(field).getAsString());
        } catch (Exception e) {
            return Double.NEGATIVE_INFINITY;
        }
    }

    private static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
