/*
 * Stand-in for the live IM server's http API (the host ApiEndpoints.liveApiHost names, which
 * cannot be had; paths .../LVBIM/api/IM/ACTION): AuthUser (the user's cToken and uToken of
 * stub-server/live/accounts.txt give the IM token and IM user id of live/im_users.txt),
 * GetTopUser (a room's viewers who spoke, highest level first), CancelChannel, GetChannelMsgIndex (a room's latest message index) and GetChannelMsg (a room's
 * messages after an index, from live/im_room_messages.txt). The last three need an IM user id and
 * token of live/im_users.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** {"result":1,"message":"","time":T,"data":...}; a refusal {"result":0,"message":...}. */
final class LiveImStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PREFIX = "/LVBIM/api/IM/";
    /** Most messages one GetChannelMsg answers. */
    private static final int PAGE = 20;

    static boolean handles(String path) {
        return path.contains(PREFIX);
    }

    static byte[] answer(String path, Map<String, String> query) throws Exception {
        String action = path.substring(path.indexOf(PREFIX) + PREFIX.length());
        JsonObject reply = new JsonObject();
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        if ("AuthUser".equals(action)) {
            JsonObject account = find("live/accounts.txt", "ctoken", query.get("ctoken"));
            if (account == null || !account.get("utoken").getAsString().equals(query.get("utoken"))) {
                return refuse(reply, "请重新登录");
            }
            JsonObject user = find("live/im_users.txt", "uid", account.get("uid").getAsString());
            if (user == null) {
                return refuse(reply, "请重新登录");
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", user.get("token").getAsString());
            data.addProperty("imUserID", user.get("imUserID").getAsString());
            JsonObject integrated = new JsonObject();
            integrated.addProperty("id", account.get("uid").getAsString());
            integrated.addProperty("gaged", false);
            // The rooms the user is gagged in, and the prompts the rooms show, as the user's row keeps them.
            integrated.add("gagChannel", user.has("gagChannel") ? user.get("gagChannel") : new JsonArray());
            integrated.add("systemPrompt", user.has("systemPrompt") ? user.get("systemPrompt") : new JsonArray());
            data.add("integratedUser", integrated);
            reply.add("data", data);
            return ok(reply);
        }
        if ("GetTopUser".equals(action)) {
            // A room's top viewers: those who spoke in it (live/im_room_messages.txt), each once,
            // highest level first; Count is how many they are.
            int room = toInt(query.get("channel_id"), -1);
            List<JsonObject> viewers = new ArrayList<JsonObject>();
            java.util.Set<String> seen = new java.util.HashSet<String>();
            for (JsonObject message : lines("live/im_room_messages.txt")) {
                JsonObject sender = message.get("content").getAsJsonObject().getAsJsonObject("Sender");
                if (message.get("channel").getAsInt() == room && sender != null
                        && seen.add(sender.get("IntegratedSysUserID").getAsString())) {
                    JsonObject viewer = new JsonObject();
                    viewer.add("IntegratedSysUserID", sender.get("IntegratedSysUserID"));
                    viewer.add("NickName", sender.get("Nickname"));
                    viewer.add("Level", sender.get("Level"));
                    viewer.add("Authenticated", sender.get("Authenticated"));
                    viewers.add(viewer);
                }
            }
            java.util.Collections.sort(viewers, new java.util.Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return b.get("Level").getAsInt() - a.get("Level").getAsInt();
                }
            });
            JsonArray data = new JsonArray();
            for (JsonObject viewer : viewers) {
                data.add(viewer);
            }
            reply.add("data", data);
            reply.addProperty("Count", viewers.size());
            return ok(reply);
        }
        JsonObject user = find("live/im_users.txt", "imUserID", query.get("im_user_id"));
        if (user == null || !user.get("token").getAsString().equals(query.get("im_token"))) {
            return refuse(reply, "token expired");
        }
        int channel = toInt(query.get("channel_id"), -1);
        if ("CancelChannel".equals(action)) {
            return ok(reply);
        }
        List<JsonObject> room = new ArrayList<JsonObject>();
        for (JsonObject message : lines("live/im_room_messages.txt")) {
            if (message.get("channel").getAsInt() == channel) {
                room.add(message);
            }
        }
        if ("GetChannelMsgIndex".equals(action)) {
            long latest = 0;
            for (JsonObject message : room) {
                latest = Math.max(latest, message.get("index").getAsLong());
            }
            reply.addProperty("data", latest);
            return ok(reply);
        }
        if ("GetChannelMsg".equals(action)) {
            long after = toLong(query.get("index"), -1);
            JsonArray data = new JsonArray();
            for (JsonObject message : room) {
                if (message.get("index").getAsLong() > after && data.size() < PAGE) {
                    JsonObject item = new JsonObject();
                    item.addProperty("type", message.get("type").getAsInt());
                    item.addProperty("content", message.get("content").toString());
                    data.add(item);
                }
            }
            reply.add("data", data);
            return ok(reply);
        }
        return null;
    }

    /** The room's messages after an index, as the socket stand-in sends them on entering a room. */
    static List<JsonObject> roomMessages(int channel, long after) throws Exception {
        List<JsonObject> room = new ArrayList<JsonObject>();
        for (JsonObject message : lines("live/im_room_messages.txt")) {
            if (message.get("channel").getAsInt() == channel && message.get("index").getAsLong() > after) {
                room.add(message);
            }
        }
        return room;
    }

    private static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long toLong(String value, long fallback) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject find(String file, String key, String value) throws Exception {
        if (value == null) {
            return null;
        }
        for (JsonObject line : lines(file)) {
            if (line.has(key) && line.get(key).getAsString().equals(value)) {
                return line;
            }
        }
        return null;
    }

    private static List<JsonObject> lines(String file) throws Exception {
        List<JsonObject> lines = new ArrayList<JsonObject>();
        byte[] data = StubServer.read(file);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                lines.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        return lines;
    }

    private static byte[] ok(JsonObject reply) {
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        return reply.toString().getBytes(UTF8);
    }

    private static byte[] refuse(JsonObject reply, String message) {
        reply.addProperty("result", 0);
        reply.addProperty("message", message);
        return reply.toString().getBytes(UTF8);
    }
}
