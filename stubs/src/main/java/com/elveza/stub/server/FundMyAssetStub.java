/*
 * Stand-in for the fund account server's fixed-term bags of the old assets page (which cannot be
 * had): the customer's bags (POST /fundtrade/User/home/MyAssetFixedBag); the totals (MyAssetMain)
 * are FundAccountInfoStub's, the held products (MyAssetMyFundInfoList) FundTradeStub's.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * fund/myassetbags.txt holds one JSON object a line: a customer's Uid and the list
 * MyAssetFixedBagItemDetailList; the form's Uid picks the line, whose list is answered. An unknown
 * Uid is {"Success":false,"FirstError":...}.
 */
class FundMyAssetStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String HOME = "/fundtrade/User/home/";

    boolean handles(String path) {
        return path.equals(HOME + "MyAssetFixedBag");
    }

    byte[] answer(String path, Map<String, String> query, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JsonObject customer = null;
        byte[] file = StubServer.read("fund/myassetbags.txt");
        for (String line : new String(file == null ? new byte[0] : file, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (row.get("Uid").getAsString().equals(params.get("Uid"))) {
                    customer = row;
                }
            }
        }
        JsonObject answer = new JsonObject();
        if (customer == null) {
            answer.addProperty("Success", false);
            answer.addProperty("FirstError", "客户不存在");
            return answer.toString().getBytes(UTF8);
        }
        JsonObject data = new JsonObject();
        data.add("MyAssetFixedBagItemDetailList", list(customer, "MyAssetFixedBagItemDetailList"));
        answer.addProperty("Success", true);
        answer.add("Data", data);
        return answer.toString().getBytes(UTF8);
    }

    private static JsonArray list(JsonObject customer, String key) {
        return customer.has(key) ? customer.getAsJsonArray(key) : new JsonArray();
    }
}
