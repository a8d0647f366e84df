/*
 * Stand-in for the live service's fans and follows lists (the host ApiEndpoints.snsBaseUrl names,
 * which cannot be had): answers GET .../LVB/api/UserAction/GetRelationList?type=T&user_id=U&page=P&count=N
 * with page P (from 1) of N of the users in relation T ("fans" or "follow") to U, from
 * stub-server/live/relations.txt (one relation a line, as JSON: "user" U, "type" T and the other
 * user's fields). The path is this app's own.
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
 * {"result":1,"message":"","count":all,"data":[users of the page]}; a type other than fans and
 * follow, or no user_id, is refused (result 0).
 */
final class LiveRelationStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    static boolean handles(String path) {
        return path.endsWith("/LVB/api/UserAction/GetRelationList");
    }

    static byte[] answer(Map<String, String> query) throws Exception {
        JsonObject reply = new JsonObject();
        String type = query.get("type");
        String userId = query.get("user_id");
        if (!("fans".equals(type) || "follow".equals(type)) || userId == null || userId.length() == 0) {
            reply.addProperty("result", 0);
            reply.addProperty("message", "参数错误");
            return reply.toString().getBytes(UTF8);
        }
        int page = Math.max(1, toInt(query.get("page"), 1));
        int count = Math.max(1, toInt(query.get("count"), 20));
        List<JsonObject> matches = new ArrayList<JsonObject>();
        byte[] data = StubServer.read("live/relations.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject relation = new JsonParser().parse(line).getAsJsonObject();
            if (userId.equals(relation.get("user").getAsString()) && type.equals(relation.get("type").getAsString())) {
                relation.remove("user");
                relation.remove("type");
                matches.add(relation);
            }
        }
        JsonArray users = new JsonArray();
        for (int i = (page - 1) * count; i < matches.size() && i < page * count; i++) {
            users.add(matches.get(i));
        }
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.addProperty("count", matches.size());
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
