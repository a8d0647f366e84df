/*
 * Stand-in for the app's home flow server (the recommend service behind HomeConfig.flowEndpoint):
 * answers POST <endpoint>/infoService by the request body's "method", working on the flow items
 * of stub-server/home/recommend.txt (one item envelope a line).
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Methods:
 * <ul>
 * <li>advise.recommendInfo {uid, condition, pageSize}: the next pageSize items after the position
 * that condition carries ("" is the start), less those the user deleted; the reply's condition is
 * the position after them, count how many came, deletedInfoList the user's deleted codes,
 * isHavePortrait whether the user reported a portrait.</li>
 * <li>advise.deleteInfo {uid, infoCode, infoType, codes}: stores the deletion.</li>
 * <li>advise.coldBoot {uid, codes}: stores the user's portrait.</li>
 * <li>advise.conceptIndustry {type}: the concepts and industries a user can pick for the portrait,
 * from stub-server/home/concept_industry.txt (lines "concept|code|name" or "industry|code|name");
 * a type given keeps only that kind.</li>
 * </ul>
 * Other methods answer code 1.
 */
final class HomeFlowStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String ITEMS = "home/recommend.txt";
    private static final String PICKS = "home/concept_industry.txt";

    private final Map<String, Set<String>> deleted = new ConcurrentHashMap<String, Set<String>>();
    private final Map<String, JsonArray> portraits = new ConcurrentHashMap<String, JsonArray>();

    byte[] answer(byte[] request) throws IOException {
        JsonObject body = new JsonParser().parse(new String(request, UTF8)).getAsJsonObject();
        String method = string(body, "method");
        JsonObject args = body.has("args") && body.get("args").isJsonObject()
                ? body.getAsJsonObject("args") : new JsonObject();
        String uid = string(args, "uid");
        JsonObject reply = new JsonObject();
        if ("advise.recommendInfo".equals(method)) {
            reply.addProperty("code", 0);
            reply.add("data", recommend(uid, string(args, "condition"), args.has("pageSize") ? args.get("pageSize").getAsInt() : 10));
        } else if ("advise.deleteInfo".equals(method) && string(args, "infoCode").length() > 0) {
            deletedOf(uid).add(string(args, "infoCode"));
            reply.addProperty("code", 0);
        } else if ("advise.coldBoot".equals(method) && args.has("codes") && args.get("codes").isJsonArray()) {
            portraits.put(uid, args.getAsJsonArray("codes"));
            reply.addProperty("code", 0);
        } else if ("advise.conceptIndustry".equals(method)) {
            reply.addProperty("code", 0);
            reply.add("data", conceptIndustry(string(args, "type")));
        } else {
            reply.addProperty("code", 1);
            reply.addProperty("message", "unknown method " + method);
        }
        return reply.toString().getBytes(UTF8);
    }

    private JsonObject recommend(String uid, String condition, int pageSize) throws IOException {
        Set<String> gone = deletedOf(uid);
        List<JsonObject> items = new ArrayList<JsonObject>();
        byte[] data = StubServer.read(ITEMS);
        if (data != null) {
            for (String line : new String(data, UTF8).split("\r?\n")) {
                if (line.trim().length() > 0) {
                    JsonObject item = new JsonParser().parse(line).getAsJsonObject();
                    if (!gone.contains(string(item, "infoCode"))) {
                        items.add(item);
                    }
                }
            }
        }
        int from = 0;
        try {
            from = condition.length() == 0 ? 0 : Math.max(0, Integer.parseInt(condition));
        } catch (NumberFormatException e) {
            from = 0;
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < items.size() && page.size() < pageSize; i++) {
            page.add(items.get(i));
        }
        JsonArray deletedList = new JsonArray();
        for (String code : gone) {
            deletedList.add(code);
        }
        JsonObject result = new JsonObject();
        result.addProperty("condition", String.valueOf(Math.min(items.size(), from + page.size())));
        result.addProperty("count", page.size());
        result.addProperty("isHavePortrait", portraits.containsKey(uid));
        result.add("items", page);
        result.add("deletedInfoList", deletedList);
        return result;
    }

    private static JsonObject conceptIndustry(String type) throws IOException {
        JsonObject lists = new JsonObject();
        lists.add("conceptList", new JsonArray());
        lists.add("industryList", new JsonArray());
        byte[] data = StubServer.read(PICKS);
        if (data != null) {
            for (String line : new String(data, UTF8).split("\r?\n")) {
                String[] f = line.split("\\|");
                if (f.length == 3 && (type.length() == 0 || type.equals(f[0])) && lists.has(f[0] + "List")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("code", f[1]);
                    item.addProperty("name", f[2]);
                    lists.getAsJsonArray(f[0] + "List").add(item);
                }
            }
        }
        return lists;
    }

    private Set<String> deletedOf(String uid) {
        Set<String> set = deleted.get(uid);
        if (set == null) {
            set = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
            deleted.put(uid, set);
        }
        return set;
    }

    private static String string(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
