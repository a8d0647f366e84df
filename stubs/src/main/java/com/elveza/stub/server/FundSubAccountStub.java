/*
 * Stand-in for the fund group server and the fund config server (which cannot be had): the
 * sub-account (portfolio) ranking (POST .../FundMCApi/FundMSubAccount/CompositeList), answered from
 * fund/composites.txt, and the product explanations (POST, or GET with the query, .../config/ProductExplain[/]:
 * the ranking's theme labels, risk types and header ad, the cash account's recharge ways), answered
 * from fund/productexplain.txt, and the page notices (GET .../config/notice/), answered from
 * fund/notices.txt; a passport user's favourite sub-accounts (POST .../FundMSubAccount/FundSubAccCodeList:
 * list, add, delete, update), answered from fund/favorsubaccounts.txt and the changes stored here,
 * and their figures (POST .../FundMSubAccount/GetCompositeInfo), answered from fund/composites.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <ul>
 * <li>fund/composites.txt: one JSON object a line, a portfolio as the ranking sends it
 * (subAccountNo, subAccountName, nicheng, passportID, accountStyleName, the profits and
 * draw-downs...) with ACCSTY its risk type, TOPIC its theme codes (comma separated), Sort the
 * server's sort keys (PDAY, PWEEK, PMONTH, PYEAR, PINGFEN, ...) and Info its figures in the
 * favourites' list (nav, navDate, groupType: the favourites' channels it shows in). The form's condition "ACCSTY:x"
 * or "TOPIC:x" keeps the rows of that type or theme (none keeps all); orderField "key:ASC|DESC"
 * sorts them by that sort key as a number (descending unless ASC); pageNum (from 1) of pageCount
 * rows. Answer {"Success":true,"ErrorCode":0,"Data":{"pageNum":n,"totalCount":"m","result":[the
 * page without ACCSTY, TOPIC, Sort and Info]}}; an unknown sort key is refused
 * ({"Success":false,"FirstError":...}).</li>
 * <li>fund/productexplain.txt: one JSON object a line, a module (ProductType, Items). The form's
 * ProductType (or productType, names joined by commas) picks the modules; answer {"resultCode":"0","datas":{"Modules":[modules without ProductType]}}.</li>
 * <li>fund/notices.txt: one JSON object a line, a notice as the config server sends it (Title, Tip,
 * TipType, TipColor, Mode, IsClick, Link) with ProductType the page it is for, and AppName the app
 * (ttjj, dqb, hqb; none is every app). The query's ProductType and appName pick the notices; answer
 * {"resultCode":"0","datas":{"Notice":[notices without ProductType and AppName]}}.</li>
 * <li>fund/favorsubaccounts.txt: one JSON object a line, a passport user (Uid) and the favourite
 * sub-accounts (SubAccounts: SubCustomerNO, Eitime), newest first. FundSubAccCodeList works on the
 * form's Uid: Operation "a" puts the numbers of Codes (joined by ",") on top, dated today; "d"
 * removes them; "u" or "m" replaces the list by them, the last on top (as the manager and the stick
 * call send their order), keeping each held one's date. Every operation answers
 * {"ErrCode":0,"ErrMsg":"","Datas":[the list],"TotalCount":n}.</li>
 * <li>GetCompositeInfo: the rows of fund/composites.txt whose subAccountNo is in AccountNoList, in
 * that order, and whose Info.groupType holds GroupType (ALL keeps all), as subAccountNo, subName,
 * nicheng, passportId, accountStyle, accountScore (compositeScore), rate and Info's nav, navDate,
 * groupType; answer {"Success":true,"ErrorCode":0,"Data":[rows],"Expansion":the latest navDate as MM-dd}.</li>
 * </ul>
 */
class FundSubAccountStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String RANK = "/FundMCApi/FundMSubAccount/CompositeList";
    private static final String EXPLAIN = "/config/ProductExplain";
    private static final String NOTICE = "/config/notice/";
    private static final String CODES = "/FundMSubAccount/FundSubAccCodeList";
    private static final String INFO = "/FundMSubAccount/GetCompositeInfo";
    private final Map<String, List<JsonObject>> favors = new HashMap<String, List<JsonObject>>();

    synchronized void reset() {
        favors.clear();
    }

    boolean handles(String path) {
        return path.endsWith(CODES) || path.endsWith(INFO) || path.endsWith(RANK) || path.endsWith(EXPLAIN) || path.endsWith(EXPLAIN + "/") || path.endsWith(NOTICE);
    }

    byte[] answer(String path, Map<String, String> form) throws Exception {
        if (path.endsWith(CODES)) {
            return codes(form);
        }
        if (path.endsWith(INFO)) {
            return info(form);
        }
        if (path.endsWith(NOTICE)) {
            return notice(form.get("ProductType"), form.get("appName"));
        }
        return path.endsWith(RANK) ? rank(form) : explain(form.containsKey("ProductType") ? form.get("ProductType") : form.get("productType"));
    }

    private byte[] notice(String type, String app) throws Exception {
        JsonArray notices = new JsonArray();
        for (JsonObject row : rows("fund/notices.txt")) {
            if (type != null && type.equals(row.get("ProductType").getAsString())
                    && (!row.has("AppName") || row.get("AppName").getAsString().equals(app))) {
                row.remove("ProductType");
                row.remove("AppName");
                notices.add(row);
            }
        }
        JsonObject datas = new JsonObject();
        datas.add("Notice", notices);
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", "0");
        answer.add("datas", datas);
        return answer.toString().getBytes(UTF8);
    }

    private static List<JsonObject> rows(String name) throws Exception {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        byte[] data = StubServer.read(name);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() > 0) {
                rows.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        return rows;
    }

    private byte[] explain(String type) throws Exception {
        JsonArray modules = new JsonArray();
        for (JsonObject row : rows("fund/productexplain.txt")) {
            if (type != null && java.util.Arrays.asList(type.split(",")).contains(row.get("ProductType").getAsString())) {
                row.remove("ProductType");
                modules.add(row);
            }
        }
        JsonObject datas = new JsonObject();
        datas.add("Modules", modules);
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", "0");
        answer.add("datas", datas);
        return answer.toString().getBytes(UTF8);
    }

    private synchronized byte[] codes(Map<String, String> form) throws Exception {
        List<JsonObject> list = favors.get(form.get("Uid"));
        if (list == null) {
            list = new ArrayList<JsonObject>();
            for (JsonObject row : rows("fund/favorsubaccounts.txt")) {
                if (row.get("Uid").getAsString().equals(form.get("Uid"))) {
                    for (JsonElement held : row.getAsJsonArray("SubAccounts")) {
                        list.add(held.getAsJsonObject());
                    }
                }
            }
            favors.put(form.get("Uid"), list);
        }
        String op = form.get("Operation");
        List<JsonObject> named = new ArrayList<JsonObject>();
        for (String no : (form.get("Codes") == null ? "" : form.get("Codes")).split(",")) {
            if (no.trim().length() > 0) {
                JsonObject held = null;
                for (JsonObject one : list) {
                    if (one.get("SubCustomerNO").getAsString().equals(no.trim())) {
                        held = one;
                    }
                }
                if (held == null) {
                    held = new JsonObject();
                    held.addProperty("SubCustomerNO", no.trim());
                    held.addProperty("Eitime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                }
                named.add(held);
            }
        }
        if ("a".equals(op) || "d".equals(op)) {
            list.removeAll(named);
            if ("a".equals(op)) {
                list.addAll(0, named);
            }
        } else if (("u".equals(op) || "m".equals(op)) && !named.isEmpty()) {
            Collections.reverse(named);
            list.clear();
            list.addAll(named);
        }
        JsonArray datas = new JsonArray();
        for (JsonObject held : list) {
            datas.add(held);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrCode", 0);
        answer.addProperty("ErrMsg", "");
        answer.add("Datas", datas);
        answer.addProperty("TotalCount", list.size());
        return answer.toString().getBytes(UTF8);
    }

    private byte[] info(Map<String, String> form) throws Exception {
        List<String> wanted = java.util.Arrays.asList((form.get("AccountNoList") == null ? "" : form.get("AccountNoList")).split(","));
        String group = form.get("GroupType");
        JsonObject[] found = new JsonObject[wanted.size()];
        String latest = "";
        for (JsonObject row : rows("fund/composites.txt")) {
            JsonObject info = row.getAsJsonObject("Info");
            int at = wanted.indexOf(row.get("subAccountNo").getAsString());
            if (at < 0 || info == null || !("ALL".equals(group) || info.getAsJsonArray("groupType").contains(new JsonPrimitive(String.valueOf(group))))) {
                continue;
            }
            JsonObject bean = new JsonObject();
            String[][] names = { { "subAccountNo", "subAccountNo" }, { "subName", "subAccountName" }, { "nicheng", "nicheng" },
                    { "passportId", "passportID" }, { "accountStyle", "accountStyleName" }, { "accountScore", "compositeScore" }, { "rate", "rate" } };
            for (String[] name : names) {
                bean.add(name[0], row.get(name[1]));
            }
            for (Map.Entry<String, JsonElement> entry : info.entrySet()) {
                bean.add(entry.getKey(), entry.getValue());
            }
            found[at] = bean;
            if (info.get("navDate").getAsString().substring(5).compareTo(latest) > 0) {
                latest = info.get("navDate").getAsString().substring(5);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject bean : found) {
            if (bean != null) {
                data.add(bean);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.add("Data", data);
        answer.addProperty("Expansion", latest);
        return answer.toString().getBytes(UTF8);
    }

    private byte[] rank(Map<String, String> form) throws Exception {
        List<JsonObject> kept = new ArrayList<JsonObject>();
        String condition = form.get("condition");
        for (JsonObject row : rows("fund/composites.txt")) {
            if (condition != null && condition.startsWith("ACCSTY:") && condition.length() > 7
                    && !condition.substring(7).equals(row.get("ACCSTY").getAsString())) {
                continue;
            }
            if (condition != null && condition.startsWith("TOPIC:") && condition.length() > 6
                    && !("," + row.get("TOPIC").getAsString() + ",").contains("," + condition.substring(6) + ",")) {
                continue;
            }
            kept.add(row);
        }
        String order = form.get("orderField");
        if (order != null && order.contains(":")) {
            final String field = order.substring(0, order.indexOf(':'));
            final boolean asc = order.endsWith(":ASC");
            if (!kept.isEmpty() && !kept.get(0).getAsJsonObject("Sort").has(field)) {
                JsonObject refused = new JsonObject();
                refused.addProperty("Success", false);
                refused.addProperty("ErrorCode", 1);
                refused.addProperty("FirstError", "排序字段不存在");
                return refused.toString().getBytes(UTF8);
            }
            Collections.sort(kept, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    int c = Double.compare(number(a.getAsJsonObject("Sort").get(field)),
                            number(b.getAsJsonObject("Sort").get(field)));
                    return asc ? c : -c;
                }
            });
        }
        int page = toInt(form.get("pageNum"), 1);
        int size = toInt(form.get("pageCount"), 20);
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < kept.size() && i < page * size; i++) {
            JsonObject row = kept.get(i);
            row.remove("ACCSTY");
            row.remove("TOPIC");
            row.remove("Sort");
            row.remove("Info");
            result.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageNum", String.valueOf(page));
        data.addProperty("totalCount", String.valueOf(kept.size()));
        data.add("result", result);
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.add("Data", data);
        return answer.toString().getBytes(UTF8);
    }

    private static double number(JsonElement value) {
        try {
            return value == null || value.isJsonNull() ? Double.NEGATIVE_INFINITY : Double.parseDouble(value.getAsString());
        } catch (NumberFormatException e) {
            return Double.NEGATIVE_INFINITY;
        }
    }

    private static int toInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
