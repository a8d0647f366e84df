/*
 * Stand-in for the app's stock-pick (选股) page server (which cannot be had): the topics and the
 * function groups of one market's page, from stockpick/menu.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET /stockpick/menu?type=T answers {"topics":[{"text","link"}],"groups":[{"name","children":
 * [{"name","imgUrl","link"}]}]} built from the rows of menu.txt (type|topic|text|link or
 * type|group name|function name|link) whose type is T, in the file's order; an unknown type
 * answers empty lists.
 */
final class StockPickStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.equals("/stockpick/menu");
    }

    byte[] answer(Map<String, String> query) throws IOException {
        String type = query.get("type") == null ? "0" : query.get("type");
        JsonArray topics = new JsonArray();
        Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
        byte[] data = StubServer.read("stockpick/menu.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            String[] row = line.split("\\|", -1);
            if (line.startsWith("#") || row.length < 4 || !row[0].equals(type)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("link", row[3]);
            if (row[1].equals("topic")) {
                item.addProperty("text", row[2]);
                topics.add(item);
            } else {
                item.addProperty("name", row[2]);
                item.addProperty("imgUrl", "");
                if (!groups.containsKey(row[1])) {
                    groups.put(row[1], new JsonArray());
                }
                groups.get(row[1]).add(item);
            }
        }
        JsonArray groupArray = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("name", e.getKey());
            group.add("children", e.getValue());
            groupArray.add(group);
        }
        JsonObject reply = new JsonObject();
        reply.add("topics", topics);
        reply.add("groups", groupArray);
        return reply.toString().getBytes(UTF8);
    }
}
