/*
 * Stand-in for the fluctuation server of the decision tools (盘口异动, StockConfig.fluctuationUrl),
 * which cannot be had: GET /decision/fluctuation?date=yyyyMMdd answers the fluctuation groups of
 * that trading day (decision/fluctuations.txt), GET /decision/relevant?date=&codes= the change
 * ratios of the asked stocks on that day (decision/ratios.txt), /decision/remind/query and
 * /decision/remind/set a user's reminder switches (decision/reminds.txt, then what was set).
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replies: {"code":0,"message":"","data":...}; a date that is no yyyyMMdd gets code 1. The day
 * answered is the asked one or, when the file has none for it, the last earlier day it has (as
 * the server answers for a holiday); with no earlier day the list is empty.
 * <ul>
 * <li>fluctuations.txt: "yyyyMMdd|HH:mm|title|chart text|description|stocks|select flag", stocks
 * "code:name" joined by ","; the lines of a day in time order.</li>
 * <li>ratios.txt: "yyyyMMdd|code|change ratio".</li>
 * </ul>
 */
final class DecisionStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private DecisionStub() {
    }

    static boolean handles(String path) {
        return path.startsWith("/decision/");
    }

    static byte[] answer(String path, Map<String, String> query) throws Exception {
        if (path.startsWith("/decision/remind/")) {
            return remind(path, query);
        }
        String date = query.get("date");
        if (date == null || !date.matches("\\d{8}")) {
            return reply(1, "日期格式错误", null);
        }
        if (path.equals("/decision/fluctuation")) {
            List<String[]> rows = rows("decision/fluctuations.txt");
            String day = dayOnOrBefore(rows, date);
            JsonArray list = new JsonArray();
            for (String[] row : rows) {
                if (row[0].equals(day)) {
                    list.add(group(row));
                }
            }
            JsonObject data = new JsonObject();
            String shown = day == null ? date : day;
            data.addProperty("date", shown.substring(0, 4) + "-" + shown.substring(4, 6) + "-" + shown.substring(6, 8));
            data.add("list", list);
            return reply(0, "", data);
        }
        if (path.equals("/decision/relevant")) {
            List<String[]> rows = rows("decision/ratios.txt");
            String day = dayOnOrBefore(rows, date);
            JsonArray list = new JsonArray();
            String codes = query.get("codes");
            for (String code : codes == null ? new String[0] : codes.split(",")) {
                for (String[] row : rows) {
                    if (row[0].equals(day) && row[1].equals(code.trim())) {
                        JsonObject stock = new JsonObject();
                        stock.addProperty("codeWithMarket", row[1]);
                        stock.addProperty("changeRatio", row[2]);
                        list.add(stock);
                    }
                }
            }
            return reply(0, "", list);
        }
        return null;
    }

    /** The reminder switches set since start, "uid|key" to "1" or "0"; the others as in reminds.txt. */
    private static final Map<String, String> SWITCHES = new ConcurrentHashMap<String, String>();

    /**
     * GET /decision/remind/query?uid=&key= answers data {"status"}: a switch set since start, else
     * the one of reminds.txt ("uid|key|status"), else "0". GET /decision/remind/set?uid=&key=&status=
     * stores 1 or 0. No uid or key gets code 1, a status that is neither 1 nor 0 code 2.
     */
    private static byte[] remind(String path, Map<String, String> query) throws Exception {
        String uid = query.get("uid");
        String key = query.get("key");
        if (uid == null || uid.length() == 0 || key == null || key.length() == 0) {
            return reply(1, "请先登录", null);
        }
        if (path.equals("/decision/remind/set")) {
            String status = query.get("status");
            if (!"1".equals(status) && !"0".equals(status)) {
                return reply(2, "参数错误", null);
            }
            SWITCHES.put(uid + "|" + key, status);
            return reply(0, "", null);
        }
        if (path.equals("/decision/remind/query")) {
            String status = SWITCHES.get(uid + "|" + key);
            if (status == null) {
                status = "0";
                for (String[] row : rows("decision/reminds.txt")) {
                    if (row.length > 2 && row[0].equals(uid) && row[1].equals(key)) {
                        status = row[2];
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", status);
            return reply(0, "", data);
        }
        return null;
    }

    private static JsonObject group(String[] row) {
        JsonObject group = new JsonObject();
        group.addProperty("time", row[1]);
        group.addProperty("title", row[2]);
        group.addProperty("content", row[3]);
        group.addProperty("desc", row[4]);
        JsonArray stocks = new JsonArray();
        for (String item : row.length > 5 ? row[5].split(",") : new String[0]) {
            int colon = item.indexOf(':');
            if (colon > 0) {
                JsonObject stock = new JsonObject();
                stock.addProperty("codeWithMarket", item.substring(0, colon));
                stock.addProperty("name", item.substring(colon + 1));
                stocks.add(stock);
            }
        }
        group.add("relevantStocks", stocks);
        if (row.length > 6 && row[6].length() > 0) {
            group.addProperty("selectFlag", row[6]);
        }
        return group;
    }

    /** The greatest day of the rows not after date (days compare as yyyyMMdd text), or null. */
    private static String dayOnOrBefore(List<String[]> rows, String date) {
        String best = null;
        for (String[] row : rows) {
            if (row[0].compareTo(date) <= 0 && (best == null || row[0].compareTo(best) > 0)) {
                best = row[0];
            }
        }
        return best;
    }

    private static List<String[]> rows(String name) throws Exception {
        List<String[]> out = new ArrayList<String[]>();
        byte[] data = StubServer.read(name);
        if (data != null) {
            for (String line : new String(data, UTF8).split("\r?\n")) {
                if (line.length() > 0 && !line.startsWith("#")) {
                    out.add(line.split("\\|", -1));
                }
            }
        }
        return out;
    }

    private static byte[] reply(int code, String message, com.google.gson.JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (data != null) {
            reply.add("data", data);
        }
        return reply.toString().getBytes(UTF8);
    }
}
