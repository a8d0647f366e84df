/*
 * Stand-in for the fixed-term fund server's revoke services (which cannot be had): the customer's
 * revocable fixed-term orders (POST .../dqb/dqbrevokelist) and the revoke of one of them (POST
 * .../dqb/dqbrevoke), answered from fund/fixrevokes.txt; the same for the index bag's orders
 * (.../zsb/IndexBagRevokeList and .../zsb/ExecIndexBagRevoke, from fund/indexrevokes.txt).
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * fund/fixrevokes.txt holds one JSON object a line: an accepted order with the UserId it belongs
 * to and its SerialNo, AppTime, Workday, BusinType, FundCode, FundName, BankName, BankCardNo,
 * AppAmount, AppVol, ConfirmDate, LargeRedemption, CutState, Charge and TargetFundName. The form's
 * Uid picks the rows; orders revoked here are kept in memory and leave the list.
 * <ul>
 * <li>List: the user's orders not yet revoked, without their UserId, as
 * {"Success":true,"Data":{"RevokeList":[rows]}}.</li>
 * <li>Revoke: the user's order whose SerialNo is the form's Sno, with a password (Pwd), is marked
 * revoked and answered as {"Success":true,"Data":row}; otherwise {"Success":false,"FirstError":..}.</li>
 * </ul>
 * Answers are UTF-8 text.
 */
class FundFixedRevokeStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final String LIST;
    private final String REVOKE;
    private final String file;
    private final Set<String> revoked = new HashSet<String>();

    FundFixedRevokeStub() {
        this("/dqb/dqbrevokelist", "/dqb/dqbrevoke", "fund/fixrevokes.txt");
    }

    FundFixedRevokeStub(String list, String revoke, String file) {
        this.LIST = list;
        this.REVOKE = revoke;
        this.file = file;
    }

    boolean handles(String path) {
        return path.endsWith(LIST) || path.endsWith(REVOKE);
    }

    synchronized byte[] answer(String path, Map<String, String> query, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String user = params.get("Uid");
        JsonArray orders = new JsonArray();
        JsonObject order = null;
        byte[] data = StubServer.read(file);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            String serial = row.get("SerialNo").getAsString();
            if (user == null || !user.equals(row.get("UserId").getAsString()) || revoked.contains(serial)) {
                continue;
            }
            row.remove("UserId");
            orders.add(row);
            if (serial.equals(params.get("Sno"))) {
                order = row;
            }
        }
        JsonObject answer = new JsonObject();
        if (path.endsWith(LIST)) {
            JsonObject list = new JsonObject();
            list.add("RevokeList", orders);
            answer.addProperty("Success", true);
            answer.add("Data", list);
        } else if (order == null || params.get("Pwd") == null || params.get("Pwd").length() == 0) {
            answer.addProperty("Success", false);
            answer.addProperty("FirstError", order == null ? "该笔交易不可撤单" : "交易密码不得为空");
        } else {
            revoked.add(order.get("SerialNo").getAsString());
            answer.addProperty("Success", true);
            answer.add("Data", order);
        }
        return answer.toString().getBytes(UTF8);
    }
}
