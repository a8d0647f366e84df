/*
 * Stand-in for the live service's rooms (the host ApiEndpoints.liveApiHost names, which cannot be
 * had; the paths are this app's own), worked out from stub-server/live/rooms.txt (one room a line,
 * as JSON: id, type, state 3 once ended, its counts, share texts and anchor):
 *   GET .../LVB/api/Channel/GetChannel?id=N answers room N (state 3 once it was closed here);
 *   GET .../LVB/api/Channel/CloseChannel?id=N: the signed-in anchor (ctoken, accounts.txt) of room N
 *       ends it; the answer is the room with state 3. Another user's room or no sign-in is refused;
 *   GET .../LVB/api/Channel/LikeChannel?id=N&count=K adds K likes (1 when not given) to an open room
 *       while the stand-in runs; the answer is the room with its likes.
 *   GET .../LVB/api/Channel/StartChannel?name=T: the signed-in anchor's own room (the first of rooms.txt
 *       whose anchor is the ctoken's uid) opens again under title T (its own name when T is empty);
 *       the answer is the room, open (state 1). No sign-in or no room of one's own is refused.
 *       The location and label_id given are kept with it and answered as location and labelId;
 *   GET .../LVB/api/Channel/GetChannelLabList: the labels a signed-in anchor can go live under, the open
 *       ones of live/channel_labels.txt by their order, "{name}" in the share title as the anchor's name;
 *       no sign-in is refused with result -1, a user with no room of their own with result 0.
 * An unknown room is answered with result 0 and a message.
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class LiveChannelStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Set<String> closed = new HashSet<String>();
    /** Likes given while the stand-in runs, by room id, on top of the room's likeCount. */
    private static final Map<String, Integer> likes = new java.util.HashMap<String, Integer>();
    /** Titles of rooms opened here by their anchors, by room id. */
    private static final Map<String, String> started = new java.util.HashMap<String, String>();
    /** Location and label given when a room was opened here, by room id. */
    private static final Map<String, String[]> startedWith = new java.util.HashMap<String, String[]>();

    static boolean handles(String path) {
        return path.endsWith("/LVB/api/Channel/GetChannel") || path.endsWith("/LVB/api/Channel/CloseChannel")
                || path.endsWith("/LVB/api/Channel/LikeChannel") || path.endsWith("/LVB/api/Channel/StartChannel")
                || path.endsWith("/LVB/api/Channel/GetChannelLabList");
    }

    static synchronized void reset() {
        closed.clear();
        likes.clear();
        started.clear();
        startedWith.clear();
    }

    static synchronized byte[] answer(String path, Map<String, String> query) throws Exception {
        JsonObject reply = new JsonObject();
        if (path.endsWith("/GetChannelLabList")) {
            return labels(query);
        }
        JsonObject room = path.endsWith("/StartChannel") ? null : find("live/rooms.txt", "id", query.get("id"));
        if (path.endsWith("/StartChannel")) {
            JsonObject account = find("live/accounts.txt", "ctoken", query.get("ctoken"));
            room = account == null ? null : find("live/rooms.txt", "anchor.id", account.get("uid").getAsString());
            if (room == null) {
                return refuse(reply, account == null ? "请先登录" : "没有可开播的直播间");
            }
            String name = query.get("name");
            closed.remove(room.get("id").getAsString());
            started.put(room.get("id").getAsString(), name == null || name.isEmpty() ? room.get("name").getAsString() : name);
            startedWith.put(room.get("id").getAsString(), new String[] {query.get("location"), query.get("label_id")});
        }
        if (room != null && started.containsKey(room.get("id").getAsString())) {
            room.addProperty("name", started.get(room.get("id").getAsString()));
            room.addProperty("state", 1);
            room.addProperty("location", startedWith.get(room.get("id").getAsString())[0]);
            room.addProperty("labelId", startedWith.get(room.get("id").getAsString())[1]);
        }
        if (room == null) {
            return refuse(reply, "直播不存在");
        }
        if (path.endsWith("/CloseChannel")) {
            JsonObject account = find("live/accounts.txt", "ctoken", query.get("ctoken"));
            if (account == null) {
                return refuse(reply, "请先登录");
            }
            if (!account.get("uid").getAsString().equals(room.getAsJsonObject("anchor").get("id").getAsString())) {
                return refuse(reply, "只有主播可以结束直播");
            }
            closed.add(room.get("id").getAsString());
        }
        String id = room.get("id").getAsString();
        if (path.endsWith("/LikeChannel")) {
            int count;
            try {
                count = Integer.parseInt(query.get("count"));
            } catch (NumberFormatException e) {
                count = 1;
            }
            if (count < 1 || closed.contains(id) || room.get("state").getAsInt() == 3) {
                return refuse(reply, "点赞失败");
            }
            likes.put(id, (likes.containsKey(id) ? likes.get(id) : 0) + count);
        }
        if (likes.containsKey(id)) {
            room.addProperty("likeCount", room.get("likeCount").getAsInt() + likes.get(id));
        }
        if (closed.contains(room.get("id").getAsString())) {
            room.addProperty("state", 3);
        }
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.add("data", room);
        return reply.toString().getBytes(UTF8);
    }

    private static byte[] labels(Map<String, String> query) throws Exception {
        JsonObject reply = new JsonObject();
        JsonObject account = find("live/accounts.txt", "ctoken", query.get("ctoken"));
        if (account == null) {
            reply.addProperty("result", -1);
            reply.addProperty("message", "请先登录");
            return reply.toString().getBytes(UTF8);
        }
        if (find("live/rooms.txt", "anchor.id", account.get("uid").getAsString()) == null) {
            return refuse(reply, "没有可开播的直播间");
        }
        java.util.List<JsonObject> open = new java.util.ArrayList<JsonObject>();
        byte[] data = StubServer.read("live/channel_labels.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            JsonObject label = line.trim().length() == 0 ? null : new JsonParser().parse(line).getAsJsonObject();
            if (label != null && label.get("open").getAsBoolean()) {
                String name = account.has("displayName") ? account.get("displayName").getAsString() : "";
                label.addProperty("share_title", label.get("share_title").getAsString().replace("{name}", name));
                open.add(label);
            }
        }
        java.util.Collections.sort(open, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return a.get("order").getAsInt() - b.get("order").getAsInt();
            }
        });
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (JsonObject label : open) {
            list.add(label);
        }
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.add("data", list);
        return reply.toString().getBytes(UTF8);
    }

    private static JsonObject find(String file, String key, String value) throws Exception {
        if (value == null) {
            return null;
        }
        byte[] data = StubServer.read(file);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject item = new JsonParser().parse(line).getAsJsonObject();
            JsonObject holder = key.startsWith("anchor.") && item.has("anchor") ? item.getAsJsonObject("anchor") : item;
            String field = key.startsWith("anchor.") ? key.substring(7) : key;
            if (holder.has(field) && holder.get(field).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static byte[] refuse(JsonObject reply, String message) {
        reply.addProperty("result", 0);
        reply.addProperty("message", message);
        return reply.toString().getBytes(UTF8);
    }
}
