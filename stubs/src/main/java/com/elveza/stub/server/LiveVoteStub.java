/*
 * Stand-in for the live rooms' vote service (the host ApiEndpoints.liveApiHost names, which cannot
 * be had): GET .../LVB/api/VoteAction/Vote?operate_id=O&channel_id=C counts a signed-in caller's
 * (ctoken) vote for option O of a poll of room C in stub-server/live/votes.txt (one option a line,
 * as JSON: "operateId", "channelId"), refusing an option the room has not and a second vote of the
 * same caller in the same room.
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** {"result":1,"message":"","time":T} for a vote counted, {"result":0,"message":...} otherwise. */
final class LiveVoteStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** "ctoken|channel" of each vote counted while the stand-in runs. */
    private static final Set<String> voted = new HashSet<String>();

    static boolean handles(String path) {
        return path.endsWith("/LVB/api/VoteAction/Vote");
    }

    static synchronized byte[] answer(Map<String, String> query) throws Exception {
        JsonObject reply = new JsonObject();
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        String ctoken = query.get("ctoken");
        String option = query.get("operate_id");
        String channel = query.get("channel_id");
        if (ctoken == null) {
            return refuse(reply, "请先登录");
        }
        boolean known = false;
        byte[] data = StubServer.read("live/votes.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject entry = new JsonParser().parse(line).getAsJsonObject();
            known |= entry.get("operateId").getAsString().equals(option) && entry.get("channelId").getAsString().equals(channel);
        }
        if (!known) {
            return refuse(reply, "投票不存在");
        }
        if (!voted.add(ctoken + "|" + channel)) {
            return refuse(reply, "您已经投过票了");
        }
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        return reply.toString().getBytes(UTF8);
    }

    static synchronized void reset() {
        voted.clear();
    }

    private static byte[] refuse(JsonObject reply, String message) {
        reply.addProperty("result", 0);
        reply.addProperty("message", message);
        return reply.toString().getBytes(UTF8);
    }
}
