/*
 * Stand-in for the live gift service (the host CashApiConfig.baseUrl names, which cannot be had):
 * POST .../api/Gift/GetGiftList answers the catalog of stub-server/live/gifts.txt (one gift a
 * line, as JSON) with its version (stub-server/live/gift_version.txt); .../GetGiftDetailListById
 * the gifts whose giftNo is in "giftIds"; .../GetBatchSendOption the counts a gift can be sent in
 * at once; .../SendGift takes the gift's price times sendCount from the sender's diamonds (the
 * balance LiveCashStub keeps per ctoken), refusing an unknown gift, a count below 1 and a balance
 * too small; .../SendBarrage takes the barrage's price (gift type 1001 of the catalog) likewise.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** {"result":1,"message":"","data":...}; a send without a ctoken {"result":0,"message":"请先登录"}. */
final class LiveGiftStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PREFIX = "/livecash/api/Gift/";

    static boolean handles(String path) {
        return path.startsWith(PREFIX);
    }

    static byte[] answer(String path, byte[] requestBody) throws Exception {
        synchronized (LiveCashStub.class) {
            JsonObject request = requestBody == null || requestBody.length == 0 ? new JsonObject()
                    : new JsonParser().parse(new String(requestBody, UTF8)).getAsJsonObject();
            String action = path.substring(PREFIX.length());
            JsonObject reply = new JsonObject();
            if ("GetGiftList".equals(action)) {
                byte[] version = StubServer.read("live/gift_version.txt");
                reply.addProperty("version", version == null ? "" : new String(version, UTF8).trim());
                return ok(reply, catalog(null));
            }
            if ("GetGiftDetailListById".equals(action)) {
                Set<Integer> ids = new HashSet<Integer>();
                if (request.has("giftIds") && request.get("giftIds").isJsonArray()) {
                    for (JsonElement id : request.getAsJsonArray("giftIds")) {
                        ids.add(id.getAsInt());
                    }
                }
                return ok(reply, catalog(ids));
            }
            if ("GetBatchSendOption".equals(action)) {
                JsonArray counts = new JsonArray();
                for (int count : new int[] {1, 10, 66, 188}) {
                    counts.add(count);
                }
                return ok(reply, counts);
            }
            String ctoken = request.has("ctoken") && !request.get("ctoken").isJsonNull() ? request.get("ctoken").getAsString() : null;
            if (ctoken == null || ctoken.length() == 0) {
                return refuse(reply, "请先登录");
            }
            int price;
            if ("SendGift".equals(action)) {
                JsonObject gift = find(request.has("giftNo") ? request.get("giftNo").getAsInt() : -1, -1);
                int count = request.has("sendCount") ? request.get("sendCount").getAsInt() : 0;
                if (gift == null || count < 1) {
                    return refuse(reply, "礼物不存在");
                }
                price = gift.get("diamondNum").getAsInt() * count;
            } else if ("SendBarrage".equals(action)) {
                JsonObject barrage = find(-1, 1001);
                if (barrage == null) {
                    return refuse(reply, "弹幕不可用");
                }
                price = barrage.get("diamondNum").getAsInt();
            } else {
                return refuse(reply, "unknown action");
            }
            JsonObject account = LiveCashStub.account(ctoken);
            int diamonds = account == null ? 0 : account.get("diamond").getAsInt();
            if (diamonds < price) {
                return refuse(reply, "余额不足");
            }
            account.addProperty("diamond", diamonds - price);
            reply.addProperty("coin", diamonds - price);
            return ok(reply, null);
        }
    }

    private static JsonArray catalog(Set<Integer> ids) throws Exception {
        JsonArray gifts = new JsonArray();
        for (JsonObject gift : lines()) {
            if (ids == null || ids.contains(gift.get("giftNo").getAsInt())) {
                gifts.add(gift);
            }
        }
        return gifts;
    }

    /** The gift of number giftNo, or (giftNo -1) the first of type giftType. */
    private static JsonObject find(int giftNo, int giftType) throws Exception {
        for (JsonObject gift : lines()) {
            if (giftNo >= 0 ? gift.get("giftNo").getAsInt() == giftNo : gift.get("giftType").getAsInt() == giftType) {
                return gift;
            }
        }
        return null;
    }

    private static List<JsonObject> lines() throws Exception {
        List<JsonObject> gifts = new ArrayList<JsonObject>();
        byte[] data = StubServer.read("live/gifts.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                gifts.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        return gifts;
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
}
