/*
 * Stand-in for the tracker's upload servers (Tracker.getServerUrls, which cannot be had): takes
 * the Snappy-compressed uploads that UploadManager posts to <server>records, breakdowns,
 * new_users ... and stores them, in memory, by kind.
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.iq80.snappy.Snappy;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST /track/KIND: the body is one upload compressed with Snappy. A body that decodes to a JSON
 * object is stored under KIND and answered {"reTry":false}; any other body (not Snappy, not a
 * JSON object) is answered {"reTry":true} so the app keeps its file for a later pass.
 * GET /track/KIND: the stored uploads of KIND, one JSON a line, oldest first (404 when none).
 */
final class TrackingStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PREFIX = "/track/";

    private final Map<String, List<String>> stored = new LinkedHashMap<String, List<String>>();

    boolean handles(String path) {
        return path.startsWith(PREFIX) && path.length() > PREFIX.length() && path.indexOf("..") < 0;
    }

    synchronized byte[] answer(String method, String path, byte[] body) {
        String kind = path.substring(PREFIX.length());
        if (!"POST".equals(method)) {
            List<String> list = stored.get(kind);
            if (list == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (String upload : list) {
                sb.append(upload).append('\n');
            }
            return sb.toString().getBytes(UTF8);
        }
        JsonObject reply = new JsonObject();
        String json = decode(body);
        if (json == null) {
            reply.addProperty("reTry", true);
        } else {
            List<String> list = stored.get(kind);
            if (list == null) {
                list = new ArrayList<String>();
                stored.put(kind, list);
            }
            list.add(json);
            reply.addProperty("reTry", false);
        }
        return reply.toString().getBytes(UTF8);
    }

    /** The upload as one line of JSON, or null when it is no Snappy-compressed JSON object. */
    private static String decode(byte[] body) {
        try {
            String text = new String(Snappy.uncompress(body, 0, body.length), UTF8);
            return new JsonParser().parse(text).getAsJsonObject().toString();
        } catch (Exception e) {
            return null;
        }
    }
}
