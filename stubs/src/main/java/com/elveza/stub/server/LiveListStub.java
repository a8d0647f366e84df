/*
 * Stand-in for the live service's lists (the host ApiEndpoints.liveApiHost names, which cannot be
 * had; the paths are this app's own), worked out from the files under stub-server/live/:
 *   GET .../LVB/api/Record/GetHotRecords?topic=T&count=N: the N most viewed records of topic T
 *       (records.txt);
 *   GET .../LVB/api/Record/GetNewRecords?user_id=U&count=N: the N newest records (highest id first)
 *       of anchors other than U;
 *   GET .../LVB/api/Record/GetFollowRecords?user_id=U&count=N: the newest records of the anchors U
 *       follows (relations.txt, type follow), with a message when there are none;
 *   GET .../LVB/api/Banner/GetBanners?topic=T: the banners of topic T (banners.txt);
 *   GET .../LVB/api/Topic/GetTopics?count=N: the N hottest topics (topics.txt);
 *   GET .../LVB/api/Topic/GetTopic?id=T: topic T of topics.txt (as data), or a message when there is none;
 *   GET .../LVB/api/Topic/GetTopicRecords?topic=T&count=N: the records that topic_records.txt files under T,
 *       newest (highest id) first;
 *   GET .../LVB/api/User/SearchUsers?keyword=K: the users of users.txt whose nickname or id holds K
 *       (case aside), as id, nickname, avatarUrl, intro, with a tip when there are none.
 *   GET .../LVB/api/Record/DeleteRecord?id=N: the signed-in user (ctoken, accounts.txt) deletes their record N;
 *       a deleted record leaves every list (GetUserRecords too); another's record is refused.
 * Each list is paged by page=P (from 1) and count=N.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LiveListStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static boolean handles(String path) {
        return path.endsWith("/LVB/api/Record/GetHotRecords") || path.endsWith("/LVB/api/Record/GetNewRecords")
                || path.endsWith("/LVB/api/Record/GetFollowRecords") || path.endsWith("/LVB/api/Banner/GetBanners")
                || path.endsWith("/LVB/api/Topic/GetTopics") || path.endsWith("/LVB/api/User/SearchUsers")
                || path.endsWith("/LVB/api/Record/DeleteRecord") || path.endsWith("/LVB/api/Topic/GetTopic")
                || path.endsWith("/LVB/api/Topic/GetTopicRecords");
    }

    private static final Set<String> deleted = new HashSet<String>();

    static synchronized boolean isDeleted(String recordId) {
        return deleted.contains(recordId);
    }

    static synchronized void reset() {
        deleted.clear();
    }

    static byte[] answer(String path, Map<String, String> query) throws Exception {
        int count = Math.max(1, parse(query.get("count"), 20));
        int from = (Math.max(1, parse(query.get("page"), 1)) - 1) * count;
        String userId = query.get("user_id");
        List<JsonObject> list;
        String message = "";
        if (path.endsWith("/DeleteRecord")) {
            return delete(query);
        } else if (path.endsWith("/GetBanners")) {
            list = withField(lines("live/banners.txt"), "topic", query.get("topic"));
        } else if (path.endsWith("/SearchUsers")) {
            String keyword = query.get("keyword") == null ? "" : query.get("keyword").trim().toLowerCase();
            list = new ArrayList<JsonObject>();
            for (JsonObject user : lines("live/users.txt")) {
                String id = user.get("id").getAsString();
                String nickname = user.get("nickname").getAsString();
                if (!keyword.isEmpty() && (id.contains(keyword) || nickname.toLowerCase().contains(keyword))) {
                    JsonObject found = new JsonObject();
                    found.addProperty("id", id);
                    found.addProperty("nickname", nickname);
                    found.add("avatarUrl", user.get("avatarUrl"));
                    found.add("intro", user.get("introduce"));
                    list.add(found);
                }
            }
            message = list.isEmpty() ? "没有找到相关用户" : "";
        } else if (path.endsWith("/GetTopic")) {
            List<JsonObject> found = withField(lines("live/topics.txt"), "id", query.get("id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("result", found.isEmpty() ? 0 : 1);
            reply.addProperty("message", found.isEmpty() ? "话题不存在" : "");
            if (!found.isEmpty()) {
                reply.add("data", found.get(0));
            }
            return reply.toString().getBytes(UTF8);
        } else if (path.endsWith("/GetTopicRecords")) {
            Set<String> filed = new HashSet<String>();
            for (JsonObject entry : withField(lines("live/topic_records.txt"), "topic", query.get("topic"))) {
                for (com.google.gson.JsonElement id : entry.getAsJsonArray("records")) {
                    filed.add(id.getAsString());
                }
            }
            list = new ArrayList<JsonObject>();
            for (JsonObject record : sorted(lines("live/records.txt"), "id")) {
                if (filed.contains(record.get("id").getAsString())) {
                    list.add(record);
                }
            }
        } else if (path.endsWith("/GetTopics")) {
            list = sorted(lines("live/topics.txt"), "hot");
        } else if (path.endsWith("/GetHotRecords")) {
            list = sorted(withField(lines("live/records.txt"), "topic", query.get("topic")), "viewerCount");
        } else {
            boolean follow = path.endsWith("/GetFollowRecords");
            if (userId == null || userId.isEmpty()) {
                return reply(0, "参数错误", new ArrayList<JsonObject>(), 0, count);
            }
            Set<String> followed = new HashSet<String>();
            for (JsonObject relation : lines("live/relations.txt")) {
                if (userId.equals(relation.get("user").getAsString()) && "follow".equals(relation.get("type").getAsString())) {
                    followed.add(relation.get("id").getAsString());
                }
            }
            list = new ArrayList<JsonObject>();
            for (JsonObject record : sorted(lines("live/records.txt"), "id")) {
                String anchor = record.has("anchor") ? record.getAsJsonObject("anchor").get("id").getAsString() : "";
                if (follow ? followed.contains(anchor) : !userId.equals(anchor)) {
                    list.add(record);
                }
            }
            if (follow && list.isEmpty()) {
                message = followed.isEmpty() ? "你还没有关注主播" : "你关注的主播还没有直播";
            }
        }
        return reply(1, message, list, from, count);
    }

    private static byte[] delete(Map<String, String> query) throws Exception {
        String owner = null;
        for (JsonObject account : lines("live/accounts.txt")) {
            if (account.has("ctoken") && account.get("ctoken").getAsString().equals(query.get("ctoken"))) {
                owner = account.get("uid").getAsString();
            }
        }
        for (JsonObject record : lines("live/records.txt")) {
            String id = record.get("id").getAsString();
            if (id.equals(query.get("id")) && !isDeleted(id)) {
                if (owner == null || !owner.equals(record.getAsJsonObject("anchor").get("id").getAsString())) {
                    return reply(0, "只能删除自己的录播", new ArrayList<JsonObject>(), 0, 0);
                }
                synchronized (LiveListStub.class) {
                    deleted.add(id);
                }
                return reply(1, "已删除", new ArrayList<JsonObject>(), 0, 0);
            }
        }
        return reply(0, "录播不存在", new ArrayList<JsonObject>(), 0, 0);
    }

    private static byte[] reply(int result, String message, List<JsonObject> list, int from, int count) {
        JsonArray data = new JsonArray();
        for (int i = from; i < list.size() && i < from + count; i++) {
            data.add(list.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply.toString().getBytes(UTF8);
    }

    private static List<JsonObject> lines(String file) throws Exception {
        List<JsonObject> items = new ArrayList<JsonObject>();
        byte[] data = StubServer.read(file);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject item = new JsonParser().parse(line).getAsJsonObject();
                if (!(file.equals("live/records.txt") && isDeleted(item.get("id").getAsString()))) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    private static List<JsonObject> withField(List<JsonObject> items, String field, String value) {
        List<JsonObject> kept = new ArrayList<JsonObject>();
        for (JsonObject item : items) {
            if (item.has(field) && item.get(field).getAsString().equals(value)) {
                kept.add(item);
            }
        }
        return kept;
    }

    /** Highest value of field first. */
    private static List<JsonObject> sorted(List<JsonObject> items, final String field) {
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.has(field) ? b.get(field).getAsLong() : 0, a.has(field) ? a.get(field).getAsLong() : 0);
            }
        });
        return items;
    }

    private static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
