/*
 * Stand-in for the live service's profile calls (the host ApiEndpoints.liveApiHost names, which
 * cannot be had; the paths are this app's own), worked out from stub-server/live/:
 *   GET .../LVB/api/User/GetProvinces: the provinces of provinces.txt (one a line: "code", "name",
 *       "data" its cities with "code" and "name"), as {"code":0,"data":{"provinceList":[...]}};
 *   GET .../LVB/api/User/UpdateProfile?ctoken=C&gender=G | birthday=yyyy-MM-dd | province=P&city=Q:
 *       the account of ctoken C (accounts.txt) changes its gender (1 or 2), birthday (a past date)
 *       or city (a city of that province in provinces.txt); a change is kept while the stand-in
 *       runs; anything else is refused with a message.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class LiveProfileStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The profile changes by uid, while the stand-in runs. */
    private static final Map<String, JsonObject> profiles = new HashMap<String, JsonObject>();

    static boolean handles(String path) {
        return path.endsWith("/LVB/api/User/GetProvinces") || path.endsWith("/LVB/api/User/UpdateProfile");
    }

    static synchronized JsonObject profileOf(String uid) {
        return profiles.get(uid);
    }

    static synchronized byte[] answer(String path, Map<String, String> query) throws Exception {
        JsonArray provinces = new JsonArray();
        byte[] data = StubServer.read("live/provinces.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                provinces.add(new JsonParser().parse(line));
            }
        }
        if (path.endsWith("/GetProvinces")) {
            JsonObject list = new JsonObject();
            list.add("provinceList", provinces);
            return reply(0, "", list);
        }
        String uid = null;
        byte[] accounts = StubServer.read("live/accounts.txt");
        for (String line : new String(accounts == null ? new byte[0] : accounts, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject account = new JsonParser().parse(line).getAsJsonObject();
                if (account.has("ctoken") && account.get("ctoken").getAsString().equals(query.get("ctoken"))) {
                    uid = account.get("uid").getAsString();
                }
            }
        }
        if (uid == null) {
            return reply(1, "请先登录", null);
        }
        JsonObject change = new JsonObject();
        if (query.containsKey("gender")) {
            if (!"1".equals(query.get("gender")) && !"2".equals(query.get("gender"))) {
                return reply(2, "性别不正确", null);
            }
            change.addProperty("gender", Integer.parseInt(query.get("gender")));
        } else if (query.containsKey("birthday")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            try {
                Date birthday = format.parse(query.get("birthday"));
                if (birthday.after(new Date())) {
                    return reply(2, "生日不能晚于今天", null);
                }
            } catch (ParseException e) {
                return reply(2, "生日格式不正确", null);
            }
            change.addProperty("birthday", query.get("birthday"));
        } else if (query.containsKey("province") && query.containsKey("city")) {
            boolean found = false;
            for (JsonElement province : provinces) {
                if (province.getAsJsonObject().get("code").getAsString().equals(query.get("province"))) {
                    for (JsonElement city : province.getAsJsonObject().getAsJsonArray("data")) {
                        found |= city.getAsJsonObject().get("code").getAsString().equals(query.get("city"));
                    }
                }
            }
            if (!found) {
                return reply(2, "城市不存在", null);
            }
            change.addProperty("province", query.get("province"));
            change.addProperty("city", query.get("city"));
        } else {
            return reply(2, "参数错误", null);
        }
        JsonObject profile = profiles.get(uid) == null ? new JsonObject() : profiles.get(uid);
        for (Map.Entry<String, JsonElement> field : change.entrySet()) {
            profile.add(field.getKey(), field.getValue());
        }
        profiles.put(uid, profile);
        return reply(0, "", null);
    }

    static synchronized void reset() {
        profiles.clear();
    }

    private static byte[] reply(int code, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply.toString().getBytes(UTF8);
    }
}
