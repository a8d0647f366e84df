/*
 * Stand-in for the news services (which cannot be had): the article content service
 * (GET /news/api/content?newsid=) and the column lists (GET /news/api/list?column=&limit=&min_id=,
 * GET /news/api/yw?encode=&limit=&min_id=), answered from news/contents.txt and news/list.txt.
 */
package com.elveza.stub.server;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One JSON object a line. Content: the line whose "newsid" is asked for (404 when there is none).
 * Lists: the lines of the column in file order, after the line of min_id when one is given, at
 * most limit of them, as {"news":[...]}.
 */
class NewsStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.startsWith("/news/api/");
    }

    byte[] answer(String path, Map<String, String> query) throws Exception {
        if (path.endsWith("/api/content")) {
            String id = query.get("newsid");
            for (String line : lines("news/contents.txt")) {
                if (id != null && id.equals(field(line, "newsid"))) {
                    return line.getBytes(UTF8);
                }
            }
            return null;
        }
        String column = path.endsWith("/api/yw") ? query.get("encode") : path.endsWith("/api/list") ? query.get("column") : null;
        if (column == null) {
            return null;
        }
        int limit = Math.max(1, toInt(query.get("limit"), 20));
        String minId = query.get("min_id");
        boolean started = minId == null;
        List<String> page = new ArrayList<String>();
        for (String line : lines("news/list.txt")) {
            if (!column.equals(field(line, "column"))) {
                continue;
            }
            if (!started) {
                started = minId.equals(field(line, "newsid"));
                continue;
            }
            if (page.size() < limit) {
                page.add(line);
            }
        }
        StringBuilder sb = new StringBuilder("{\"news\":[");
        for (int i = 0; i < page.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(page.get(i));
        }
        return sb.append("]}").toString().getBytes(UTF8);
    }

    private static List<String> lines(String name) throws Exception {
        byte[] data = StubServer.read(name);
        List<String> lines = new ArrayList<String>();
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                lines.add(line);
            }
        }
        return lines;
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
