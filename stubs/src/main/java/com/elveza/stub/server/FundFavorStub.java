/*
 * Stand-in for the fund market server (which cannot be had): a passport user's favourite funds
 * (POST .../FundMNewApi/FundMNFavorCodeList: list, add, delete, update), answered from
 * fund/favorcodes.txt and the changes stored here, and the favourites' figures
 * (POST .../FundMNewApi/FundMNFInfo) and the money and wealth favourites' figures (POST
 * .../FundMHandler/FundFInfo.ashx), answered from fund/netvalues.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fund/favorcodes.txt: one JSON object a line, a passport user (Uid) and the favourites (Funds:
 * Fcode, Eitime, IsRemind), newest first. FundMNFavorCodeList works on the form's Uid: Operation
 * "a" puts the codes of Fcodes (joined by ",") on top, dated today; "d" removes them; "u" with
 * "code|date" entries adds those not yet held (none: the list stays), and with bare codes replaces
 * the list by them, the last on top (as the manager sends its order), keeping each held fund's date
 * and reminder. Every
 * operation answers {"ErrCode":0,"Datas":[the list],"TotalCount":n}. FundMNFInfo answers the rows
 * of fund/netvalues.txt whose FCODE is in Fcodes, in that order or by SortColumn (GSZZL or
 * NAVCHGRT) and Sort (asc/desc), page pageIndex of pageSize, as FCODE, SHORTNAME, PDATE, NAV,
 * ACCNAV, NAVCHGRT, GSZ, GSZZL, GZTIME, with the latest GZTIME and FSRQ in Expansion. FundFInfo.ashx
 * answers the same way the rows whose FUNDTYPE is the form's FundType (35 money, 2949 wealth), NAV
 * being their WFSY (income per 10,000 shares) and ACCNAV their QRNH (seven-day annual yield), sorted
 * by SortColumn (NAV or ACCNAV).
 */
class FundFavorStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Map<String, List<JsonObject>> favors = new HashMap<String, List<JsonObject>>();

    boolean handles(String path) {
        return path.endsWith("/FundMNewApi/FundMNFavorCodeList") || path.endsWith("/FundMNewApi/FundMNFInfo")
                || path.endsWith("/FundMHandler/FundFInfo.ashx");
    }

    synchronized void reset() {
        favors.clear();
    }

    synchronized byte[] answer(String path, Map<String, String> form) throws Exception {
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrCode", 0);
        answer.addProperty("ErrMsg", "");
        JsonArray datas = new JsonArray();
        String codes = form.get("Fcodes") == null ? "" : form.get("Fcodes");
        if (path.endsWith("/FundMNFInfo") || path.endsWith("/FundFInfo.ashx")) {
            return figures(answer, codes, form, path.endsWith(".ashx"));
        }
        List<JsonObject> list = favors(form.get("Uid"));
        String op = form.get("Operation");
        List<JsonObject> named = new ArrayList<JsonObject>();
        for (String entry : codes.split(",")) {
            if (entry.trim().length() > 0) {
                String[] parts = entry.trim().split("\\|");
                JsonObject held = find(list, parts[0]);
                JsonObject fund = held != null ? held : new JsonObject();
                fund.addProperty("Fcode", parts[0]);
                if (held == null) {
                    fund.addProperty("Eitime", parts.length > 1 ? parts[1] : new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    fund.addProperty("IsRemind", "0");
                }
                named.add(fund);
            }
        }
        if ("a".equals(op) || "d".equals(op)) {
            list.removeAll(named);
            if ("a".equals(op)) {
                list.addAll(0, named);
            }
        } else if ("u".equals(op) && codes.contains("|")) {
            named.removeAll(list);
            list.addAll(0, named);
        } else if ("u".equals(op) && !named.isEmpty()) {
            Collections.reverse(named);
            list.clear();
            list.addAll(named);
        }
        for (JsonObject fund : list) {
            datas.add(fund);
        }
        answer.add("Datas", datas);
        answer.addProperty("TotalCount", list.size());
        return answer.toString().getBytes(UTF8);
    }

    private List<JsonObject> favors(String uid) throws Exception {
        List<JsonObject> list = favors.get(uid);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            for (JsonObject row : rows("fund/favorcodes.txt")) {
                if (row.get("Uid").getAsString().equals(uid)) {
                    for (JsonElement fund : row.getAsJsonArray("Funds")) {
                        list.add(fund.getAsJsonObject());
                    }
                }
            }
            favors.put(uid, list);
        }
        return list;
    }

    private static JsonObject find(List<JsonObject> list, String code) {
        for (JsonObject fund : list) {
            if (fund.get("Fcode").getAsString().equals(code)) {
                return fund;
            }
        }
        return null;
    }

    private static byte[] figures(JsonObject answer, String codes, Map<String, String> form, boolean money) throws Exception {
        List<String> wanted = java.util.Arrays.asList(codes.split(","));
        List<JsonObject> found = new ArrayList<JsonObject>();
        JsonObject expansion = new JsonObject();
        String[][] names = { { "FCODE", "FCODE" }, { "SHORTNAME", "SHORTNAME" }, { "PDATE", "FSRQ" }, { "NAV", "DWJZ" },
                { "ACCNAV", "LJJZ" }, { "NAVCHGRT", "RZDF" }, { "GSZ", "GSZ" }, { "GSZZL", "GSZZL" }, { "GZTIME", "GZTIME" } };
        if (money) {
            names[3][1] = "WFSY";
            names[4][1] = "QRNH";
        }
        for (JsonObject row : rows("fund/netvalues.txt")) {
            if (wanted.contains(row.get("FCODE").getAsString())
                    && (!money || row.get("FUNDTYPE").getAsString().equals(form.get("FundType")))) {
                JsonObject fund = new JsonObject();
                for (String[] name : names) {
                    fund.addProperty(name[0], row.has(name[1]) ? row.get(name[1]).getAsString() : "");
                }
                found.add(fund);
                for (String latest : new String[] { "GZTIME", "FSRQ" }) {
                    if (row.has(latest) && (!expansion.has(latest) || row.get(latest).getAsString().compareTo(expansion.get(latest).getAsString()) > 0)) {
                        expansion.add(latest, row.get(latest));
                    }
                }
            }
        }
        final List<String> order = wanted;
        final String column = form.get("SortColumn");
        final int sign = "desc".equals(form.get("Sort")) ? -1 : 1;
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (column == null) {
                    return order.indexOf(a.get("FCODE").getAsString()) - order.indexOf(b.get("FCODE").getAsString());
                }
                return sign * Double.compare(number(a.get(column).getAsString()), number(b.get(column).getAsString()));
            }
        });
        int size = form.get("pageSize") == null ? found.size() : Integer.parseInt(form.get("pageSize"));
        int from = form.get("pageIndex") == null ? 0 : (Integer.parseInt(form.get("pageIndex")) - 1) * size;
        JsonArray datas = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(found.size(), from + size); i++) {
            datas.add(found.get(i));
        }
        answer.add("Datas", datas);
        answer.addProperty("TotalCount", found.size());
        answer.add("Expansion", expansion);
        return answer.toString().getBytes(UTF8);
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NEGATIVE_INFINITY;
        }
    }

    private static List<JsonObject> rows(String name) throws Exception {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        byte[] data = StubServer.read(name);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() > 0) {
                rows.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        return rows;
    }
}
