/*
 * Stand-in for the fund applet server (ServerAddressManager's mini-program domain:
 * ConfigApplet/AppletApi/GetAppletList and GetAppletPackageById, which cannot be had), answered
 * from fund/applets.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * fund/applets.txt: one JSON object a line, a mini program (appId, appName, company, and the md5
 * and url of its package where one is served). The
 * list answers all of them as {"resultCode":0,"datas":[...]}; the package of one appId answers its
 * row as the released one, {"resultCode":0,"datas":{"productList":[row]}}, and an unknown appId
 * resultCode 1.
 */
class AppletStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static boolean handles(String path) {
        return path.endsWith("/ConfigApplet/AppletApi/GetAppletList") || path.endsWith("/ConfigApplet/AppletApi/GetAppletPackageById");
    }

    static byte[] answer(String path, Map<String, String> query) throws Exception {
        boolean list = path.endsWith("/GetAppletList");
        JsonArray rows = new JsonArray();
        byte[] file = StubServer.read("fund/applets.txt");
        for (String line : new String(file == null ? new byte[0] : file, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (list || row.get("appId").getAsString().equals(query.get("appId"))) {
                rows.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", rows.size() == 0 && !list ? 1 : 0);
        if (list) {
            answer.add("datas", rows);
        } else {
            JsonObject datas = new JsonObject();
            datas.add("productList", rows);
            answer.add("datas", datas);
        }
        return answer.toString().getBytes(UTF8);
    }
}
