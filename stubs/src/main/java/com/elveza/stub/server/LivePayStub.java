/*
 * Stand-in for the live recharge service (the host CashApiConfig.baseUrl names, which cannot be
 * had): POST .../api/Trade/GetPayPageInfo answers the ways to pay and the diamond offers of
 * stub-server/live/pay_page.txt with the caller's diamonds (the balance LiveCashStub keeps per
 * ctoken); .../createOrderInfoAli makes an order of a known offer (diamondId) for a signed-in
 * caller; .../PayCallBackAli and .../PayCallBackWeixin check an order made here: no payment client
 * pays here, so every order stays unpaid (trade state "2") and the diamonds are unchanged;
 * .../CreateOrderInfoWeixin is refused (no WeChat payment here).
 */
package com.elveza.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/** {"result":1,"message":"","data":...}; without a ctoken {"result":0,"message":"请先登录"}. */
final class LivePayStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PREFIX = "/livecash/api/Trade/";

    /** The orders made while the stand-in runs: trade number to the ctoken that made it. */
    private static final Map<String, String> orders = new HashMap<String, String>();
    private static long nextOrder = 1;

    static boolean handles(String path) {
        return path.startsWith(PREFIX);
    }

    static byte[] answer(String path, byte[] requestBody) throws Exception {
        synchronized (LiveCashStub.class) {
            JsonObject request = requestBody == null || requestBody.length == 0 ? new JsonObject()
                    : new JsonParser().parse(new String(requestBody, UTF8)).getAsJsonObject();
            String action = path.substring(PREFIX.length());
            JsonObject reply = new JsonObject();
            String ctoken = string(request, "ctoken");
            if (ctoken == null || ctoken.length() == 0) {
                return refuse(reply, "请先登录");
            }
            JsonObject account = LiveCashStub.account(ctoken);
            long diamonds = account == null ? 0 : account.get("diamond").getAsLong();
            byte[] data = StubServer.read("live/pay_page.txt");
            JsonObject page = new JsonParser().parse(new String(data == null ? "{}".getBytes(UTF8) : data, UTF8)).getAsJsonObject();
            if ("GetPayPageInfo".equals(action)) {
                page.addProperty("diamondNum", diamonds);
                return ok(reply, page);
            }
            if ("createOrderInfoAli".equals(action)) {
                String offer = string(request, "diamondId");
                JsonObject item = null;
                for (JsonElement element : page.getAsJsonArray("payInfoItemList")) {
                    if (element.getAsJsonObject().get("diamondNo").getAsString().equals(offer)) {
                        item = element.getAsJsonObject();
                    }
                }
                if (item == null) {
                    return refuse(reply, "充值档位不存在");
                }
                String tradeNo = "LZ" + (nextOrder++);
                orders.put(tradeNo, ctoken);
                JsonObject order = new JsonObject();
                order.addProperty("outTradeNo", tradeNo);
                order.addProperty("orderinfo", "out_trade_no=" + tradeNo + "&total_fee=" + item.get("amount").getAsString());
                return ok(reply, order);
            }
            if ("PayCallBackAli".equals(action) || "PayCallBackWeixin".equals(action)) {
                String tradeNo = string(request, "outTradeNo");
                if (tradeNo == null || !ctoken.equals(orders.get(tradeNo))) {
                    return refuse(reply, "订单不存在");
                }
                JsonObject state = new JsonObject();
                state.addProperty("outTradeNo", tradeNo);
                state.addProperty("tradeState", "2");
                state.addProperty("myDiamondNum", diamonds);
                return ok(reply, state);
            }
            if ("CreateOrderInfoWeixin".equals(action)) {
                return refuse(reply, "暂不支持微信支付");
            }
            return refuse(reply, "unknown action");
        }
    }

    private static String string(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static byte[] ok(JsonObject reply, JsonElement data) {
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.add("data", data);
        return reply.toString().getBytes(UTF8);
    }

    private static byte[] refuse(JsonObject reply, String message) {
        reply.addProperty("result", 0);
        reply.addProperty("message", message);
        return reply.toString().getBytes(UTF8);
    }
}
