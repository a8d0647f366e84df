/*
 * Stand-in for the self-stock news list service (NewsConfig.newsTabSelfURL, which cannot be had):
 * answers POST /news/self with the news, announcements and reports of the asked securities,
 * working on stub-server/news/self.txt (one item a line, newest first).
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Body {"args":{"securities":"SH600000,SZ000001","infoType":N,"pageNumber":P,"pageSize":S}}:
 * the items whose securityCode is one of securities and whose infoType (1 news, 2 announcement,
 * 16 report) is a bit of N, page P (from 1) of S of them, as
 * {"code":0,"message":"","data":{"count":all that match,"items":[...]}}. A body without args
 * answers code 1.
 */
final class SelfNewsStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.startsWith("/news/self");
    }

    byte[] answer(byte[] body) throws Exception {
        JsonObject reply = new JsonObject();
        JsonObject args = null;
        try {
            JsonObject req = new JsonParser().parse(new String(body, UTF8)).getAsJsonObject();
            args = req.has("args") ? req.getAsJsonObject("args") : null;
        } catch (RuntimeException e) {
            args = null;
        }
        if (args == null || !args.has("securities")) {
            reply.addProperty("code", 1);
            reply.addProperty("message", "no args");
            return reply.toString().getBytes(UTF8);
        }
        Set<String> securities = new HashSet<String>(Arrays.asList(args.get("securities").getAsString().split(",")));
        int infoType = args.has("infoType") ? args.get("infoType").getAsInt() : 0;
        int pageNumber = Math.max(1, args.has("pageNumber") ? args.get("pageNumber").getAsInt() : 1);
        int pageSize = Math.max(1, args.has("pageSize") ? args.get("pageSize").getAsInt() : 20);

        List<JsonObject> matches = new ArrayList<JsonObject>();
        byte[] data = StubServer.read("news/self.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject item = new JsonParser().parse(line).getAsJsonObject();
            if (securities.contains(item.get("securityCode").getAsString())
                    && (item.get("infoType").getAsInt() & infoType) != 0) {
                matches.add(item);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (pageNumber - 1) * pageSize; i < matches.size() && i < pageNumber * pageSize; i++) {
            items.add(matches.get(i));
        }
        JsonObject dataObject = new JsonObject();
        dataObject.addProperty("count", matches.size());
        dataObject.add("items", items);
        reply.addProperty("code", 0);
        reply.addProperty("message", "");
        reply.add("data", dataObject);
        return reply.toString().getBytes(UTF8);
    }
}
