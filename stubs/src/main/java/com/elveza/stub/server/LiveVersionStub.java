/*
 * Stand-in for the live service's version check (the host ApiEndpoints.snsBaseUrl names, which
 * cannot be had): answers GET .../LVB/api/Version/CheckVersion?version=V&plat=P with the latest
 * release of platform P in stub-server/live/versions.txt (one release a line, as JSON, newest last)
 * and whether it is newer than V. The path is this app's own.
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * {"result":1,"message":"","data":{"is_new":..,"force":..,"update_message":..,
 * "update_description":..,"update_url":..}}; an unknown platform is refused (result 0). Versions
 * compare number by number ("8.10" is newer than "8.9"); an empty V is older than every release.
 */
final class LiveVersionStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    static boolean handles(String path) {
        return path.endsWith("/LVB/api/Version/CheckVersion");
    }

    static byte[] answer(Map<String, String> query, String base) throws Exception {
        String plat = query.get("plat");
        String version = query.get("version") == null ? "" : query.get("version");
        JsonObject latest = null;
        byte[] data = StubServer.read("live/versions.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject release = new JsonParser().parse(line).getAsJsonObject();
            if (release.get("plat").getAsString().equals(plat)) {
                latest = release;
            }
        }
        JsonObject reply = new JsonObject();
        if (latest == null) {
            reply.addProperty("result", 0);
            reply.addProperty("message", "unknown platform");
            return reply.toString().getBytes(UTF8);
        }
        JsonObject check = new JsonObject();
        check.addProperty("is_new", compare(latest.get("version").getAsString(), version) > 0);
        check.addProperty("force", latest.get("force").getAsBoolean());
        check.addProperty("update_message", latest.get("message").getAsString());
        check.addProperty("update_description", latest.get("description").getAsString());
        check.addProperty("update_url", base + latest.get("path").getAsString());
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.add("data", check);
        return reply.toString().getBytes(UTF8);
    }

    static int compare(String a, String b) {
        String[] x = a.length() == 0 ? new String[0] : a.split("\\.");
        String[] y = b.length() == 0 ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? toInt(x[i]) : -1;
            int q = i < y.length ? toInt(y[i]) : -1;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
