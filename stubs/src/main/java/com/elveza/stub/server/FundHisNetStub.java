/*
 * Stand-in for the fund market server (which cannot be had): the history of net values of one fund
 * (GET or POST .../FundMNewApi/FundMNHisNetList), answered from fund/hisnet.txt.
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
 * fund/hisnet.txt: one JSON object a line (FCODE, FSRQ, DWJZ, LJJZ, JZZZL). The rows of FCODE,
 * the first page the newest, each page oldest date first (the detail page plots them in order and
 * lists them from the last); RANGE y / 3y / 6y / 1n keeps the rows within one, three, six or twelve months
 * of the fund's newest date, 3n / 5n within three or five years, n or ln (or none) keeps all; pageIndex (from 1) and pageSize page them (no
 * pageSize: all). Answer {"ErrCode":0,"ErrMsg":"","TotalCount":n,"Datas":[rows]}; no FCODE or an
 * unknown RANGE is refused with ErrCode 1.
 */
class FundHisNetStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static boolean handles(String path) {
        return path.endsWith("/FundMNewApi/FundMNHisNetList");
    }

    static byte[] answer(Map<String, String> form) throws Exception {
        String code = form.get("FCODE");
        String range = form.get("RANGE") == null ? "n" : form.get("RANGE");
        int months = "y".equals(range) ? 1 : "3y".equals(range) ? 3 : "6y".equals(range) ? 6
                : "1n".equals(range) ? 12 : "3n".equals(range) ? 36 : "5n".equals(range) ? 60
                : "n".equals(range) || "ln".equals(range) ? 0 : -1;
        JsonObject answer = new JsonObject();
        if (code == null || code.isEmpty() || months < 0) {
            answer.addProperty("ErrCode", 1);
            answer.addProperty("ErrMsg", code == null || code.isEmpty() ? "FCODE missing" : "unknown RANGE");
            answer.add("Datas", new JsonArray());
            return answer.toString().getBytes(UTF8);
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (String line : new String(StubServer.read("fund/hisnet.txt"), UTF8).split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (code.equals(row.get("FCODE").getAsString())) {
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("FSRQ").getAsString().compareTo(a.get("FSRQ").getAsString());
            }
        });
        if (months > 0 && !rows.isEmpty()) {
            String from = monthsBefore(rows.get(0).get("FSRQ").getAsString(), months);
            List<JsonObject> kept = new ArrayList<JsonObject>();
            for (JsonObject row : rows) {
                if (row.get("FSRQ").getAsString().compareTo(from) > 0) {
                    kept.add(row);
                }
            }
            rows = kept;
        }
        int size = toInt(form.get("pageSize"), rows.size());
        int index = Math.max(1, toInt(form.get("pageIndex"), 1));
        JsonArray datas = new JsonArray();
        for (int i = Math.min(rows.size(), index * size) - 1; i >= (index - 1) * size; i--) {
            datas.add(rows.get(i));
        }
        answer.addProperty("ErrCode", 0);
        answer.addProperty("ErrMsg", "");
        answer.addProperty("TotalCount", rows.size());
        answer.add("Datas", datas);
        return answer.toString().getBytes(UTF8);
    }

    private static String monthsBefore(String date, int months) {
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(5, 7)) - months;
        while (month < 1) {
            month += 12;
            year--;
        }
        return String.format("%04d-%02d%s", year, month, date.substring(7));
    }

    private static int toInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
