/*
 * Stand-in for the live service's black list (the host ApiEndpoints.snsBaseUrl names, which cannot
 * be had): answers GET .../LVB/api/UserAction/GetBlackList?page=P&count=N&ctoken=C with page P (from
 * 1) of N of the users that the signed-in caller C has blocked, from stub-server/live/blacklist.txt
 * (one blocked user a line, as JSON, with "owner" the ctoken of who blocked them). The path is this
 * build's own.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * {"result":1,"message":"","count":all of C's,"data":[users of the page]}; without a ctoken (not
 * signed in) {"result":0,"message":"请先登录"}.
 */
final class LiveBlackListStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    static boolean handles(String path) {
        return path.endsWith("/LVB/api/UserAction/GetBlackList");
    }

    static byte[] answer(Map<String, String> query) throws Exception {
        JsonObject reply = new JsonObject();
        String ctoken = query.get("ctoken");
        if (ctoken == null || ctoken.length() == 0) {
            reply.addProperty("result", 0);
            reply.addProperty("message", "请先登录");
            return reply.toString().getBytes(UTF8);
        }
        int page = Math.max(1, toInt(query.get("page"), 1));
        int count = Math.max(1, toInt(query.get("count"), 20));
        List<JsonObject> blocked = new ArrayList<JsonObject>();
        byte[] data = StubServer.read("live/blacklist.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject user = new JsonParser().parse(line).getAsJsonObject();
            if (ctoken.equals(user.get("owner").getAsString())) {
                user.remove("owner");
                blocked.add(user);
            }
        }
        JsonArray users = new JsonArray();
        for (int i = (page - 1) * count; i < blocked.size() && i < page * count; i++) {
            users.add(blocked.get(i));
        }
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.addProperty("count", blocked.size());
        reply.add("data", users);
        return reply.toString().getBytes(UTF8);
    }

    private static int toInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
