/*
 * Stand-in for the app's self-stock roaming server (which cannot be had): answers the form posts
 * to /mystock_mobile from the groups in selfstock/groups.txt, for the user whose passport session
 * the CToken ("ct") names (AccountStub).
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * groups.txt: one group a line (JSON: uid, id, name, version, using 0/1, hold 0/1, codes = the
 * group's stock codes, comma separated).
 * <ul>
 * <li>f=gstate: the session user's groups in file order ({"using":true,"groups":[{id, name,
 * version, using, hold}]});</li>
 * <li>f=gslot (gis = group ids, comma separated): the codes of those of the user's groups
 * ({"groups":{"id":"codes"}}); an id the user has not is left out.</li>
 * <li>f=ds (g = group id, sc = a code): takes the code out of that group of the user;</li>
 * <li>f=uslot (g, scs = the group's codes in their new order; hg, hscs: the same for the hold
 * group, when sent): stores the codes of those groups of the user.</li>
 * </ul>
 * The adapter path /mystock_mobile_adapter takes a user id ("u") in place of a session:
 * f=gszcount: the number of codes in that user's group in use ({"count":n}; 0 for a user with no
 * groups); f=gg: that user's groups ({"groups":[{id, name, version, using, hold}]}, empty for a
 * user with none); f=gs (g = group id): the codes of that group of the user ({"scs":"codes"}, an A share
 * as its six digits and "ST", as that server writes them;
 * ret 3 for a group the user has not).
 * Answers: {"ret":0,"data":{...}}; an unknown session answers ret 1, an operation this stand-in
 * does not know ret 2.
 */
final class SelfStockStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PATH = "/mystock_mobile";
    private static final String ADAPTER_PATH = "/mystock_mobile_adapter";

    private final AccountStub account;
    private List<JsonObject> groups;

    SelfStockStub(AccountStub account) {
        this.account = account;
    }

    boolean handles(String path) {
        return path.equals(PATH) || path.equals(ADAPTER_PATH);
    }

    byte[] answer(String path, byte[] body) throws IOException {
        if (!ADAPTER_PATH.equals(path)) {
            return answer(body);
        }
        loadGroups();
        Map<String, String> form = parseForm(body == null ? "" : new String(body, UTF8));
        JsonObject reply = new JsonObject();
        String user = form.get("u") == null ? "" : form.get("u");
        if ("gg".equals(form.get("f"))) {
            JsonArray list = new JsonArray();
            for (JsonObject group : groups) {
                if (user.equals(group.get("uid").getAsString())) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"id", "name", "version", "using", "hold"}) {
                        item.add(key, group.get(key));
                    }
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("groups", list);
            reply.addProperty("ret", 0);
            reply.add("data", data);
            return reply.toString().getBytes(UTF8);
        }
        if ("gs".equals(form.get("f"))) {
            JsonObject group = group(user, form.get("g"));
            if (group == null) {
                reply.addProperty("ret", 3);
                reply.addProperty("msg", "分组不存在");
                return reply.toString().getBytes(UTF8);
            }
            JsonObject data = new JsonObject();
            List<String> codes = new ArrayList<String>();
            for (String code : group.get("codes").getAsString().split(",")) {
                // the adapter server's code form: an A share's six digits and "ST"
                codes.add(code.matches("S[HZ]\\d{6}") ? code.substring(2) + "ST" : code);
            }
            data.addProperty("scs", String.join(",", codes));
            reply.addProperty("ret", 0);
            reply.add("data", data);
            return reply.toString().getBytes(UTF8);
        }
        if (!"gszcount".equals(form.get("f"))) {
            reply.addProperty("ret", 2);
            reply.addProperty("msg", "不支持的操作");
            return reply.toString().getBytes(UTF8);
        }
        int count = 0;
        for (JsonObject group : groups) {
            if (group.get("uid").getAsString().equals(form.get("u")) && group.get("using").getAsInt() == 1) {
                for (String code : group.get("codes").getAsString().split(",")) {
                    if (code.length() > 0) {
                        count++;
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        reply.addProperty("ret", 0);
        reply.add("data", data);
        return reply.toString().getBytes(UTF8);
    }

    byte[] answer(byte[] body) throws IOException {
        loadGroups();
        Map<String, String> form = parseForm(body == null ? "" : new String(body, UTF8));
        String uid = account.uidOfSession(form.get("ct"));
        JsonObject reply = new JsonObject();
        if (uid == null) {
            reply.addProperty("ret", 1);
            reply.addProperty("msg", "登录已失效");
            return reply.toString().getBytes(UTF8);
        }
        String op = form.get("f");
        JsonObject data = new JsonObject();
        if ("gstate".equals(op)) {
            JsonArray list = new JsonArray();
            for (JsonObject group : groups) {
                if (uid.equals(group.get("uid").getAsString())) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"id", "name", "version", "using", "hold"}) {
                        item.add(key, group.get(key));
                    }
                    list.add(item);
                }
            }
            data.addProperty("using", true);
            data.add("groups", list);
        } else if ("gslot".equals(op)) {
            JsonObject codes = new JsonObject();
            String ids = form.get("gis") == null ? "" : form.get("gis");
            for (String id : ids.split(",")) {
                for (JsonObject group : groups) {
                    if (uid.equals(group.get("uid").getAsString()) && id.equals(group.get("id").getAsString())) {
                        codes.addProperty(id, group.get("codes").getAsString());
                    }
                }
            }
            data.add("groups", codes);
        } else if ("ds".equals(op) || "uslot".equals(op)) {
            JsonObject group = group(uid, form.get("g"));
            if (group == null) {
                reply.addProperty("ret", 3);
                reply.addProperty("msg", "分组不存在");
                return reply.toString().getBytes(UTF8);
            }
            synchronized (this) {
                if ("ds".equals(op)) {
                    List<String> kept = new ArrayList<String>();
                    for (String code : group.get("codes").getAsString().split(",")) {
                        if (code.length() > 0 && !code.equals(form.get("sc"))) {
                            kept.add(code);
                        }
                    }
                    group.addProperty("codes", String.join(",", kept));
                } else {
                    group.addProperty("codes", form.get("scs") == null ? "" : form.get("scs"));
                    JsonObject hold = group(uid, form.get("hg"));
                    if (hold != null && form.get("hscs") != null) {
                        hold.addProperty("codes", form.get("hscs"));
                    }
                }
            }
        } else {
            reply.addProperty("ret", 2);
            reply.addProperty("msg", "不支持的操作");
            return reply.toString().getBytes(UTF8);
        }
        reply.addProperty("ret", 0);
        reply.add("data", data);
        return reply.toString().getBytes(UTF8);
    }

    /** The user's group of this id, or null. */
    private JsonObject group(String uid, String id) {
        for (JsonObject group : groups) {
            if (uid.equals(group.get("uid").getAsString()) && group.get("id").getAsString().equals(id)) {
                return group;
            }
        }
        return null;
    }

    private synchronized void loadGroups() throws IOException {
        if (groups != null) {
            return;
        }
        List<JsonObject> loaded = new ArrayList<JsonObject>();
        java.io.InputStream in = SelfStockStub.class.getResourceAsStream("/stub-server/selfstock/groups.txt");
        if (in != null) {
            try {
                java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(in, UTF8));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        loaded.add(new JsonParser().parse(line).getAsJsonObject());
                    }
                }
            } finally {
                in.close();
            }
        }
        groups = loaded;
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
