/*
 * Stand-in for the live service's contribution rankings (the host ApiEndpoints.snsBaseUrl names,
 * which cannot be had): answers GET .../LVB/api/UserAction/GetContributionList?user_id=U&page=P&count=N
 * with page P (from 1) of N of the users who gave to host U, most first, from
 * stub-server/live/contributions.txt (one gift total a line, as JSON: "host" U and the giver's
 * fields, "contribution" the tickets given). The path is this app's own.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * {"result":1,"message":"","count":all,"data":[givers of the page]}; no user_id is refused
 * (result 0).
 */
final class LiveContributionStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    static boolean handles(String path) {
        return path.endsWith("/LVB/api/UserAction/GetContributionList");
    }

    static byte[] answer(Map<String, String> query) throws Exception {
        JsonObject reply = new JsonObject();
        String host = query.get("user_id");
        if (host == null || host.length() == 0) {
            reply.addProperty("result", 0);
            reply.addProperty("message", "参数错误");
            return reply.toString().getBytes(UTF8);
        }
        int page = Math.max(1, toInt(query.get("page"), 1));
        int count = Math.max(1, toInt(query.get("count"), 10));
        List<JsonObject> matches = new ArrayList<JsonObject>();
        byte[] data = StubServer.read("live/contributions.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject giver = new JsonParser().parse(line).getAsJsonObject();
            if (host.equals(giver.get("host").getAsString())) {
                giver.remove("host");
                matches.add(giver);
            }
        }
        Collections.sort(matches, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("contribution").getAsLong(), a.get("contribution").getAsLong());
            }
        });
        JsonArray givers = new JsonArray();
        for (int i = (page - 1) * count; i < matches.size() && i < page * count; i++) {
            givers.add(matches.get(i));
        }
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.addProperty("count", matches.size());
        reply.add("data", givers);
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
