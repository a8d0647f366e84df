/*
 * Stand-in for the quote server's index minute line (which cannot be had): GET
 * .../em_ubg_pdti_fast/api/js?id=<code+market>, answered from quote/indextrends.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * quote/indextrends.txt: one line an index ("id|code|previous close|latest") followed by its
 * minute points, one a line ("id|time,price,..."), in time order. Answer {"code":code,
 * "info":{"yc":previous close,"c":latest},"data":[the id's points]}; an id that the file lacks
 * gets {"code":null,"data":[]}.
 */
class IndexTrendStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static boolean handles(String path) {
        return path.endsWith("/em_ubg_pdti_fast/api/js");
    }

    static byte[] answer(Map<String, String> query) throws Exception {
        String id = query.get("id");
        JsonObject answer = new JsonObject();
        JsonArray points = new JsonArray();
        byte[] data = StubServer.read("quote/indextrends.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            String[] parts = line.trim().split("\\|");
            if (parts.length < 2 || !parts[0].equals(id)) {
                continue;
            }
            if (parts.length == 4) {
                answer.addProperty("code", parts[1]);
                JsonObject info = new JsonObject();
                info.addProperty("yc", parts[2]);
                info.addProperty("c", parts[3]);
                answer.add("info", info);
            } else {
                points.add(parts[1]);
            }
        }
        if (!answer.has("code")) {
            answer.add("code", null);
        }
        answer.add("data", points);
        return answer.toString().getBytes(UTF8);
    }
}
