/*
 * Stand-in for the live cash service (the host CashApiConfig.baseUrl names, which cannot be had):
 * POST .../api/MyAccount/GetExchangeList answers the diamond exchange offers of
 * stub-server/live/exchange_items.txt; .../GetMyCurrentCashOutInfo the balance of the caller
 * (by "ctoken" of the JSON body) from stub-server/live/cash_accounts.txt; .../ExchangeDiamond takes
 * the offer's price from that balance and adds its diamonds, while the stand-in runs, refusing an
 * unknown offer, a balance too small, a wrong exchange_num, or a guid already used.
 * .../GetCashHistory pages (page_index from 1, page_size) the caller's withdrawals of
 * stub-server/live/cash_history.txt, newest first; .../GetUserPayAccount answers the caller's
 * withdrawal account of stub-server/live/pay_accounts.txt or the one bound while the stand-in runs;
 * .../BindAliPayAccount binds one, refusing an empty field, an ID number not of 15 or 18 digits
 * (the last may be X), and another identity than the one bound before.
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
    /** Per ctoken, the withdrawal account bound while the stand-in runs. */
    private static final Map<String, JsonObject> boundAccounts = new HashMap<String, JsonObject>();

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
            for (String key : new String[] {"virtualcyNum", "currentVirtualCynum", "receiveVirtualCynum"}) {
                if (account.has(key)) {
                    info.add(key, account.get(key));
                }
            }
            java.math.BigDecimal withdrawn = java.math.BigDecimal.ZERO;
            for (JsonObject item : lines("live/cash_history.txt")) {
                if (ctoken.equals(item.get("owner").getAsString())) {
                    withdrawn = withdrawn.add(item.get("amount").getAsBigDecimal());
                }
            }
            info.addProperty("cashHistoryAmount", withdrawn);
            info.addProperty("bindAli", payAccount(ctoken) != null);
            return ok(reply, info);
        }
        if ("GetCashHistory".equals(action)) {
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonObject item : lines("live/cash_history.txt")) {
                if (ctoken.equals(item.get("owner").getAsString())) {
                    item.remove("owner");
                    mine.add(0, item);
                }
            }
            int page = request.has("page_index") ? request.get("page_index").getAsInt() : 1;
            int size = request.has("page_size") ? request.get("page_size").getAsInt() : 15;
            if (page < 1 || size < 1) {
                return refuse(reply, "参数错误");
            }
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                items.add(mine.get(i));
            }
            return ok(reply, items);
        }
        if ("GetUserPayAccount".equals(action)) {
            JsonObject payAccount = payAccount(ctoken);
            if (payAccount == null) {
                return refuse(reply, "未绑定提现账户");
            }
            return ok(reply, payAccount);
        }
        if ("BindAliPayAccount".equals(action)) {
            String[] keys = {"certificateName", "certificateNo", "payAccountNo", "payAccountName"};
            JsonObject payAccount = new JsonObject();
            for (String key : keys) {
                String value = string(request, key);
                if (value == null || value.trim().length() == 0) {
                    return refuse(reply, "请填写完整的提现信息");
                }
                payAccount.addProperty(key, value.trim());
            }
            if (!payAccount.get("certificateNo").getAsString().matches("\\d{15}|\\d{17}[0-9Xx]")) {
                return refuse(reply, "身份证号格式不正确");
            }
            JsonObject before = payAccount(ctoken);
            if (before != null && (!before.get("certificateNo").equals(payAccount.get("certificateNo"))
                    || !before.get("certificateName").equals(payAccount.get("certificateName")))) {
                return refuse(reply, "身份信息不可修改");
            }
            boundAccounts.put(ctoken, payAccount);
            return ok(reply, null);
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

    private static JsonObject payAccount(String ctoken) throws Exception {
        JsonObject bound = boundAccounts.get(ctoken);
        if (bound != null) {
            return bound;
        }
        for (JsonObject line : lines("live/pay_accounts.txt")) {
            if (ctoken.equals(line.get("owner").getAsString())) {
                line.remove("owner");
                return line;
            }
        }
        return null;
    }

    static synchronized void resetBalances() {
        accounts.clear();
    }

    static JsonObject account(String ctoken) throws Exception {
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
