/*
 * Stand-in for the fund market and config servers (which cannot be had): the fixed-income page's
 * list (POST .../FundMNewApi/fundmnfixedincome) and header (POST .../config/FixedIncomeFinance/),
 * and the sale reminder (POST .../FundMNewApi/FundMNToken, FundMNRemind and
 * FundMNGDLCRemindInfoList), answered from fund/fixedincome.txt, fund/fixedincomemodules.txt and
 * the reminder settings stored here.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * FundMNToken: the form's Uid gets the token "T" + Uid ({"ErrCode":0,"Datas":token}).
 * FundMNRemind with Operation "a" stores REMINDTYPEINFO ("SALEAUTOTERMSTART_" + the setting) for
 * the token in Uid; with "g" it answers {"ErrCode":0,"Datas":[{"SETVALUE":setting}]} when the token
 * has a non-empty stored setting, else "Datas":[]. FundMNGDLCRemindInfoList: the products of
 * fund/fixedincome.txt (one JSON object a line) in file order, and in "Expansion":{"Datas":n} how
 * many of them are on sale (SELLSTATE "0").
 * fundmnfixedincome: the products of the form's ProductType (its PRODUCTTYPE; "0" is all), page
 * pageindex of Pagesize rows, with "TotalCount" and in "Expansion":{"Datas":[{"period":p,
 * "PROFITANNUAL":the highest of that PERIOD}]}. config/FixedIncomeFinance/: {"resultCode":0,
 * "datas":{"Modules":[the modules of fund/fixedincomemodules.txt, one JSON object a line]}}.
 */
class FundFixedIncomeStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PREFIX = "SALEAUTOTERMSTART_";
    /** Token to the setting stored for it since the server started. */
    private final Map<String, String> settings = new HashMap<String, String>();

    boolean handles(String path) {
        return path.endsWith("/FundMNewApi/FundMNToken") || path.endsWith("/FundMNewApi/FundMNRemind")
                || path.endsWith("/FundMNewApi/FundMNGDLCRemindInfoList")
                || path.endsWith("/FundMNewApi/fundmnfixedincome") || path.endsWith("/config/FixedIncomeFinance/");
    }

    synchronized void reset() {
        settings.clear();
    }

    private static java.util.List<JsonObject> rows(String name) throws java.io.IOException {
        java.util.List<JsonObject> rows = new java.util.ArrayList<JsonObject>();
        byte[] data = StubServer.read(name);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() > 0) {
                rows.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        return rows;
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static byte[] fixedIncome(Map<String, String> form) throws java.io.IOException {
        String type = form.get("ProductType");
        java.util.List<JsonObject> hits = new java.util.ArrayList<JsonObject>();
        Map<String, JsonObject> best = new java.util.TreeMap<String, JsonObject>();
        for (JsonObject row : rows("fund/fixedincome.txt")) {
            if (type == null || "0".equals(type) || type.equals(row.get("PRODUCTTYPE").getAsString())) {
                hits.add(row);
            }
            String period = row.get("PERIOD").getAsString();
            float rate = Float.parseFloat(row.get("PROFITANNUAL").getAsString().replace("%", ""));
            JsonObject top = best.get(period);
            if (top == null || rate > Float.parseFloat(top.get("PROFITANNUAL").getAsString().replace("%", ""))) {
                JsonObject entry = new JsonObject();
                entry.addProperty("period", toInt(period, 0));
                entry.addProperty("PROFITANNUAL", row.get("PROFITANNUAL").getAsString());
                best.put(period, entry);
            }
        }
        int size = Math.max(1, toInt(form.get("Pagesize"), 10));
        int page = Math.max(1, toInt(form.get("pageindex"), 1));
        JsonArray datas = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            datas.add(hits.get(i));
        }
        JsonArray periods = new JsonArray();
        for (JsonObject entry : best.values()) {
            periods.add(entry);
        }
        JsonObject expansion = new JsonObject();
        expansion.add("Datas", periods);
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrCode", 0);
        answer.addProperty("ErrMsg", "");
        answer.addProperty("TotalCount", hits.size());
        answer.add("Datas", datas);
        answer.add("Expansion", expansion);
        return answer.toString().getBytes(UTF8);
    }

    synchronized byte[] answer(String path, Map<String, String> form) throws Exception {
        if (path.endsWith("/fundmnfixedincome")) {
            return fixedIncome(form);
        }
        if (path.endsWith("/config/FixedIncomeFinance/")) {
            JsonArray modules = new JsonArray();
            for (JsonObject module : rows("fund/fixedincomemodules.txt")) {
                modules.add(module);
            }
            JsonObject datas = new JsonObject();
            datas.add("Modules", modules);
            JsonObject config = new JsonObject();
            config.addProperty("resultCode", 0);
            config.add("datas", datas);
            return config.toString().getBytes(UTF8);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrCode", 0);
        answer.addProperty("ErrMsg", "");
        if (path.endsWith("/FundMNToken")) {
            String uid = form.get("Uid");
            answer.addProperty("Datas", "T" + (uid == null ? "" : uid));
        } else if (path.endsWith("/FundMNRemind")) {
            String token = String.valueOf(form.get("Uid"));
            JsonArray datas = new JsonArray();
            if ("a".equals(form.get("Operation"))) {
                String info = form.get("REMINDTYPEINFO");
                settings.put(token, info != null && info.startsWith(PREFIX) ? info.substring(PREFIX.length()) : "");
            } else {
                String setting = settings.get(token);
                if (setting != null && setting.length() > 0) {
                    JsonObject row = new JsonObject();
                    row.addProperty("SETVALUE", setting);
                    datas.add(row);
                }
            }
            answer.add("Datas", datas);
        } else {
            JsonArray datas = new JsonArray();
            int onSale = 0;
            for (JsonObject row : rows("fund/fixedincome.txt")) {
                if ("0".equals(row.get("SELLSTATE").getAsString())) {
                    onSale++;
                }
                datas.add(row);
            }
            answer.add("Datas", datas);
            JsonObject expansion = new JsonObject();
            expansion.addProperty("Datas", onSale);
            answer.add("Expansion", expansion);
        }
        return answer.toString().getBytes(UTF8);
    }
}
