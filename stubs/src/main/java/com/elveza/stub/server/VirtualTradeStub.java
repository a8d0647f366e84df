/*
 * Stand-in for the simulated-trade server (which cannot be had): answers GET
 * .../comtojson/AJAX.aspx by its "param" (the interface number TradeService sends) from the data
 * files under stub-server/vtrade/.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One JSON object a line in each file. By param:
 * <ul>
 * <li>101: the line of sessions.txt whose "mret0" is the mret0 parameter, as {"code":"0","uid","sid"};
 * an unknown mret0 answers code "-1".</li>
 * <li>1001: the accounts of the uid parameter (accounts.txt, then those opened through 1003, less
 * those deleted through 1002) as {"accounts":[{"capAccount","name","money"}]}, or {} when it has
 * none.</li>
 * <li>1002: deletes the account capAccount of uid: {"status":"0","data":"删除成功"}, status "-1" for
 * an account the uid does not have.</li>
 * <li>1003: opens an account of the name and money parameters for the uid of the session sid:
 * {"errorCode":"0","capAccount"}, errorCode "-1" with errorMessage when the name is taken by that
 * uid.</li>
 * <li>1004, 1015: the account capAccount (accounts.txt's fields, statusCode "0"), statusCode "-1"
 * with errorMessage for an unknown one.</li>
 * <li>1021, 1025, 1027: the lines of holdings.txt, todaytrade.txt, todayentrust.txt whose
 * "capAccount" is that parameter; 1029, 1031 those of historydeal.txt, historyentrust.txt whose
 * "date" also lies from startDate to endDate. Each as {"data":[...]}, count lines from the 0-based
 * begin.</li>
 * </ul>
 * Every interface but 101 needs a session (sid) of sessions.txt or of a session given out here;
 * another sid answers {"code":"-4004"}, the expired session.
 */
class VirtualTradeStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String DIR = "vtrade/";
    /** Accounts opened through 1003, as accounts.txt lines. */
    private static final List<JsonObject> OPENED = new ArrayList<JsonObject>();
    /** Accounts deleted through 1002, by capAccount. */
    private static final List<String> DELETED = new ArrayList<String>();

    /** Back to the data files alone. */
    static synchronized void reset() {
        OPENED.clear();
        DELETED.clear();
    }

    boolean handles(String path) {
        return path.endsWith("/comtojson/AJAX.aspx");
    }

    synchronized byte[] answer(Map<String, String> query) throws Exception {
        String param = query.get("param");
        if ("101".equals(param)) {
            JsonObject session = first("sessions.txt", "mret0", query.get("mret0"));
            JsonObject reply = new JsonObject();
            if (session == null) {
                reply.addProperty("code", "-1");
            } else {
                reply.addProperty("code", "0");
                reply.addProperty("uid", session.get("uid").getAsString());
                reply.addProperty("sid", session.get("sid").getAsString());
            }
            return bytes(reply);
        }
        JsonObject session = first("sessions.txt", "sid", query.get("sid"));
        if (session == null) {
            JsonObject expired = new JsonObject();
            expired.addProperty("code", "-4004");
            return bytes(expired);
        }
        String uid = session.get("uid").getAsString();
        if ("1001".equals(param)) {
            JsonArray list = new JsonArray();
            for (JsonObject account : accounts()) {
                if (uid.equals(text(account, "uid"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("capAccount", text(account, "capAccount"));
                    item.addProperty("name", text(account, "accountName"));
                    item.addProperty("money", text(account, "initialCapital"));
                    list.add(item);
                }
            }
            if (list.size() == 0) {
                return "{}".getBytes(UTF8);
            }
            JsonObject reply = new JsonObject();
            reply.add("accounts", list);
            return bytes(reply);
        }
        if ("1002".equals(param)) {
            JsonObject account = account(query.get("capAccount"));
            JsonObject reply = new JsonObject();
            if (account != null && uid.equals(text(account, "uid"))) {
                DELETED.add(text(account, "capAccount"));
                reply.addProperty("status", "0");
                reply.addProperty("data", "删除成功");
            } else {
                reply.addProperty("status", "-1");
                reply.addProperty("data", "没有这个资金账号");
            }
            return bytes(reply);
        }
        if ("1003".equals(param)) {
            String name = query.get("name");
            JsonObject reply = new JsonObject();
            for (JsonObject account : accounts()) {
                if (uid.equals(text(account, "uid")) && text(account, "accountName").equals(name)) {
                    reply.addProperty("errorCode", "-1");
                    reply.addProperty("errorMessage", "账号名已存在，请重新输入");
                    return bytes(reply);
                }
            }
            String capAccount = String.valueOf(880000 + accountCount() + 1);
            JsonObject account = new JsonObject();
            account.addProperty("uid", uid);
            account.addProperty("capAccount", capAccount);
            account.addProperty("accountName", name);
            account.addProperty("initialCapital", query.get("money"));
            account.addProperty("openDate", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
            account.addProperty("groupId", "g" + capAccount);
            account.addProperty("balance", query.get("money"));
            account.addProperty("available", query.get("money"));
            account.addProperty("marketValue", "0");
            account.addProperty("totalAsset", query.get("money"));
            OPENED.add(account);
            reply.addProperty("errorCode", "0");
            reply.addProperty("capAccount", capAccount);
            return bytes(reply);
        }
        if ("1004".equals(param) || "1015".equals(param)) {
            JsonObject account = account(query.get("capAccount"));
            if (account == null || !uid.equals(text(account, "uid"))) {
                JsonObject reply = new JsonObject();
                reply.addProperty("statusCode", "-1");
                reply.addProperty("errorMessage", "没有这个资金账号");
                return bytes(reply);
            }
            JsonObject reply = account.deepCopy();
            reply.remove("uid");
            reply.addProperty("statusCode", "0");
            return bytes(reply);
        }
        String file = "1021".equals(param) ? "holdings.txt" : "1025".equals(param) ? "todaytrade.txt"
                : "1027".equals(param) ? "todayentrust.txt" : "1029".equals(param) ? "historydeal.txt"
                : "1031".equals(param) ? "historyentrust.txt" : null;
        if (file == null) {
            return null;
        }
        String start = query.get("startDate");
        String end = query.get("endDate");
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject line : lines(file)) {
            if (!text(line, "capAccount").equals(query.get("capAccount"))) {
                continue;
            }
            String date = text(line, "date");
            if (start != null && end != null && (date.compareTo(start) < 0 || date.compareTo(end) > 0)) {
                continue;
            }
            hits.add(line);
        }
        int begin = toInt(query.get("begin"), 0);
        int count = toInt(query.get("count"), hits.size());
        JsonArray data = new JsonArray();
        for (int i = begin; i < Math.min(hits.size(), begin + count); i++) {
            data.add(hits.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return bytes(reply);
    }

    private static List<JsonObject> accounts() throws Exception {
        List<JsonObject> all = new ArrayList<JsonObject>(lines("accounts.txt"));
        all.addAll(OPENED);
        List<JsonObject> kept = new ArrayList<JsonObject>();
        for (JsonObject account : all) {
            if (!DELETED.contains(text(account, "capAccount"))) {
                kept.add(account);
            }
        }
        return kept;
    }

    private static int accountCount() throws Exception {
        return lines("accounts.txt").size() + OPENED.size();
    }

    private static JsonObject account(String capAccount) throws Exception {
        for (JsonObject account : accounts()) {
            if (text(account, "capAccount").equals(capAccount)) {
                return account;
            }
        }
        return null;
    }

    private static JsonObject first(String file, String key, String value) throws Exception {
        for (JsonObject line : lines(file)) {
            if (text(line, key).equals(value)) {
                return line;
            }
        }
        return null;
    }

    private static List<JsonObject> lines(String file) throws Exception {
        List<JsonObject> list = new ArrayList<JsonObject>();
        byte[] data = StubServer.read(DIR + file);
        if (data == null) {
            return list;
        }
        for (String line : new String(data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                list.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        return list;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static byte[] bytes(JsonObject object) {
        return object.toString().getBytes(UTF8);
    }
}
