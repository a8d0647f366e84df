/*
 * Stand-in for the live red packet service (the host CashApiConfig.baseUrl names, which cannot be
 * had): POST .../api/Activity/SendRedPacket takes sendDiamondNum from the sender's diamonds (the
 * balance LiveCashStub keeps per ctoken) and splits them into sendPacketCount shares (evenly, the
 * remainder to the first shares), refusing a count outside 1..100, fewer diamonds than shares and a
 * balance too small; .../GrabRedPacket gives the caller the next share and adds it to the caller's
 * diamonds, refusing a second grab by the same caller and a packet with no share left;
 * .../GetGrabRedPacketList answers the packet's shares sent and grabbed, what the caller grabbed,
 * and who grabbed; .../IsRedPacketHasMoney whether a share is left. Packets live while the
 * stand-in runs.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** {"result":1,"message":"","data":...}; without a ctoken {"result":0,"message":"请先登录"}. */
final class LiveRedPacketStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PREFIX = "/livecash/api/Activity/";

    private static final Map<Long, Packet> packets = new HashMap<Long, Packet>();
    private static long nextId = 1;

    private static final class Packet {
        final int count;
        final long diamonds;
        final List<Long> shares = new ArrayList<Long>();
        /** ctoken of each grabber, with the share taken, in grab order. */
        final Map<String, Long> grabbed = new LinkedHashMap<String, Long>();

        Packet(int count, long diamonds) {
            this.count = count;
            this.diamonds = diamonds;
            for (int i = 0; i < count; i++) {
                shares.add(diamonds / count + (i < diamonds % count ? 1 : 0));
            }
        }
    }

    static boolean handles(String path) {
        return path.startsWith(PREFIX);
    }

    static byte[] answer(String path, byte[] requestBody) throws Exception {
        synchronized (LiveCashStub.class) {
            JsonObject request = requestBody == null || requestBody.length == 0 ? new JsonObject()
                    : new JsonParser().parse(new String(requestBody, UTF8)).getAsJsonObject();
            String action = path.substring(PREFIX.length());
            JsonObject reply = new JsonObject();
            String ctoken = string(request, "ctoken");
            if (ctoken == null || ctoken.length() == 0) {
                return refuse(reply, "请先登录");
            }
            if ("SendRedPacket".equals(action)) {
                int count = request.has("sendPacketCount") ? request.get("sendPacketCount").getAsInt() : 0;
                long diamonds = request.has("sendDiamondNum") ? request.get("sendDiamondNum").getAsLong() : 0;
                if (count < 1 || count > 100 || diamonds < count) {
                    return refuse(reply, "红包个数或钻石数不对");
                }
                JsonObject account = LiveCashStub.account(ctoken);
                long balance = account == null ? 0 : account.get("diamond").getAsLong();
                if (balance < diamonds) {
                    return refuse(reply, "余额不足");
                }
                account.addProperty("diamond", balance - diamonds);
                long id = nextId++;
                packets.put(id, new Packet(count, diamonds));
                JsonObject data = new JsonObject();
                data.addProperty("redPacketId", id);
                data.addProperty("myCurrentDiamond", balance - diamonds);
                return ok(reply, data);
            }
            Packet packet = packets.get(request.has("redPacketId") ? request.get("redPacketId").getAsLong() : -1);
            if (packet == null) {
                return refuse(reply, "红包不存在");
            }
            if ("GrabRedPacket".equals(action)) {
                if (packet.grabbed.containsKey(ctoken)) {
                    return refuse(reply, "您已经抢过该红包了");
                }
                if (packet.grabbed.size() >= packet.count) {
                    return refuse(reply, "红包已抢完");
                }
                long share = packet.shares.get(packet.grabbed.size());
                packet.grabbed.put(ctoken, share);
                JsonObject account = LiveCashStub.account(ctoken);
                long balance = account == null ? 0 : account.get("diamond").getAsLong();
                if (account != null) {
                    account.addProperty("diamond", balance + share);
                }
                JsonObject data = new JsonObject();
                data.addProperty("grabDiamondNum", share);
                data.addProperty("myCurrentDiamond", balance + share);
                return ok(reply, data);
            }
            if ("GetGrabRedPacketList".equals(action)) {
                long grabbedDiamonds = 0;
                JsonArray users = new JsonArray();
                for (Map.Entry<String, Long> grab : packet.grabbed.entrySet()) {
                    grabbedDiamonds += grab.getValue();
                    JsonObject user = new JsonObject();
                    user.addProperty("uid", grab.getKey());
                    user.addProperty("grabDiamondNum", grab.getValue());
                    users.add(user);
                }
                JsonObject data = new JsonObject();
                data.addProperty("sendPacketCount", packet.count);
                data.addProperty("grabedPacketCount", packet.grabbed.size());
                data.addProperty("sendDiamondNum", packet.diamonds);
                data.addProperty("grabedDiamondNum", grabbedDiamonds);
                Long mine = packet.grabbed.get(ctoken);
                data.addProperty("userGrabedDiamondNum", mine == null ? 0 : mine);
                data.add("grabedUsersList", users);
                return ok(reply, data);
            }
            if ("IsRedPacketHasMoney".equals(action)) {
                reply.addProperty("result", 1);
                reply.addProperty("message", "");
                reply.addProperty("data", packet.grabbed.size() < packet.count);
                return reply.toString().getBytes(UTF8);
            }
            return refuse(reply, "unknown action");
        }
    }

    /** Forgets the packets sent while the stand-in ran. */
    static void reset() {
        synchronized (LiveCashStub.class) {
            packets.clear();
        }
    }

    private static String string(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static byte[] ok(JsonObject reply, JsonElement data) {
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.add("data", data);
        return reply.toString().getBytes(UTF8);
    }

    private static byte[] refuse(JsonObject reply, String message) {
        reply.addProperty("result", 0);
        reply.addProperty("message", message);
        return reply.toString().getBytes(UTF8);
    }
}
