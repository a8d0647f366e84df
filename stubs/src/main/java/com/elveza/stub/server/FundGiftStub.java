/*
 * Stand-in for the fund app's caifuhao (wealth account) server (which cannot be had): the claim of a
 * caifuhao's gift coupon (POST .../cfhapp/CFHData/gift/CouponCard), answered from fund/cfhgifts.txt,
 * and the caifuhao home's modules (GET .../cfhapp/CFHData/app/Index) from fund/caifuhao-modules.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * fund/cfhgifts.txt: one gift a line (GiftID, CFHID, the caifuhao that gives it, Count, how many
 * coupons there are). The form's giftid and cfhId name the gift, UserId the user claiming it. A
 * claim is stored: a user claims a gift once, and no more claims pass than Count. Answer
 * {"Succeed":true,"ErrCode":0,"ErrMsg":"","Data":{"GiftID":id,"Left":coupons left}}; an unknown gift
 * (ErrCode 101), a second claim (102) and a gift given out (104) are refused with Succeed false.
 */
class FundGiftStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String CLAIM = "/cfhapp/CFHData/gift/CouponCard";
    /** UserId + "/" + GiftID of the claims since the server started. */
    private final Set<String> claims = new HashSet<String>();
    /** GiftID to the claims of it since the server started. */
    private final Map<String, Integer> given = new HashMap<String, Integer>();

    boolean handles(String path) {
        return path.endsWith(CLAIM);
    }

    boolean handlesIndex(String path) {
        return path.endsWith("/cfhapp/CFHData/app/Index");
    }

    /**
     * fund/caifuhao-modules.txt: one module of the caifuhao home a line as the app reads it
     * (ModuldType, Title, MoreText, Items), in display order. The answer is {"Succeed":true,
     * "ErrCode":0,"ErrMsg":"","Datas":{"Modules":[..]}} with the modules that have items.
     */
    byte[] index() throws Exception {
        com.google.gson.JsonArray modules = new com.google.gson.JsonArray();
        byte[] data = StubServer.read("fund/caifuhao-modules.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject module = new JsonParser().parse(line).getAsJsonObject();
            if (module.has("Items") && module.getAsJsonArray("Items").size() > 0) {
                modules.add(module);
            }
        }
        JsonObject datas = new JsonObject();
        datas.add("Modules", modules);
        JsonObject answer = new JsonObject();
        answer.addProperty("Succeed", true);
        answer.addProperty("ErrCode", 0);
        answer.addProperty("ErrMsg", "");
        answer.add("Datas", datas);
        return answer.toString().getBytes(UTF8);
    }

    synchronized byte[] answer(Map<String, String> query, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String giftId = params.get("giftid");
        String user = params.get("UserId") == null ? "" : params.get("UserId");
        JsonObject gift = find(giftId, params.get("cfhId"));
        if (gift == null) {
            return refuse(101, "卡券不存在");
        }
        String claim = user + "/" + giftId;
        if (claims.contains(claim)) {
            return refuse(102, "您已领取过该卡券");
        }
        int count = gift.get("Count").getAsInt();
        int out = given.containsKey(giftId) ? given.get(giftId) : 0;
        if (out >= count) {
            return refuse(104, "卡券已领完");
        }
        claims.add(claim);
        given.put(giftId, out + 1);
        JsonObject data = new JsonObject();
        data.addProperty("GiftID", giftId);
        data.addProperty("Left", count - out - 1);
        JsonObject answer = new JsonObject();
        answer.addProperty("Succeed", true);
        answer.addProperty("ErrCode", 0);
        answer.addProperty("ErrMsg", "");
        answer.add("Data", data);
        return answer.toString().getBytes(UTF8);
    }

    /** Forgets the claims, so the next test starts from the data file. */
    synchronized void reset() {
        claims.clear();
        given.clear();
    }

    private static JsonObject find(String giftId, String cfhId) throws Exception {
        byte[] data = StubServer.read("fund/cfhgifts.txt");
        if (data == null || giftId == null) {
            return null;
        }
        for (String line : new String(data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (giftId.equals(row.get("GiftID").getAsString()) && row.get("CFHID").getAsString().equals(cfhId)) {
                return row;
            }
        }
        return null;
    }

    private static byte[] refuse(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Succeed", false);
        answer.addProperty("ErrCode", code);
        answer.addProperty("ErrMsg", message);
        return answer.toString().getBytes(UTF8);
    }
}
