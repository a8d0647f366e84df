/*
 * Stand-in for the live service's push settings (the host ApiEndpoints.snsBaseUrl names, which
 * cannot be had). GET .../LVB/api/Push/GetSetting?page=P&count=N&ctoken=C answers the switches of
 * the caller C (stub-server/live/push_settings.txt, one a line, as the defaults, with C's own
 * changes over them) and, under following_live, page P (from 1) of N of the anchors C follows
 * (stub-server/live/push_users.txt, "owner" the ctoken of the follower). GET
 * .../LVB/api/Push/UpdateSetting?ctoken=C&system=1&...&uid=U&user_state=S stores C's switches and
 * the push choice for anchor U while the stand-in runs. The paths are this app's own.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {"result":1,"message":"","data":[{"Type","Describe","Explain","State"[,"UserCount","UserSettings"]}]};
 * without a ctoken (not signed in) {"result":0,"message":"请先登录"}.
 */
final class LivePushSettingStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String[] TYPES = {"system", "stranger_direct_message", "following_live"};

    /** Per ctoken: the switch states ("system" -> 1) and the anchors' states ("uid:80101" -> 0). */
    private static final Map<String, Map<String, Integer>> changes = new HashMap<String, Map<String, Integer>>();

    static boolean handles(String path) {
        return path.endsWith("/LVB/api/Push/GetSetting") || path.endsWith("/LVB/api/Push/UpdateSetting");
    }

    static synchronized byte[] answer(String path, Map<String, String> query) throws Exception {
        JsonObject reply = new JsonObject();
        String ctoken = query.get("ctoken");
        if (ctoken == null || ctoken.length() == 0) {
            reply.addProperty("result", 0);
            reply.addProperty("message", "请先登录");
            return reply.toString().getBytes(UTF8);
        }
        Map<String, Integer> own = changes.get(ctoken);
        if (own == null) {
            own = new HashMap<String, Integer>();
            changes.put(ctoken, own);
        }
        reply.addProperty("result", 1);
        if (path.endsWith("/UpdateSetting")) {
            for (String type : TYPES) {
                if (query.get(type) != null) {
                    own.put(type, toInt(query.get(type), 0));
                }
            }
            if (query.get("uid") != null) {
                own.put("uid:" + query.get("uid"), toInt(query.get("user_state"), 0));
            }
            reply.addProperty("message", "");
            return reply.toString().getBytes(UTF8);
        }
        int page = Math.max(1, toInt(query.get("page"), 1));
        int count = Math.max(1, toInt(query.get("count"), 50));
        List<JsonObject> followed = new ArrayList<JsonObject>();
        for (JsonObject user : lines("live/push_users.txt")) {
            if (ctoken.equals(user.get("owner").getAsString())) {
                user.remove("owner");
                Integer state = own.get("uid:" + user.getAsJsonObject("User").get("id").getAsString());
                if (state != null) {
                    user.addProperty("user_state", state);
                }
                followed.add(user);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject setting : lines("live/push_settings.txt")) {
            String type = setting.get("Type").getAsString();
            if (own.get(type) != null) {
                setting.addProperty("State", own.get(type));
            }
            if ("following_live".equals(type)) {
                JsonArray users = new JsonArray();
                for (int i = (page - 1) * count; i < followed.size() && i < page * count; i++) {
                    users.add(followed.get(i));
                }
                setting.addProperty("UserCount", followed.size());
                setting.add("UserSettings", users);
            }
            data.add(setting);
        }
        reply.addProperty("message", followed.isEmpty() ? "还没有关注的主播" : "");
        reply.add("data", data);
        return reply.toString().getBytes(UTF8);
    }

    private static List<JsonObject> lines(String file) throws Exception {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        byte[] data = StubServer.read(file);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                rows.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        return rows;
    }

    private static int toInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
