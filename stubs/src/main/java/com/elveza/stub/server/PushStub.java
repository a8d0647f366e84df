/*
 * Stand-in for the fund push-message server (which cannot be had): answers POST
 * .../pm/AppPushManager.ashx by its form's Method, from pm/messages.txt.
 */
package com.elveza.stub.server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The form's fields may come wrapped as v = {"header": {...}}, as the app sends them.
 * One message a line (JSON with MessageId, CategoryCode, PushTime...), newest last.
 * GetMessagesByCategories: the messages of the comma-joined CategoryCodes, newest first, page
 * PIndex (from 1) of PSize. ReadMessagesByCategories / ReadOneMessageNew: the categories' messages
 * count as read; the answer's Result is the count of messages still unread. SetPushSwitch: IsOpen
 * (true/false) is kept as the push switch and answered back. GetIndexMessages: for each category
 * (of the comma-joined CategoryCodes, or all), its newest message's Alert and PushTime and its
 * unread count as Corner. GetUnreadCount: the unread messages in all (TotalCount) and by category
 * (Datas: Code, Count). ReportDeviceInfo: the header's DeviceID is kept as a known device.
 */
class PushStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Set<String> read = new HashSet<String>();
    private static boolean pushOpen = true;
    private static final Set<String> devices = new HashSet<String>();

    static boolean handles(String path) {
        return path.endsWith("/pm/AppPushManager.ashx");
    }

    static synchronized byte[] answer(Map<String, String> query, byte[] posted) throws IOException {
        Map<String, String> form = new HashMap<String, String>(query);
        form.putAll(parseForm(new String(posted == null ? new byte[0] : posted, UTF8)));
        if (form.get("v") != null) {
            // The app wraps its fields in v = {"header": {...}}.
            try {
                org.json.JSONObject header = new org.json.JSONObject(form.get("v")).getJSONObject("header");
                java.util.Iterator<String> keys = header.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    form.put(key, header.optString(key));
                }
            } catch (org.json.JSONException e) {
                return ("{\"Succeed\":false,\"Message\":\"v is no JSON\",\"Result\":null}").getBytes(UTF8);
            }
        }
        String method = form.get("Method");
        List<String> lines = lines();
        if ("GetMessagesByCategories".equals(method)) {
            Set<String> codes = codes(form.get("CategoryCodes"));
            List<String> hits = new ArrayList<String>();
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (codes.contains(field(lines.get(i), "CategoryCode"))) {
                    hits.add(lines.get(i));
                }
            }
            int size = Math.max(1, toInt(form.get("PSize"), 20));
            int page = Math.max(1, toInt(form.get("PIndex"), 1));
            StringBuilder list = new StringBuilder();
            for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
                list.append(list.length() == 0 ? "" : ",").append(hits.get(i));
            }
            return ("{\"Succeed\":true,\"Message\":\"\",\"Result\":{\"TotalCount\":" + hits.size()
                    + ",\"Datas\":[" + list + "]}}").getBytes(UTF8);
        }
        if ("ReadMessagesByCategories".equals(method) || "ReadOneMessageNew".equals(method)) {
            Set<String> codes = codes(form.get("ReadOneMessageNew".equals(method) ? "CategoryCode" : "CategoryCodes"));
            read.addAll(codes);
            int unread = 0;
            for (String line : lines) {
                if (!read.contains(field(line, "CategoryCode"))) {
                    unread++;
                }
            }
            return ("{\"Succeed\":true,\"Message\":\"\",\"Result\":" + unread + "}").getBytes(UTF8);
        }
        if ("GetIndexMessages".equals(method) || "GetUnreadCount".equals(method)) {
            Set<String> codes = form.get("CategoryCodes") == null ? null : codes(form.get("CategoryCodes"));
            Map<String, String> newest = new java.util.LinkedHashMap<String, String>();
            Map<String, Integer> unread = new java.util.LinkedHashMap<String, Integer>();
            int total = 0;
            for (String line : lines) {
                String code = field(line, "CategoryCode");
                if (code == null || (codes != null && !codes.contains(code))) {
                    continue;
                }
                newest.put(code, line);
                int count = unread.containsKey(code) ? unread.get(code) : 0;
                if (!read.contains(code)) {
                    count++;
                    total++;
                }
                unread.put(code, count);
            }
            StringBuilder list = new StringBuilder();
            for (Map.Entry<String, String> e : newest.entrySet()) {
                list.append(list.length() == 0 ? "" : ",");
                if ("GetUnreadCount".equals(method)) {
                    list.append("{\"Code\":\"").append(e.getKey()).append("\",\"Count\":").append(unread.get(e.getKey())).append("}");
                } else {
                    list.append("{\"CategoryCode\":\"").append(e.getKey()).append("\",\"Corner\":").append(unread.get(e.getKey()))
                            .append(",\"Alert\":\"").append(field(e.getValue(), "Alert")).append("\",\"PushTime\":\"")
                            .append(field(e.getValue(), "PushTime")).append("\",\"IsPush\":").append(pushOpen).append("}");
                }
            }
            if ("GetUnreadCount".equals(method)) {
                return ("{\"Succeed\":true,\"Message\":\"\",\"Result\":{\"ShowRedDot\":" + (total > 0) + ",\"TotalCount\":"
                        + total + ",\"Datas\":[" + list + "]}}").getBytes(UTF8);
            }
            return ("{\"Succeed\":true,\"Message\":\"\",\"Result\":[" + list + "]}").getBytes(UTF8);
        }
        if ("ReportDeviceInfo".equals(method)) {
            String device = form.get("DeviceID");
            if (device == null || device.length() == 0) {
                return ("{\"Succeed\":false,\"Message\":\"DeviceID missing\",\"Result\":null}").getBytes(UTF8);
            }
            devices.add(device);
            return ("{\"Succeed\":true,\"Message\":\"\",\"Result\":true}").getBytes(UTF8);
        }
        if ("SetPushSwitch".equals(method)) {
            String open = form.get("IsOpen");
            if (!"true".equals(open) && !"false".equals(open)) {
                return ("{\"Succeed\":false,\"Message\":\"IsOpen must be true or false\",\"Result\":null}").getBytes(UTF8);
            }
            pushOpen = Boolean.parseBoolean(open);
            return ("{\"Succeed\":true,\"Message\":\"\",\"Result\":" + pushOpen + "}").getBytes(UTF8);
        }
        return ("{\"Succeed\":false,\"Message\":\"unknown method\",\"Result\":null}").getBytes(UTF8);
    }

    /** Forgets the categories read here, so the next test starts from the data file. */
    static synchronized void reset() {
        read.clear();
        devices.clear();
        pushOpen = true;
    }

    private static List<String> lines() throws IOException {
        byte[] data = StubServer.read("pm/messages.txt");
        List<String> lines = new ArrayList<String>();
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static Set<String> codes(String joined) {
        return new HashSet<String>(Arrays.asList(joined == null ? new String[0] : joined.split(",")));
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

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
