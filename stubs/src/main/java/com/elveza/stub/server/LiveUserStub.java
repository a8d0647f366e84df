/*
 * Stand-in for the live rooms' user service (the host ApiEndpoints.liveApiHost names, which cannot
 * be had): answers GET .../lvbcooperation/api/User/GetUserInfo?user_id=U with the user U of
 * stub-server/live/users.txt (one user a line, as JSON), whether the caller follows U (isFollow) and
 * has blocked U (isBlack, LiveBlackListStub),
 * and .../LVB/api/UserAction/AddFollow and
 * CancelFollow?user_id=U by keeping who each signed-in caller (ctoken) follows; the pages host's
 * .../LVBPages/api/ApiSuggest/Suggest?content=...&contact=... (ApiEndpoints.pagesApiHost) keeps each
 * signed-in caller's suggestion; its .../LVBPages/api/ApiUpload/UploadImage keeps a picture posted
 * as the multipart part "file" and answers the path it is kept under.
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * {"result":1,"message":"","time":T,"data":{user}} for a known user_id; {"result":0,"message":...}
 * for an unknown or missing one, or when no ctoken is sent (not signed in). A follow that is there
 * already, or a cancel of one that is not, is refused too.
 */
final class LiveUserStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();

    /** The suggestions kept, "ctoken|content|contact" each, in the order they came. */
    final java.util.List<String> suggestions = new java.util.ArrayList<String>();

    /** The pictures uploaded, by the path each answer named, while the stand-in runs. */
    final Map<String, byte[]> uploads = new java.util.LinkedHashMap<String, byte[]>();

    static boolean handlesUpload(String path) {
        return path.endsWith("/LVBPages/api/ApiUpload/UploadImage");
    }

    /** {"result":0,"path":"feedback/N.jpg"} for a posted picture; {"result":-1} without one. */
    byte[] upload(byte[] posted) throws Exception {
        String text = new String(posted, "ISO-8859-1");
        int part = text.indexOf("name=\"file\"");
        int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : text.lastIndexOf("\r\n--");
        JsonObject reply = new JsonObject();
        if (start < 0 || end <= start + 4) {
            reply.addProperty("result", -1);
            return reply.toString().getBytes(UTF8);
        }
        String path;
        synchronized (uploads) {
            path = "feedback/" + (uploads.size() + 1) + ".jpg";
            uploads.put(path, java.util.Arrays.copyOfRange(posted, start + 4, end));
        }
        reply.addProperty("result", 0);
        reply.addProperty("path", path);
        return reply.toString().getBytes(UTF8);
    }

    boolean handles(String path) {
        return path.endsWith("/lvbcooperation/api/User/GetUserInfo") || path.endsWith("/LVB/api/UserAction/AddFollow")
                || path.endsWith("/LVB/api/UserAction/CancelFollow") || path.endsWith("/LVBPages/api/ApiSuggest/Suggest");
    }

    byte[] answer(String path, Map<String, String> query) throws Exception {
        JsonObject reply = new JsonObject();
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        String userId = query.get("user_id");
        String ctoken = query.get("ctoken");
        if (ctoken == null) {
            return refuse(reply, "not signed in");
        }
        if (path.endsWith("/Suggest")) {
            String content = query.get("content");
            if (content == null || content.trim().length() == 0) {
                return refuse(reply, "empty suggestion");
            }
            synchronized (suggestions) {
                suggestions.add(ctoken + "|" + content + "|" + query.get("contact"));
            }
            reply.addProperty("result", 1);
            reply.addProperty("message", "");
            return reply.toString().getBytes(UTF8);
        }
        JsonObject user = find(userId);
        if (user == null) {
            return refuse(reply, "no such user");
        }
        if (path.endsWith("/GetUserInfo")) {
            reply.addProperty("result", 1);
            reply.addProperty("message", "");
            synchronized (follows) {
                Set<String> followed = follows.get(ctoken);
                user.addProperty("isFollow", followed != null && followed.contains(userId));
                user.addProperty("isBlack", ctoken != null && LiveBlackListStub.isBlocked(ctoken, userId));
            }
            reply.add("data", user);
            return reply.toString().getBytes(UTF8);
        }
        synchronized (follows) {
            Set<String> followed = follows.get(ctoken);
            if (followed == null) {
                followed = new HashSet<String>();
                follows.put(ctoken, followed);
            }
            boolean add = path.endsWith("/AddFollow");
            if (add ? !followed.add(userId) : !followed.remove(userId)) {
                return refuse(reply, add ? "already followed" : "not followed");
            }
            reply.addProperty("result", 1);
            reply.addProperty("message", add ? "followed" : "unfollowed");
            return reply.toString().getBytes(UTF8);
        }
    }

    static JsonObject find(String userId) throws Exception {
        byte[] data = StubServer.read("live/users.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject user = new JsonParser().parse(line).getAsJsonObject();
            if (user.get("id").getAsString().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private static byte[] refuse(JsonObject reply, String message) {
        reply.addProperty("result", 0);
        reply.addProperty("message", message);
        return reply.toString().getBytes(UTF8);
    }
}
