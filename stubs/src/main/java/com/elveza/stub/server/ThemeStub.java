/*
 * Stand-in for the theme-investment (主题投资) server (ThematicInvestmentConfig.baseUrl, its detail
 * and hot-discussion pages), which cannot be had: POST /theme/Theme/AllThemes pages the themes of
 * theme/themes.txt, POST /theme/Theme/RptThemeHt answers the discussion article ids of a theme
 * (theme/articles.txt), POST /theme/LimitUp/LimitUpMonitor pages the limit-up stocks of
 * theme/limitup.txt (LimitUpConfig.baseUrl), POST /theme/Theme/RptThemeSearch finds themes by words,
 * POST /theme/Theme/AddFocusedThemes and RemoveFocusedThemes follow and unfollow one, POST
 * /theme/news/infoService answers a theme's news
 * (theme/news.txt, StockNewsListConfig.stockItemURL), GET /theme/detail?themeid= and /theme/discuss/<id> answer small pages.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Replies are the server's list form: {"Status":0,"Message":"","Data":[{"SplitSymbol":"|","Data":
 * [rows]}]}. A body that is no JSON object gets Status -1; an unknown theme gets no rows.
 */
class ThemeStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The codes of the themes followed through AddFocusedThemes (for this run). */
    private final java.util.Set<String> followed = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    boolean handles(String path) {
        return path.startsWith("/theme/");
    }

    byte[] answer(String path, Map<String, String> query, byte[] body) throws Exception {
        if (path.equals("/theme/detail")) {
            String[] theme = theme(query.get("themeid"));
            return theme == null ? null : ("<html><body><h1>" + theme[1] + "</h1><p>" + theme[3] + " " + theme[4]
                    + "%</p></body></html>").getBytes(UTF8);
        }
        if (path.startsWith("/theme/discuss/")) {
            return ("<html><body><p>Discussion " + path.substring("/theme/discuss/".length()) + "</p></body></html>").getBytes(UTF8);
        }
        JsonObject req;
        try {
            JsonElement e = new JsonParser().parse(new String(body == null ? new byte[0] : body, UTF8));
            req = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            req = null;
        }
        if (req == null) {
            return reply(-1, "bad request", null);
        }
        if (path.equals("/theme/news/infoService")) {
            return news(req);
        }
        if (path.equals("/theme/Theme/AllThemes")) {
            int start = Math.max(1, intOf(req, "startIndex", 1));
            int size = Math.max(0, intOf(req, "pageSize", 20));
            List<String> rows = new ArrayList<String>();
            List<String> all = lines("theme/themes.txt");
            for (int i = start - 1; i < all.size() && rows.size() < size; i++) {
                rows.add(all.get(i));
            }
            return reply(0, "", rows);
        }
        if (path.equals("/theme/LimitUp/LimitUpMonitor")) {
            // The stocks of the asked type (theme/limitup.txt's last field), paged.
            String type = String.valueOf(intOf(req, "Type", 1));
            int start = Math.max(1, intOf(req, "StartIndex", 1));
            int size = Math.max(0, intOf(req, "PageSize", 20));
            List<String> hits = new ArrayList<String>();
            for (String line : lines("theme/limitup.txt")) {
                if (line.endsWith("|" + type)) {
                    hits.add(line);
                }
            }
            List<String> rows = new ArrayList<String>();
            for (int i = start - 1; i < hits.size() && rows.size() < size; i++) {
                rows.add(hits.get(i));
            }
            return reply(0, "", rows);
        }
        if (path.equals("/theme/Theme/RptThemeSearch")) {
            // The themes whose code or name holds the words (any case), paged from StartIndex (1-based).
            String words = req.has("Words") ? req.get("Words").getAsString().toLowerCase() : "";
            int start = Math.max(1, intOf(req, "StartIndex", 1));
            int size = Math.max(0, intOf(req, "PageSize", 20));
            List<String> hits = new ArrayList<String>();
            for (String line : lines("theme/themes.txt")) {
                String[] f = line.split("\\|");
                if (words.length() > 0 && (f[0] + "|" + f[1]).toLowerCase().contains(words)) {
                    // code|name|important|pinyin (none in the file)|parent code|parent name|parent important|followed
                    hits.add(f[0] + "|" + f[1] + "|" + f[7] + "||" + f[2] + "|" + f[3] + "|0|"
                            + (followed.contains(f[0]) ? "1" : "0"));
                }
            }
            List<String> rows = new ArrayList<String>();
            for (int i = start - 1; i < hits.size() && rows.size() < size; i++) {
                rows.add(hits.get(i));
            }
            return reply(0, "", rows);
        }
        if (path.equals("/theme/Theme/AddFocusedThemes") || path.equals("/theme/Theme/RemoveFocusedThemes")) {
            // Follows (or unfollows) the theme: code|result, 0 done, 1 no such theme.
            String code = req.has("CategoryCode") ? req.get("CategoryCode").getAsString() : "";
            if (theme(code) == null) {
                return reply(0, "", java.util.Collections.singletonList(code + "|1"));
            }
            if (path.endsWith("/AddFocusedThemes")) {
                followed.add(code);
            } else {
                followed.remove(code);
            }
            return reply(0, "", java.util.Collections.singletonList(code + "|0"));
        }
        if (path.equals("/theme/Theme/RptThemeHt")) {
            String code = req.has("CategoryCode") ? req.get("CategoryCode").getAsString() : "";
            List<String> ids = new ArrayList<String>();
            for (String line : lines("theme/articles.txt")) {
                String[] f = line.split("\\|");
                if (f.length > 1 && f[0].equals(code)) {
                    ids.add(f[1]);
                }
            }
            return reply(0, "", ids);
        }
        return null;
    }

    /**
     * themeNews: the news of the asked category codes (comma-separated) in theme/news.txt, paged by
     * pageNumber and pageSize; {"code":0,"message":"","data":{"items":[...]}}.
     */
    private static byte[] news(JsonObject req) throws Exception {
        JsonObject args = req.has("args") && req.get("args").isJsonObject() ? req.getAsJsonObject("args") : new JsonObject();
        String codes = args.has("categoryCodes") && !args.get("categoryCodes").isJsonNull() ? args.get("categoryCodes").getAsString() : "";
        int page = Math.max(1, intOf(args, "pageNumber", 1));
        int size = Math.max(0, intOf(args, "pageSize", 20));
        List<String[]> hits = new ArrayList<String[]>();
        for (String line : lines("theme/news.txt")) {
            String[] f = line.split("\\|", -1);
            if (f.length >= 10 && ("," + codes + ",").contains("," + f[0] + ",")) {
                hits.add(f);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            String[] f = hits.get(i);
            String[] theme = theme(f[0]);
            JsonObject item = new JsonObject();
            item.addProperty("categoryCode", f[0]);
            item.addProperty("code", f[1]);
            item.addProperty("title", f[2]);
            item.addProperty("showDateTime", Long.parseLong(f[3]));
            item.addProperty("market", f[4]);
            item.addProperty("secuCode", f[5]);
            item.addProperty("secuName", f[6]);
            item.addProperty("categoryName", theme == null ? "" : theme[1]);
            item.addProperty("rootCode", f[7]);
            item.addProperty("rootName", f[8]);
            item.addProperty("isImportant", "1".equals(f[9]));
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "");
        o.add("data", data);
        return o.toString().getBytes(UTF8);
    }

    private static String[] theme(String code) throws Exception {
        for (String line : lines("theme/themes.txt")) {
            String[] f = line.split("\\|");
            if (f[0].equals(code)) {
                return f;
            }
        }
        return null;
    }

    private static List<String> lines(String name) throws Exception {
        List<String> out = new ArrayList<String>();
        byte[] data = StubServer.read(name);
        if (data != null) {
            for (String line : new String(data, UTF8).split("\r?\n")) {
                if (line.length() > 0 && !line.startsWith("#")) {
                    out.add(line);
                }
            }
        }
        return out;
    }

    private static int intOf(JsonObject o, String key, int fallback) {
        try {
            return o.has(key) ? o.get(key).getAsInt() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static byte[] reply(int status, String message, List<String> rows) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("Message", message);
        JsonArray data = new JsonArray();
        if (rows != null) {
            JsonObject first = new JsonObject();
            first.addProperty("SplitSymbol", "|");
            JsonArray list = new JsonArray();
            for (String row : rows) {
                list.add(row);
            }
            first.add("Data", list);
            data.add(first);
        }
        o.add("Data", data);
        return o.toString().getBytes(UTF8);
    }
}
