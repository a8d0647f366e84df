/*
 * Stand-in for the live IM server's channel service (the host ImApiUrls.baseUrl names, which cannot
 * be had; its GETs of the same paths are other services' stand-ins): POST .../LivecastForApp/ACTION with the IM user id and token as the imUserID and
 * accessToken headers and a JSON body, and POST .../user/AuthUser. Top users, leaving, the latest
 * message index and the messages after an index are worked out as LiveImStub does (from
 * stub-server/live/im_users.txt and live/im_room_messages.txt); auth checks the tokens of
 * live/accounts.txt; entering answers the user as the IM knows them, with the rooms they are
 * gagged in; gags and lights are kept per room while it runs.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class LiveChannelImStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PREFIX = "/LivecastForApp/";
    /** Room id and user id to the gag's end, as the anchor gave it. */
    private static final Map<String, String> gags = new ConcurrentHashMap<String, String>();
    /** Room id to the lights sent into it. */
    private static final Map<Integer, Integer> lights = new ConcurrentHashMap<Integer, Integer>();

    static boolean handles(String path) {
        return path.contains(PREFIX) || path.endsWith("/user/AuthUser");
    }

    static byte[] answer(String path, String imUserId, String token, byte[] body) throws Exception {
        JsonObject in = body == null || body.length == 0 ? new JsonObject()
                : new JsonParser().parse(new String(body, UTF8)).getAsJsonObject();
        Map<String, String> query = new HashMap<String, String>();
        query.put("im_user_id", imUserId);
        query.put("im_token", token);
        query.put("channel_id", text(in, "channelID"));
        query.put("index", text(in, "index"));
        query.put("ctoken", text(in, "cToken"));
        query.put("utoken", text(in, "uToken"));
        if (path.endsWith("/user/AuthUser")) {
            return LiveImStub.answer("/LVBIM/api/IM/AuthUser", query);
        }
        String action = path.substring(path.indexOf(PREFIX) + PREFIX.length());
        if ("GetTopUsersFromChannel".equals(action)) {
            return LiveImStub.answer("/LVBIM/api/IM/GetTopUser", query);
        }
        if ("UserLeave".equals(action)) {
            return LiveImStub.answer("/LVBIM/api/IM/CancelChannel", query);
        }
        if ("GetMsgMaxIndex".equals(action)) {
            return LiveImStub.answer("/LVBIM/api/IM/GetChannelMsgIndex", query);
        }
        if ("GetMessageListByIndex".equals(action)) {
            return LiveImStub.answer("/LVBIM/api/IM/GetChannelMsg", query);
        }
        // The rest need a known IM user and token: checked by asking for the room's index.
        JsonObject known = new JsonParser().parse(new String(
                LiveImStub.answer("/LVBIM/api/IM/GetChannelMsgIndex", query), UTF8)).getAsJsonObject();
        JsonObject reply = new JsonObject();
        if (known.get("result").getAsInt() != 1) {
            return known.toString().getBytes(UTF8);
        }
        int room = in.has("channelID") ? in.get("channelID").getAsInt() : -1;
        if ("UserEnter".equals(action)) {
            JsonObject user = new JsonObject();
            user.addProperty("id", imUserId);
            JsonArray gagged = new JsonArray();
            for (Map.Entry<String, String> gag : gags.entrySet()) {
                String[] key = gag.getKey().split(" ", 2);
                if (key[1].equals(imUserId)) {
                    JsonObject channel = new JsonObject();
                    channel.addProperty("ChannelID", Integer.parseInt(key[0]));
                    channel.addProperty("GagedDateTime", gag.getValue());
                    gagged.add(channel);
                }
            }
            user.addProperty("gaged", gags.containsKey(room + " " + imUserId));
            user.add("gagChannel", gagged);
            user.add("systemPrompt", new JsonArray());
            reply.add("data", user);
        } else if ("GagOnChannelUsers".equals(action)) {
            for (JsonElement item : in.has("ults") ? in.getAsJsonArray("ults") : new JsonArray()) {
                JsonObject gag = item.getAsJsonObject();
                gags.put(room + " " + text(gag, "integratedSysUserID"), String.valueOf(text(gag, "expiration")));
            }
        } else if ("GagOffChannelUsers".equals(action)) {
            for (JsonElement user : in.has("ults") ? in.getAsJsonArray("ults") : new JsonArray()) {
                gags.remove(room + " " + user.getAsString());
            }
        } else if ("SendLightMessageForChannel".equals(action)) {
            int sent = in.has("lightNum") ? in.get("lightNum").getAsInt() : 0;
            if (sent <= 0) {
                reply.addProperty("result", 0);
                reply.addProperty("message", "参数错误");
                return reply.toString().getBytes(UTF8);
            }
            Integer before = lights.get(room);
            lights.put(room, (before == null ? 0 : before) + sent);
            reply.addProperty("data", lights.get(room));
        } else {
            return null;
        }
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        return reply.toString().getBytes(UTF8);
    }

    private static String text(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : null;
    }
}
