/*
 * Stand-in for the live service's records (replays) and its viewer reports and gags (the host
 * ApiEndpoints.liveApiHost names, which cannot be had; the paths are this app's own):
 *   GET .../LVB/api/Record/GetRecord?id=N answers the record N from stub-server/live/records.txt
 *       (one record a line, as JSON: id, anchor, recordFileSet, recordFileDuration, viewerCount,
 *       topUsers, share texts), result 0 when there is none;
 *   GET .../LVB/api/Record/GetUserRecords?user_id=U&page=P&count=N answers page P (from 1, N a page)
 *       of the records whose anchor is U, in the file's order;
 *   GET .../LVB/api/UserAction/ReportUser?user_id=U&reason=R stores the report of a signed-in user
 *       (ctoken) on a user of stub-server/live/users.txt; a second report of the same user by the
 *       same reporter, an unknown user or no sign-in is refused;
 *   GET .../LivecastForApp/GagOnChannelUsers / GagOffChannelUsers?channel_id=C&user_ids=a,b gags
 *       or ungags the users in room C; gagging a gagged user (or ungagging one who is not) is refused.
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class LiveRecordStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Set<String> reports = new HashSet<String>();
    private static final Set<String> gags = new HashSet<String>();

    static boolean handles(String path) {
        return path.endsWith("/LVB/api/Record/GetRecord") || path.endsWith("/LVB/api/Record/GetUserRecords") || path.endsWith("/LVB/api/UserAction/ReportUser")
                || path.endsWith("/LivecastForApp/GagOnChannelUsers") || path.endsWith("/LivecastForApp/GagOffChannelUsers");
    }

    static synchronized void reset() {
        reports.clear();
        gags.clear();
    }

    static byte[] answer(String path, Map<String, String> query) throws Exception {
        JsonObject reply = new JsonObject();
        if (path.endsWith("/GetRecord")) {
            JsonObject record = find("live/records.txt", query.get("id"));
            if (record == null) {
                return refuse(reply, "回放不存在");
            }
            reply.addProperty("result", 1);
            reply.addProperty("message", "");
            reply.add("data", record);
            return reply.toString().getBytes(UTF8);
        }
        if (path.endsWith("/GetUserRecords")) {
            return userRecords(query);
        }
        String ctoken = query.get("ctoken");
        if (ctoken == null) {
            return refuse(reply, "请先登录");
        }
        if (path.endsWith("/ReportUser")) {
            String userId = query.get("user_id");
            if (find("live/users.txt", userId) == null) {
                return refuse(reply, "用户不存在");
            }
            synchronized (LiveRecordStub.class) {
                if (!reports.add(ctoken + "|" + userId)) {
                    return refuse(reply, "已经举报过了");
                }
            }
            reply.addProperty("result", 1);
            reply.addProperty("message", "举报成功");
            return reply.toString().getBytes(UTF8);
        }
        boolean on = path.endsWith("/GagOnChannelUsers");
        String channel = query.get("channel_id");
        String ids = query.get("user_ids");
        if (channel == null || ids == null || ids.length() == 0) {
            return refuse(reply, "参数错误");
        }
        synchronized (LiveRecordStub.class) {
            for (String id : ids.split(",")) {
                if (on == gags.contains(channel + "|" + id)) {
                    return refuse(reply, on ? "已被禁言" : "未被禁言");
                }
            }
            for (String id : ids.split(",")) {
                if (on) {
                    gags.add(channel + "|" + id);
                } else {
                    gags.remove(channel + "|" + id);
                }
            }
        }
        reply.addProperty("result", 1);
        reply.addProperty("message", on ? "禁言成功" : "已解除禁言");
        return reply.toString().getBytes(UTF8);
    }

    private static JsonObject find(String file, String id) throws Exception {
        if (id == null) {
            return null;
        }
        byte[] data = StubServer.read(file);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject item = new JsonParser().parse(line).getAsJsonObject();
            if (item.get("id").getAsString().equals(id)) {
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

    private static byte[] userRecords(Map<String, String> query) throws Exception {
        String userId = query.get("user_id");
        int page = Math.max(1, parse(query.get("page"), 1));
        int count = Math.max(1, parse(query.get("count"), 20));
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        int index = 0;
        for (String line : new String(StubServer.read("live/records.txt"), UTF8).split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            JsonObject record = new JsonParser().parse(line).getAsJsonObject();
            JsonObject anchor = record.has("anchor") ? record.getAsJsonObject("anchor") : null;
            if (anchor == null || userId == null || !userId.equals(anchor.get("id").getAsString())
                    || LiveListStub.isDeleted(record.get("id").getAsString())) {
                continue;
            }
            if (index >= (page - 1) * count && index < page * count) {
                list.add(record);
            }
            index++;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.add("data", list);
        return reply.toString().getBytes(UTF8);
    }

    private static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
