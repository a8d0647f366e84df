/*
 * Stand-in for the fund data server's fixed-investment ranking of the old plan list (which cannot
 * be had): GET /FundWebServices/FundDataForMobile.aspx?t=invest&lx=<type>&sort=<field>,<desc|asc>
 * &page=<start>,<count>.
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
 * fund/throwranks.txt holds one JSON object a line: a fund's FCODE, SHORTNAME, LX (its tab: 1
 * stock, 2 mixed, 3 bond, 4 index, 5 QDII), FSRQ, DWJZ, its plan returns DT_1N, DT_2N, DT_3N, DT_5N
 * (empty when the fund is younger) and BUY. lx 0 takes every fund, another lx the funds of that
 * tab; they are sorted by the sort field (returns as numbers, empty ones last) and the page
 * "start,count" of them is answered as {"Datas":[...],"TotalCount":n}.
 */
class FundThrowRankStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PATH = "/FundWebServices/FundDataForMobile.aspx";

    boolean handles(String path, Map<String, String> query) {
        return path.equals(PATH) && "invest".equals(query.get("t"));
    }

    byte[] answer(Map<String, String> query) throws Exception {
        String type = query.get("lx") == null ? "0" : query.get("lx");
        List<JsonObject> funds = new ArrayList<JsonObject>();
        byte[] file = StubServer.read("fund/throwranks.txt");
        for (String line : new String(file == null ? new byte[0] : file, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (type.equals("0") || type.equals(row.get("LX").getAsString())) {
                    funds.add(row);
                }
            }
        }
        String[] sort = (query.get("sort") == null ? "dt_1n,desc" : query.get("sort")).split(",");
        final String field = sort[0].toUpperCase();
        final boolean desc = sort.length < 2 || !sort[1].equals("asc");
        Collections.sort(funds, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                Double x = number(a, field);
                Double y = number(b, field);
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : 1) : -1;
                }
                return desc ? y.compareTo(x) : x.compareTo(y);
            }
        });
        String[] page = (query.get("page") == null ? "0,20" : query.get("page")).split(",");
        int start = Integer.parseInt(page[0].trim());
        int count = page.length > 1 ? Integer.parseInt(page[1].trim()) : 20;
        JsonArray datas = new JsonArray();
        for (int i = Math.max(start, 0); i < funds.size() && i < start + count; i++) {
            datas.add(funds.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("Datas", datas);
        answer.addProperty("TotalCount", funds.size());
        return answer.toString().getBytes(UTF8);
    }

    private static Double number(JsonObject row, String field) {
        try {
            return Double.valueOf(row.get(field).getAsString());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
