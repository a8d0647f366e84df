/*
 * Stand-in for the fund market server (which cannot be had): the net-value list
 * (POST .../FundMNewApi/FundMNNetNewList) and the fund search (.../FundMSearchApi/FundSearchNewFunds),
 * answered from fund/netvalues.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fund/netvalues.txt: one JSON object a line (FCODE, SHORTNAME, FUNDTYPE, FSRQ, DWJZ, LJJZ, RZDF,
 * ISBUY). Parameters come as form fields or in the query string.
 * <ul>
 * <li>Net-value list: the rows of FundType ("0" or none is every type), sorted by the SortColumn
 * field (numbers compared as numbers; none keeps file order), Sort "asc" or else descending, page
 * pageIndex (from 1) of pageSize rows. Answer {"ErrCode":0,"ErrMsg":"","TotalCount":n,
 * "Datas":[[rows]],"Expansion":[date]}: the page as one group under the newest net-value date of
 * its rows (none when the page is empty). An unknown sort field is refused with ErrCode 1.</li>
 * <li>Search: the rows whose code or name contains KEY, page pageIndex (from 1) of pageSize of
 * them, as {"ErrCode":0,"ErrMsg":"","TotalCount":n,"Datas":[rows]}; an empty KEY is refused with
 * ErrCode 1.</li>
 * </ul>
 */
class FundStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String NET_LIST = "/FundMNewApi/FundMNNetNewList";
    private static final String SEARCH = "/FundMSearchApi/FundSearchNewFunds";

    boolean handles(String path) {
        return path.endsWith(NET_LIST) || path.endsWith(SEARCH);
    }

    byte[] answer(String path, Map<String, String> query, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        // Form fields (application/x-www-form-urlencoded) join the query's parameters.
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        List<JsonObject> rows = rows();
        JsonObject answer = new JsonObject();
        if (path.endsWith(SEARCH)) {
            String key = params.get("KEY");
            if (key == null || key.trim().length() == 0) {
                return error("key is empty");
            }
            int size = Math.max(1, toInt(params.get("pageSize"), 20));
            int page = Math.max(1, toInt(params.get("pageIndex"), 1));
            JsonArray found = new JsonArray();
            int total = 0;
            for (JsonObject row : rows) {
                if (str(row, "FCODE").contains(key.trim()) || str(row, "SHORTNAME").contains(key.trim())) {
                    total++;
                    if (total > (page - 1) * size && total <= page * size) {
                        found.add(row);
                    }
                }
            }
            answer.addProperty("ErrCode", 0);
            answer.addProperty("ErrMsg", "");
            answer.addProperty("TotalCount", total);
            answer.add("Datas", found);
            return answer.toString().getBytes(UTF8);
        }
        String type = params.get("FundType");
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject row : rows) {
            if (type == null || type.length() == 0 || "0".equals(type) || type.equals(str(row, "FUNDTYPE"))) {
                hits.add(row);
            }
        }
        final String column = params.get("SortColumn");
        if (column != null && column.length() > 0) {
            if (!rows.isEmpty() && !rows.get(0).has(column)) {
                return error("unknown sort column " + column);
            }
            final boolean ascending = "asc".equalsIgnoreCase(params.get("Sort"));
            Collections.sort(hits, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    int c = compareValues(str(a, column), str(b, column));
                    return ascending ? c : -c;
                }
            });
        }
        int size = Math.max(1, toInt(params.get("pageSize"), 20));
        int page = Math.max(1, toInt(params.get("pageIndex"), 1));
        JsonArray group = new JsonArray();
        String date = "";
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            group.add(hits.get(i));
            if (str(hits.get(i), "FSRQ").compareTo(date) > 0) {
                date = str(hits.get(i), "FSRQ");
            }
        }
        JsonArray datas = new JsonArray();
        JsonArray expansion = new JsonArray();
        if (group.size() > 0) {
            datas.add(group);
            expansion.add(date);
        }
        answer.addProperty("ErrCode", 0);
        answer.addProperty("ErrMsg", "");
        answer.addProperty("TotalCount", hits.size());
        answer.add("Datas", datas);
        answer.add("Expansion", expansion);
        return answer.toString().getBytes(UTF8);
    }

    private static byte[] error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrCode", 1);
        answer.addProperty("ErrMsg", message);
        answer.addProperty("TotalCount", 0);
        return answer.toString().getBytes(UTF8);
    }

    private static int compareValues(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static List<JsonObject> rows() throws Exception {
        byte[] data = StubServer.read("fund/netvalues.txt");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                rows.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        return rows;
    }

    private static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int toInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
