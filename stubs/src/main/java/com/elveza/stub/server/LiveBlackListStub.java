/*
 * Stand-in for the live service's black list (the host ApiEndpoints.snsBaseUrl names, which cannot
 * be had): answers GET .../LVB/api/UserAction/GetBlackList?page=P&count=N&ctoken=C with page P (from
 * 1) of N of the users that the signed-in caller C has blocked, from stub-server/live/blacklist.txt
 * (one blocked user a line, as JSON, with "owner" the ctoken of who blocked them). The path is this
 * app's own.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {"result":1,"message":"","count":all of C's,"data":[users of the page]}; without a ctoken (not
 * signed in) {"result":0,"message":"请先登录"}.
 */
final class LiveBlackListStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    static boolean handles(String path) {
        return path.endsWith("/LVB/api/UserAction/GetBlackList");
    }

    /** Users blocked (added) and unblocked (removed) here by each caller (ctoken), while the stand-in runs. */
    private static final Map<String, Set<String>> added = new HashMap<String, Set<String>>();
    private static final Map<String, Set<String>> removed = new HashMap<String, Set<String>>();

    static boolean handlesChange(String path) {
        return path.endsWith("/LVB/api/UserAction/AddBlack") || path.endsWith("/LVB/api/UserAction/RemoveBlack");
    }

    /**
     * GET .../AddBlack or .../RemoveBlack?user_id=U&ctoken=C: the caller C blocks or unblocks the user U
     * of users.txt; blocking one already blocked, or unblocking one who is not, is refused.
     */
    static synchronized byte[] change(String path, Map<String, String> query) throws Exception {
        JsonObject reply = new JsonObject();
        String ctoken = query.get("ctoken");
        String userId = query.get("user_id");
        boolean add = path.endsWith("/AddBlack");
        String refusal = ctoken == null || ctoken.length() == 0 ? "请先登录"
                : LiveUserStub.find(userId) == null ? "no such user"
                : isBlocked(ctoken, userId) == add ? (add ? "已在黑名单中" : "不在黑名单中") : null;
        if (refusal != null) {
            reply.addProperty("result", 0);
            reply.addProperty("message", refusal);
            return reply.toString().getBytes(UTF8);
        }
        setOf(add ? added : removed, ctoken).add(userId);
        setOf(add ? removed : added, ctoken).remove(userId);
        reply.addProperty("result", 1);
        reply.addProperty("message", add ? "已加入黑名单" : "已移出黑名单");
        return reply.toString().getBytes(UTF8);
    }

    /** Whether the caller ctoken has blocked the user userId (blacklist.txt and the changes made here). */
    static synchronized boolean isBlocked(String ctoken, String userId) throws Exception {
        if (setOf(added, ctoken).contains(userId)) {
            return true;
        }
        for (JsonObject user : listed(ctoken)) {
            if (user.get("id").getAsString().equals(userId)) {
                return !setOf(removed, ctoken).contains(userId);
            }
        }
        return false;
    }

    static synchronized void reset() {
        added.clear();
        removed.clear();
    }

    private static Set<String> setOf(Map<String, Set<String>> sets, String ctoken) {
        if (!sets.containsKey(ctoken)) {
            sets.put(ctoken, new HashSet<String>());
        }
        return sets.get(ctoken);
    }

    private static List<JsonObject> listed(String ctoken) throws Exception {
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
        return blocked;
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
        synchronized (LiveBlackListStub.class) {
            for (JsonObject user : listed(ctoken)) {
                if (!setOf(removed, ctoken).contains(user.get("id").getAsString())) {
                    blocked.add(user);
                }
            }
            for (String id : setOf(added, ctoken)) {
                JsonObject found = LiveUserStub.find(id);
                JsonObject user = new JsonObject();
                user.addProperty("id", id);
                user.add("nickname", found.get("nickname"));
                user.add("intro", found.get("introduce"));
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
