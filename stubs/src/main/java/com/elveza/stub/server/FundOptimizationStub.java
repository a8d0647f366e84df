/*
 * Stand-in for the fund app's config server (which cannot be had): the optimised-fund modules
 * (POST .../config/FundOptimization/ with the market config's form fields, or GET with them as the
 * query, as the self tab's list asks), answered from
 * fund/optimization.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * fund/optimization.txt: one JSON object a line, a module of optimised funds as the config server
 * sends it (PicTitle, PicSubTitle, PicUrl, Description, MoreText, MoreLink, Items with FundCode,
 * FundName, Tag, Comments, YieldRateList, Link), with AppName the app it is for. The form's (or
 * query's) appName picks the modules; answer {"resultCode":0,"resultMessage":"","datas":{"Modules":[the
 * rows without AppName]}}, with an empty Modules array when none is for that app.
 */
class FundOptimizationStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/config/FundOptimization/");
    }

    byte[] answer(Map<String, String> form) throws Exception {
        String app = form.get("appName");
        JsonArray modules = new JsonArray();
        byte[] data = StubServer.read("fund/optimization.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (app != null && app.equals(row.get("AppName").getAsString())) {
                row.remove("AppName");
                modules.add(row);
            }
        }
        JsonObject datas = new JsonObject();
        datas.add("Modules", modules);
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", 0);
        answer.addProperty("resultMessage", "");
        answer.add("datas", datas);
        return answer.toString().getBytes(UTF8);
    }
}
