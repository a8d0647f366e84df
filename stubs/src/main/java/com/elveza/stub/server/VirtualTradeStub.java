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
 * <li>1007: the line of holdings.txt of the capAccount and stockCode parameters, as {"data":[..]}
 * (empty when the account holds none).</li>
 * <li>1008: an order (direction "0" buy, "1" sell, price, amount, stockCode, market): the amount
 * must be whole lots of 100 for a buy, a sell must not pass the holding's availableAmount less the
 * sells ordered here, and a buy's price times amount must not pass the account's available money
 * less the buys ordered here; else {"code":"-1","message"}. A taken order answers
 * {"code":"0","message":"委托成功","contractNo"} and joins the orders of today, not dealt.</li>
 * <li>1023: the orders of today not yet dealt ("state" 未成: the lines of todayentrust.txt and those
 * ordered here, less those cancelled), as {"data":[..]} with direction, count lines from begin.</li>
 * <li>1010: cancels the order contractNo of capAccount when it is one of those: {"code":"0"}; else
 * {"code":"-1","message"}.</li>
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
    /** Orders placed through 1008, as todayentrust.txt lines. */
    private static final List<JsonObject> ORDERED = new ArrayList<JsonObject>();
    /** Orders cancelled through 1010, by contractNo. */
    private static final List<String> CANCELLED = new ArrayList<String>();

    /** Back to the data files alone. */
    static synchronized void reset() {
        OPENED.clear();
        DELETED.clear();
        ORDERED.clear();
        CANCELLED.clear();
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
        if ("1007".equals(param)) {
            JsonArray data = new JsonArray();
            JsonObject holding = holding(query.get("capAccount"), query.get("stockCode"));
            if (holding != null) {
                data.add(holding);
            }
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return bytes(reply);
        }
        if ("1008".equals(param)) {
            return bytes(order(query));
        }
        if ("1023".equals(param) || "1010".equals(param)) {
            List<JsonObject> open = new ArrayList<JsonObject>();
            List<JsonObject> all = new ArrayList<JsonObject>(lines("todayentrust.txt"));
            all.addAll(ORDERED);
            for (JsonObject line : all) {
                if (text(line, "capAccount").equals(query.get("capAccount")) && "未成".equals(text(line, "state"))
                        && !CANCELLED.contains(text(line, "contractNo"))) {
                    open.add(line);
                }
            }
            JsonObject reply = new JsonObject();
            if ("1010".equals(param)) {
                for (JsonObject line : open) {
                    if (text(line, "contractNo").equals(query.get("contractNo"))) {
                        CANCELLED.add(text(line, "contractNo"));
                        reply.addProperty("code", "0");
                        reply.addProperty("message", "撤单成功");
                        return bytes(reply);
                    }
                }
                reply.addProperty("code", "-1");
                reply.addProperty("message", "没有可撤的委托");
                return bytes(reply);
            }
            int begin = toInt(query.get("begin"), 0);
            int count = toInt(query.get("count"), open.size());
            JsonArray data = new JsonArray();
            for (int i = begin; i < Math.min(open.size(), begin + count); i++) {
                data.add(open.get(i));
            }
            reply.add("data", data);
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

    private static JsonObject holding(String capAccount, String stockCode) throws Exception {
        for (JsonObject line : lines("holdings.txt")) {
            if (text(line, "capAccount").equals(capAccount) && text(line, "stockCode").equals(stockCode)) {
                return line;
            }
        }
        return null;
    }

    private static JsonObject order(Map<String, String> query) throws Exception {
        String capAccount = query.get("capAccount");
        String stockCode = query.get("stockCode");
        boolean buy = "0".equals(query.get("direction"));
        JsonObject reply = new JsonObject();
        double price;
        long amount;
        try {
            price = Double.parseDouble(query.get("price"));
            amount = Long.parseLong(query.get("amount"));
        } catch (Exception e) {
            price = 0;
            amount = 0;
        }
        JsonObject account = account(capAccount);
        String refusal = null;
        if (account == null || price <= 0 || amount <= 0 || (buy && amount % 100 != 0)) {
            refusal = "委托价格或数量有误";
        } else if (buy) {
            double money = Double.parseDouble(text(account, "available"));
            for (JsonObject line : ORDERED) {
                if (capAccount.equals(text(line, "capAccount")) && "买入".equals(text(line, "direction"))) {
                    money -= Double.parseDouble(text(line, "price")) * Double.parseDouble(text(line, "amount"));
                }
            }
            if (price * amount > money) {
                refusal = "可用资金不足";
            }
        } else {
            JsonObject holding = holding(capAccount, stockCode);
            long usable = holding == null ? 0 : Long.parseLong(text(holding, "availableAmount"));
            for (JsonObject line : ORDERED) {
                if (capAccount.equals(text(line, "capAccount")) && stockCode.equals(text(line, "stockCode"))
                        && "卖出".equals(text(line, "direction"))) {
                    usable -= Long.parseLong(text(line, "amount"));
                }
            }
            if (amount > usable) {
                refusal = "可卖数量不足";
            }
        }
        if (refusal != null) {
            reply.addProperty("code", "-1");
            reply.addProperty("message", refusal);
            return reply;
        }
        String contractNo = String.valueOf(50001 + ORDERED.size());
        JsonObject line = new JsonObject();
        line.addProperty("capAccount", capAccount);
        line.addProperty("stockCode", stockCode);
        JsonObject holding = holding(capAccount, stockCode);
        line.addProperty("stockName", holding == null ? stockCode : text(holding, "stockName"));
        line.addProperty("contractNo", contractNo);
        line.addProperty("direction", buy ? "买入" : "卖出");
        line.addProperty("price", query.get("price"));
        line.addProperty("amount", String.valueOf(amount));
        line.addProperty("dealAmount", "0");
        line.addProperty("state", "未成");
        line.addProperty("time", new java.text.SimpleDateFormat("HH:mm:ss").format(new java.util.Date()));
        ORDERED.add(line);
        reply.addProperty("code", "0");
        reply.addProperty("message", "委托成功");
        reply.addProperty("contractNo", contractNo);
        return reply;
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
