/*
 * Stand-in for the fund trade server's list of cash-bag funds to pay plans from (which cannot be
 * had): POST .../hqb/HqbRechargeFundList with the customer's Uid (or UserId), and the cash bag's
 * fund codes (POST .../hqb/GetCashBagFunds), which the fund root asks for a while after its start.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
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
 * fund/hqbfunds.txt holds one JSON object a line: a cash-bag fund (Code, FundCode, FundName,
 * FundNav, NavDate, UnitAccrual, Annual7D, FundState, FundStateName, CanIn, CanOut,
 * MaxBusinLimit, MinBusinLimit). Every fund is answered, Selected when the customer holds it in
 * the cash bag (the HqbBalanceDetailList of the customer's line of fund/hqbhome.txt), as
 * {"Success":true,"Data":{"HqbRechargeFundList":[...]}}. GetCashBagFunds answers the codes of all
 * funds of the file, as {"Success":true,"Data":[{"fundCode":..},..]}.
 */
class FundHqbFundListStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/hqb/HqbRechargeFundList") || path.endsWith("/hqb/GetCashBagFunds");
    }

    byte[] answer(String path, Map<String, String> query, byte[] form) throws Exception {
        if (path.endsWith("/hqb/GetCashBagFunds")) {
            JsonArray codes = new JsonArray();
            for (String line : lines("fund/hqbfunds.txt")) {
                JsonObject code = new JsonObject();
                code.add("fundCode", new JsonParser().parse(line).getAsJsonObject().get("FundCode"));
                codes.add(code);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Success", true);
            answer.add("Data", codes);
            return answer.toString().getBytes(UTF8);
        }
        Map<String, String> params = new HashMap<String, String>(query);
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Set<String> held = new HashSet<String>();
        for (String line : lines("fund/hqbhome.txt")) {
            JsonObject home = new JsonParser().parse(line).getAsJsonObject();
            String user = params.containsKey("Uid") ? params.get("Uid") : params.get("UserId");
            if (home.get("UserId").getAsString().equals(user) && home.has("HqbBalanceDetailList")) {
                for (JsonElement fund : home.getAsJsonArray("HqbBalanceDetailList")) {
                    held.add(fund.getAsJsonObject().get("FundCode").getAsString());
                }
            }
        }
        JsonArray funds = new JsonArray();
        for (String line : lines("fund/hqbfunds.txt")) {
            JsonObject fund = new JsonParser().parse(line).getAsJsonObject();
            fund.addProperty("Selected", held.contains(fund.get("FundCode").getAsString()));
            funds.add(fund);
        }
        JsonObject data = new JsonObject();
        data.add("HqbRechargeFundList", funds);
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.add("Data", data);
        return answer.toString().getBytes(UTF8);
    }

    private static String[] lines(String file) throws java.io.IOException {
        byte[] data = StubServer.read(file);
        String text = new String(data == null ? new byte[0] : data, UTF8).trim();
        return text.length() == 0 ? new String[0] : text.split("\r?\n");
    }
}
