/*
 * Stand-in for the fund trade server's order revoke (which cannot be had): the detail of one order
 * that can still be cancelled (POST /fundtrade/Business/home/GetCancelDetail) and its revoke (POST
 * /fundtrade/Business/home/Cancel), both answered from the customer's rows of fund/cancelapps.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The form names the customer as CustomerNo (or UserId) and the order as AppSheetSerialNo; the
 * order must be one of the customer's rows of fund/cancelapps.txt that is not revoked yet, or the
 * answer is {"Success":false,"FirstError":...}. Answers are UTF-8.
 * <ul>
 * <li>Detail: {"Success":true,"Data":{...}} with the row's lower-camel keys (businType, fundCode,
 * fundName, bankName, bankCardNo, appAmount, appVol, appState, appTime), appWordDay (the order's
 * day), ReletiveBank (the bank name) and empty dividendMethod, chargeType, objFundCode,
 * objFundName, objChargeType.</li>
 * <li>Revoke: needs a Password; the order is marked revoked (kept in memory, so a second revoke is
 * refused) and the answer carries the same facts with capitalised keys, AppState "已撤单".</li>
 * </ul>
 */
class FundRevokeStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String DETAIL = "/fundtrade/Business/home/GetCancelDetail";
    private static final String REVOKE = "/fundtrade/Business/home/Cancel";

    private final Set<String> revoked = new HashSet<String>();

    boolean handles(String path) {
        return path.equals(DETAIL) || path.equals(REVOKE);
    }

    synchronized byte[] answer(String path, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String user = params.containsKey("CustomerNo") ? params.get("CustomerNo") : params.get("UserId");
        String serial = params.get("AppSheetSerialNo");
        JsonObject order = null;
        byte[] data = StubServer.read("fund/cancelapps.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (str(row, "UserId").equals(user) && str(row, "serialNo").equals(serial)) {
                    order = row;
                }
            }
        }
        if (order == null || revoked.contains(serial)) {
            return error("该笔交易不可撤单");
        }
        boolean revoke = path.equals(REVOKE);
        if (revoke && (params.get("Password") == null || params.get("Password").length() == 0)) {
            return error("请输入交易密码");
        }
        String day = str(order, "appTime").split(" ")[0];
        JsonObject out = new JsonObject();
        String[] keys = {"businType", "fundCode", "fundName", "bankName", "bankCardNo", "appAmount", "appVol", "appState", "appTime",
                "dividendMethod", "chargeType", "objFundCode", "objFundName", "objChargeType"};
        for (String key : keys) {
            out.addProperty(revoke ? Character.toUpperCase(key.charAt(0)) + key.substring(1) : key, str(order, key));
        }
        out.addProperty(revoke ? "AppWordDay" : "appWordDay", day);
        out.addProperty("ReletiveBank", str(order, "bankName"));
        if (revoke) {
            revoked.add(serial);
            out.addProperty("AppState", "已撤单");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.add("Data", out);
        return answer.toString().getBytes(UTF8);
    }

    private static byte[] error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", false);
        answer.addProperty("FirstError", message);
        return answer.toString().getBytes(UTF8);
    }

    private static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
