/*
 * Stand-in for the live list service (ZhiboConfig.baseZhiboURL, which cannot be had): answers
 * GET .../LivecastForApp/GetChannelList with a page of the channels in stub-server/live/channels.txt
 * (one channel a line, in list order). The path is this app's own.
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
 * Query pageIndex=P (from 1), pageSize=S and, optionally, type=T (0 live now, 1 coming): page P of
 * S of the channels (of that type), as {"result":0,"count":all that match,"channels":[...]}.
 */
final class LiveStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/LivecastForApp/GetChannelList");
    }

    byte[] answer(Map<String, String> query) throws Exception {
        int pageIndex = Math.max(1, toInt(query.get("pageIndex"), 1));
        int pageSize = Math.max(1, toInt(query.get("pageSize"), 20));
        String type = query.get("type");
        List<JsonObject> matches = new ArrayList<JsonObject>();
        byte[] data = StubServer.read("live/channels.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject channel = new JsonParser().parse(line).getAsJsonObject();
            if (type == null || type.equals(channel.get("type").getAsString())) {
                matches.add(channel);
            }
        }
        JsonArray channels = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < matches.size() && i < pageIndex * pageSize; i++) {
            channels.add(matches.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 0);
        reply.addProperty("count", matches.size());
        reply.add("channels", channels);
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
