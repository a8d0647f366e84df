/*
 * Stand-in for the live cash service (the host CashApiConfig.baseUrl names, which cannot be had):
 * POST .../api/MyAccount/GetExchangeList answers the diamond exchange offers of
 * stub-server/live/exchange_items.txt; .../GetMyCurrentCashOutInfo the balance of the caller
 * (by "ctoken" of the JSON body) from stub-server/live/cash_accounts.txt; .../ExchangeDiamond takes
 * the offer's price from that balance and adds its diamonds, while the stand-in runs, refusing an
 * unknown offer, a balance too small, a wrong exchange_num, or a guid already used.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** {"result":1,"message":"","data":...}; without a ctoken {"result":0,"message":"请先登录"}. */
final class LiveCashStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PREFIX = "/livecash/api/MyAccount/";

    /** Per ctoken, the balance after the exchanges made while the stand-in runs. */
    private static final Map<String, JsonObject> accounts = new HashMap<String, JsonObject>();
    private static final Set<String> usedGuids = new HashSet<String>();

    static boolean handles(String path) {
        return path.startsWith(PREFIX);
    }

    static synchronized byte[] answer(String path, byte[] requestBody) throws Exception {
        JsonObject request = requestBody == null || requestBody.length == 0 ? new JsonObject()
                : new JsonParser().parse(new String(requestBody, UTF8)).getAsJsonObject();
        String action = path.substring(PREFIX.length());
        JsonObject reply = new JsonObject();
        if ("GetExchangeList".equals(action)) {
            JsonArray items = new JsonArray();
            for (JsonObject item : lines("live/exchange_items.txt")) {
                items.add(item);
            }
            return ok(reply, items);
        }
        String ctoken = string(request, "ctoken");
        if (ctoken == null || ctoken.length() == 0) {
            return refuse(reply, "请先登录");
        }
        JsonObject account = account(ctoken);
        if (account == null) {
            return refuse(reply, "账户不存在");
        }
        if ("GetMyCurrentCashOutInfo".equals(action)) {
            JsonObject info = new JsonObject();
            info.addProperty("availableVirtualCynum", account.get("availableVirtualCynum").getAsInt());
            return ok(reply, info);
        }
        if ("ExchangeDiamond".equals(action)) {
            JsonObject offer = null;
            for (JsonObject item : lines("live/exchange_items.txt")) {
                if (item.get("exchange_id").getAsString().equals(string(request, "exchange_id"))) {
                    offer = item;
                }
            }
            if (offer == null) {
                return refuse(reply, "兑换项不存在");
            }
            int price = offer.get("exchange_virtual_num").getAsInt();
            String guid = string(request, "guid");
            if (guid == null || !usedGuids.add(ctoken + "/" + guid)) {
                return refuse(reply, "重复的请求");
            }
            if (request.get("exchange_num") == null || request.get("exchange_num").getAsInt() != price) {
                return refuse(reply, "兑换数量不符");
            }
            int balance = account.get("availableVirtualCynum").getAsInt();
            if (balance < price) {
                return refuse(reply, "余额不足");
            }
            account.addProperty("availableVirtualCynum", balance - price);
            account.addProperty("diamond", account.get("diamond").getAsInt() + offer.get("exchange_diamond_num").getAsInt());
            return ok(reply, null);
        }
        return null;
    }

    private static JsonObject account(String ctoken) throws Exception {
        JsonObject account = accounts.get(ctoken);
        if (account == null) {
            for (JsonObject line : lines("live/cash_accounts.txt")) {
                if (ctoken.equals(line.get("owner").getAsString())) {
                    account = line;
                    accounts.put(ctoken, account);
                }
            }
        }
        return account;
    }

    private static byte[] ok(JsonObject reply, JsonElement data) {
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        if (data != null) {
            reply.add("data", data);
        }
        return reply.toString().getBytes(UTF8);
    }

    private static byte[] refuse(JsonObject reply, String message) {
        reply.addProperty("result", 0);
        reply.addProperty("message", message);
        return reply.toString().getBytes(UTF8);
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static List<JsonObject> lines(String file) throws Exception {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        byte[] data = StubServer.read(file);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                rows.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        return rows;
    }
}
