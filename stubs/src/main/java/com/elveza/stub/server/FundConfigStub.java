/*
 * Stand-in for the fund app's config server (which cannot be had): its global config
 * (GET .../config/global), the part of it that holds the splash ads, answered from fund/screens.txt,
 * and the fund home's config (GET .../config/homenew), its modules, answered from fund/homeconfig.txt,
 * and the high-end finance page's modules (POST .../config/HighProduct/), from fund/highendconfig.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * fund/screens.txt: one splash ad a line as the config server sends it (ImageUrl, ShowTime, Weight,
 * StartTime, EndTime, Link), with AppName, the app it is for (ttjj, dqb, hqb; none is every app).
 * A line "ScreenNewIntervalTime=n" sets the minutes after which a resumed app shows the splash again.
 * The query's appName picks the ads. Answer {"resultCode":"0","resultMessage":"","datas":{"ScreenNew":
 * [ads without AppName],"ScreenNewIntervalTime":n}}; no appName is answered {"resultCode":"1",...}.
 * <p>
 * fund/homeconfig.txt: one module of the fund home a line as the config server sends it (ModuldType,
 * Type, Title ...), with For, the login states it is shown in (1 logged out, 2 logged in, 3 a new
 * install; none is every state), and Special:true for a special module (the home's fixed links), with
 * {stub} read as the stand-in's address. The query's LoginStatus picks the modules. Answer
 * {"resultCode":"0","resultMessage":"","datas":{"Modules":[...],"SpecialModules":[...]}}; a query
 * without DeviceId is answered {"resultCode":"1",...}.
 * <p>
 * fund/marketconfig.txt: one module of the fund market tab (POST .../api/config/market, the
 * recommendation server) a line as the config server sends it (ModuldType, ModuleCode, Items ...),
 * with For as in fund/homeconfig.txt: a form with UserId is logged in (2), one without logged out
 * (1). Answer {"resultCode":"0","resultMessage":"","datas":{"Modules":[...]}}; a form without the
 * device's MobileKey is answered {"resultCode":"1",...}. fund/marketfund.txt holds the modules of the
 * market's fund page (POST .../api/config/marketfund) in the same form, answered the same way.
 * <p>
 * fund/combinationmarket.txt: one module of the combination market (GET .../config/PortfoliosSupermarket)
 * a line as the config server sends it (ModuldType, ModuleCode, Items ...). Answer {"resultCode":"0",
 * "resultMessage":"","datas":{"Modules":[...]}}; a query without the device's mobileKey (which every
 * fund request carries) is answered {"resultCode":"1",...}.
 * <p>
 * fund/highendconfig.txt: one module of the high-end finance page a line as the config server sends it
 * (ModuldType, ModuleCode, Items ...). Answer {"resultCode":"0","resultMessage":"","datas":{"Modules":
 * [...]}}; a form without appName (which every app request carries) is answered {"resultCode":"1",...}.
 */
class FundConfigStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String GLOBAL = "/config/global";
    private static final String HOME = "/config/homenew";
    private static final String COMBINATION = "/config/PortfoliosSupermarket";
    private static final String MARKET = "/api/config/market";
    private static final String MARKET_FUND = "/api/config/marketfund";
    private static final String HIGH_END = "/config/HighProduct/";

    boolean handles(String path) {
        return path.endsWith(GLOBAL) || path.endsWith(HOME) || path.endsWith(COMBINATION) || path.endsWith(MARKET)
                || path.endsWith(MARKET_FUND) || path.endsWith(HIGH_END);
    }

    byte[] answer(String path, Map<String, String> query, String base) throws Exception {
        if (path.endsWith(HOME)) {
            return home(query, base);
        }
        if (path.endsWith(MARKET)) {
            return market(query, "fund/marketconfig.txt");
        }
        if (path.endsWith(MARKET_FUND)) {
            return market(query, "fund/marketfund.txt");
        }
        if (path.endsWith(COMBINATION)) {
            return combination(query);
        }
        if (path.endsWith(HIGH_END)) {
            return highEnd(query);
        }
        JsonObject answer = new JsonObject();
        String app = query.get("appName");
        if (app == null || app.length() == 0) {
            answer.addProperty("resultCode", "1");
            answer.addProperty("resultMessage", "缺少参数appName");
            return answer.toString().getBytes(UTF8);
        }
        JsonArray screens = new JsonArray();
        JsonObject datas = new JsonObject();
        byte[] data = StubServer.read("fund/screens.txt");
        if (data != null) {
            for (String line : new String(data, UTF8).split("\n")) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                if (line.startsWith("ScreenNewIntervalTime=")) {
                    datas.addProperty("ScreenNewIntervalTime", Integer.parseInt(line.substring(line.indexOf('=') + 1).trim()));
                    continue;
                }
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (row.has("AppName") && !app.equals(row.get("AppName").getAsString())) {
                    continue;
                }
                row.remove("AppName");
                screens.add(row);
            }
        }
        datas.add("ScreenNew", screens);
        answer.addProperty("resultCode", "0");
        answer.addProperty("resultMessage", "");
        answer.add("datas", datas);
        return answer.toString().getBytes(UTF8);
    }

    private byte[] market(Map<String, String> form, String file) throws Exception {
        JsonObject answer = new JsonObject();
        String device = form.get("MobileKey");
        if (device == null || device.length() == 0) {
            answer.addProperty("resultCode", "1");
            answer.addProperty("resultMessage", "缺少参数MobileKey");
            return answer.toString().getBytes(UTF8);
        }
        String status = form.get("UserId") == null || form.get("UserId").length() == 0 ? "1" : "2";
        JsonArray modules = new JsonArray();
        byte[] data = StubServer.read(file);
        if (data != null) {
            for (String line : new String(data, UTF8).split("\n")) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (row.has("For") && !row.get("For").getAsString().contains(status)) {
                    continue;
                }
                row.remove("For");
                modules.add(row);
            }
        }
        JsonObject datas = new JsonObject();
        datas.add("Modules", modules);
        answer.addProperty("resultCode", "0");
        answer.addProperty("resultMessage", "");
        answer.add("datas", datas);
        return answer.toString().getBytes(UTF8);
    }

    private byte[] home(Map<String, String> query, String base) throws Exception {
        JsonObject answer = new JsonObject();
        String device = query.get("DeviceId");
        if (device == null || device.length() == 0) {
            answer.addProperty("resultCode", "1");
            answer.addProperty("resultMessage", "缺少参数DeviceId");
            return answer.toString().getBytes(UTF8);
        }
        String status = query.get("LoginStatus");
        JsonArray modules = new JsonArray();
        JsonArray specials = new JsonArray();
        byte[] data = StubServer.read("fund/homeconfig.txt");
        if (data != null) {
            for (String line : new String(data, UTF8).replace("{stub}", base).split("\n")) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (row.has("For") && (status == null || !row.get("For").getAsString().contains(status))) {
                    continue;
                }
                boolean special = row.has("Special") && row.get("Special").getAsBoolean();
                row.remove("For");
                row.remove("Special");
                (special ? specials : modules).add(row);
            }
        }
        JsonObject datas = new JsonObject();
        datas.add("Modules", modules);
        datas.add("SpecialModules", specials);
        answer.addProperty("resultCode", "0");
        answer.addProperty("resultMessage", "");
        answer.add("datas", datas);
        return answer.toString().getBytes(UTF8);
    }

    private byte[] highEnd(Map<String, String> form) throws Exception {
        JsonObject answer = new JsonObject();
        String app = form.get("appName");
        if (app == null || app.length() == 0) {
            answer.addProperty("resultCode", "1");
            answer.addProperty("resultMessage", "缺少参数appName");
            return answer.toString().getBytes(UTF8);
        }
        JsonArray modules = new JsonArray();
        byte[] data = StubServer.read("fund/highendconfig.txt");
        if (data != null) {
            for (String line : new String(data, UTF8).split("\n")) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                modules.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        JsonObject datas = new JsonObject();
        datas.add("Modules", modules);
        answer.addProperty("resultCode", "0");
        answer.addProperty("resultMessage", "");
        answer.add("datas", datas);
        return answer.toString().getBytes(UTF8);
    }

    private byte[] combination(Map<String, String> query) throws Exception {
        JsonObject answer = new JsonObject();
        String device = query.get("mobileKey");
        if (device == null || device.length() == 0) {
            answer.addProperty("resultCode", "1");
            answer.addProperty("resultMessage", "缺少参数mobileKey");
            return answer.toString().getBytes(UTF8);
        }
        JsonArray modules = new JsonArray();
        byte[] data = StubServer.read("fund/combinationmarket.txt");
        if (data != null) {
            for (String line : new String(data, UTF8).split("\n")) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                modules.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        JsonObject datas = new JsonObject();
        datas.add("Modules", modules);
        answer.addProperty("resultCode", "0");
        answer.addProperty("resultMessage", "");
        answer.add("datas", datas);
        return answer.toString().getBytes(UTF8);
    }
}
