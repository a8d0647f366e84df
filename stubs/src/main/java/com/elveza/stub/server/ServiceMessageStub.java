/*
 * Stand-in for the message center's service-message list (which cannot be had): answers
 * GET .../messagecenter/servicemessagelist from messagecenter/servicemessages.txt.
 */
package com.elveza.stub.server;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One message a line (JSON). A line with a "uid" goes to that user only; the rest go to everyone.
 * Pages are pageNo (from 1) of pageSize messages; nextToken names the next page, empty on the last.
 */
class ServiceMessageStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/messagecenter/servicemessagelist");
    }

    byte[] answer(Map<String, String> query) throws Exception {
        byte[] data = StubServer.read("messagecenter/servicemessages.txt");
        List<String> hits = new ArrayList<String>();
        String uid = query.get("uid");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            String owner = field(line, "uid");
            if (owner == null || owner.equals(uid)) {
                hits.add(line);
            }
        }
        int size = Math.max(1, toInt(query.get("pageSize"), 20));
        int page = Math.max(1, toInt(query.get("pageNo"), 1));
        StringBuilder list = new StringBuilder();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            list.append(list.length() == 0 ? "" : ",").append(hits.get(i));
        }
        String next = page * size < hits.size() ? String.valueOf(page + 1) : "";
        return ("{\"code\":0,\"message\":\"ok\",\"data\":{\"msgList\":[" + list + "],\"nextToken\":\"" + next
                + "\",\"totalNumber\":" + hits.size() + "}}").getBytes(UTF8);
    }

    /** The string value of a top-level key of a one-line JSON object; null when absent. */
    private static String field(String json, String key) {
        String marker = "\"" + key + "\":\"";
        int start = json.indexOf(marker);
        if (start < 0) {
            return null;
        }
        start += marker.length();
        int end = json.indexOf('"', start);
        return end < 0 ? null : json.substring(start, end);
    }

    private static int toInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
