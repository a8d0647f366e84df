/*
 * Stand-in for the live service's direct messages (the host ApiEndpoints.liveApiHost names, which
 * cannot be had; the paths .../LVB/api/PrivateMessage/ACTION are this project's own). The caller
 * is the account of stub-server/live/accounts.txt whose ctoken the query carries:
 * GetMessages answers the messages sent to the caller (stub-server/live/dm_messages.txt, one a
 * line, as JSON, and those sent here), newest first, each with its sender's nickname
 * (live/users.txt) and whether the caller follows the sender (live/relations.txt); SendMessage?receiver_id=U&content=T keeps a
 * text to a user of live/users.txt; SendGift?receiver_id=U&gift_no=G&gift_count=N pays gift G of
 * live/gifts.txt N times from the caller's diamonds (the balance LiveCashStub keeps per ctoken),
 * answering result 2 when they do not pay for it; Greet?receiver_id=U marks the first greeting of
 * a conversation.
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

/** {"result":1,"message":"","time":T,"data":...}; a refusal {"result":0 (or 2),"message":...}. */
final class LiveDirectMessageStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PREFIX = "/LVB/api/PrivateMessage/";

    /** Messages sent while the stand-in runs. */
    private static final List<JsonObject> sent = new ArrayList<JsonObject>();
    /** "sender|receiver" of each greeting. */
    private static final Set<String> greeted = new HashSet<String>();

    static boolean handles(String path) {
        return path.contains(PREFIX);
    }

    static byte[] answer(String path, Map<String, String> query) throws Exception {
        synchronized (LiveCashStub.class) {
            String action = path.substring(path.indexOf(PREFIX) + PREFIX.length());
            JsonObject reply = new JsonObject();
            reply.addProperty("time", System.currentTimeMillis() / 1000);
            String ctoken = query.get("ctoken");
            String uid = ctoken == null ? null : uidOf(ctoken);
            if (uid == null) {
                return refuse(reply, 0, "请先登录");
            }
            if ("GetMessages".equals(action)) {
                List<JsonObject> mine = new ArrayList<JsonObject>();
                for (JsonObject message : lines("live/dm_messages.txt")) {
                    if (uid.equals(message.get("receiverId").getAsString())) {
                        mine.add(message);
                    }
                }
                for (JsonObject message : sent) {
                    if (uid.equals(message.get("receiverId").getAsString())) {
                        mine.add(message);
                    }
                }
                Collections.sort(mine, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return b.get("sendDateTime").getAsInt() - a.get("sendDateTime").getAsInt();
                    }
                });
                JsonArray data = new JsonArray();
                for (JsonObject message : mine) {
                    JsonObject answered = message.deepCopy();
                    String sender = message.get("senderId").getAsString();
                    JsonObject user = find("live/users.txt", "id", sender);
                    answered.addProperty("senderNickname", user == null ? "" : user.get("nickname").getAsString());
                    boolean followed = false;
                    for (JsonObject relation : lines("live/relations.txt")) {
                        followed |= uid.equals(relation.get("user").getAsString()) && "follow".equals(relation.get("type").getAsString())
                                && sender.equals(relation.get("id").getAsString());
                    }
                    answered.addProperty("senderFollowed", followed);
                    data.add(answered);
                }
                reply.add("data", data);
                return ok(reply);
            }
            String receiver = query.get("receiver_id");
            if (receiver == null || find("live/users.txt", "id", receiver) == null) {
                return refuse(reply, 0, "用户不存在");
            }
            if ("Greet".equals(action)) {
                JsonObject data = new JsonObject();
                data.addProperty("greeted", greeted.add(uid + "|" + receiver));
                reply.add("data", data);
                return ok(reply);
            }
            if ("SendMessage".equals(action)) {
                String content = query.get("content");
                if (content == null || content.length() == 0) {
                    return refuse(reply, 0, "内容不能为空");
                }
                reply.add("data", keep(uid, receiver, 0, content));
                return ok(reply);
            }
            if ("SendGift".equals(action)) {
                JsonObject gift = find("live/gifts.txt", "giftNo", query.get("gift_no"));
                int count = query.get("gift_count") == null ? 0 : Integer.parseInt(query.get("gift_count"));
                if (gift == null || count < 1) {
                    return refuse(reply, 0, "礼物不存在");
                }
                int price = gift.get("diamondNum").getAsInt() * count;
                JsonObject account = LiveCashStub.account(ctoken);
                int diamonds = account == null ? 0 : account.get("diamond").getAsInt();
                if (diamonds < price) {
                    return refuse(reply, 2, "余额不足");
                }
                account.addProperty("diamond", diamonds - price);
                keep(uid, receiver, 1, gift.get("giftNo").getAsString());
                JsonObject data = new JsonObject();
                data.addProperty("myDiamondNum", diamonds - price);
                reply.add("data", data);
                return ok(reply);
            }
            return refuse(reply, 0, "unknown action");
        }
    }

    static void reset() {
        synchronized (LiveCashStub.class) {
            sent.clear();
            greeted.clear();
        }
    }

    private static JsonObject keep(String sender, String receiver, int contentType, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("msgId", "sent-" + (sent.size() + 1));
        message.addProperty("senderId", sender);
        message.addProperty("receiverId", receiver);
        message.addProperty("content", content);
        message.addProperty("contentType", contentType);
        message.addProperty("sendDateTime", System.currentTimeMillis() / 1000);
        sent.add(message);
        return message;
    }

    private static String uidOf(String ctoken) throws Exception {
        JsonObject account = find("live/accounts.txt", "ctoken", ctoken);
        return account == null ? null : account.get("uid").getAsString();
    }

    private static JsonObject find(String file, String key, String value) throws Exception {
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

    private static byte[] refuse(JsonObject reply, int result, String message) {
        reply.addProperty("result", result);
        reply.addProperty("message", message);
        return reply.toString().getBytes(UTF8);
    }
}
