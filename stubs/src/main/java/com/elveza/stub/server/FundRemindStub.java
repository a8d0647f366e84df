/*
 * Stand-in for the fund market server (which cannot be had): the fixed-income sale reminder
 * (POST .../FundMNewApi/FundMNToken, FundMNRemind and FundMNGDLCRemindInfoList), answered from
 * fund/saleremind.txt and the reminder settings stored here.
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
 * fund/saleremind.txt (one JSON object a line) in file order, and in "Expansion":{"Datas":n} how
 * many of them are on sale (SELLSTATE "0").
 */
class FundRemindStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PREFIX = "SALEAUTOTERMSTART_";
    /** Token to the setting stored for it since the server started. */
    private final Map<String, String> settings = new HashMap<String, String>();

    boolean handles(String path) {
        return path.endsWith("/FundMNewApi/FundMNToken") || path.endsWith("/FundMNewApi/FundMNRemind")
                || path.endsWith("/FundMNewApi/FundMNGDLCRemindInfoList");
    }

    synchronized void reset() {
        settings.clear();
    }

    synchronized byte[] answer(String path, Map<String, String> form) throws Exception {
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
            byte[] data = StubServer.read("fund/saleremind.txt");
            for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
                if (line.trim().length() == 0) {
                    continue;
                }
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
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
