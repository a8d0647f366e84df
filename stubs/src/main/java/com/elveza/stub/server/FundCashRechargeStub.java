/*
 * Stand-in for the cash-bag server's recharge cards (which cannot be had): the cards a customer can
 * recharge the cash bag from and the limits of a smart recharge (POST .../hqb/banks), answered from
 * fund/paybanks.txt and fund/hqbrecharge.txt, and the split of a smart recharge over the cash funds
 * (POST .../hqb/HqbIntellRechargeList), from fund/hqbintellfunds.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * The form's UserId picks the customer's row of fund/paybanks.txt (its Banks are the recharge
 * cards, each available when its BankState is true) and of fund/hqbrecharge.txt (HqbProfitTip,
 * IntellMinVol, IntellMaxVol), answered as {"Success":true,"ErrorCode":0,"Data":{
 * "CashBagBankCardList":[cards],"HqbThirdAndZhVols":[],...}} in UTF-8; a customer without cards
 * gets an empty list, a form without a user {"Success":false,"FirstError":...}.
 * <p>The split: the form's RechargeVol goes to the funds of fund/hqbintellfunds.txt in their order,
 * each taking up to its MaxRechargeVol, as {"Data":{"GetFastAvaVol": the customer's row of
 * fund/hqbrecharge.txt,"HqbRechargeFundList":[the funds that take a part, with it as RechargeVol]}}.
 */
class FundCashRechargeStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/hqb/banks") || path.endsWith("/hqb/HqbIntellRechargeList");
    }

    byte[] answer(String path, Map<String, String> query, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String user = params.get("UserId");
        JsonObject answer = new JsonObject();
        if (user == null || user.length() == 0) {
            answer.addProperty("Success", false);
            answer.addProperty("FirstError", "缺少用户");
            return answer.toString().getBytes(UTF8);
        }
        JsonObject data = new JsonObject();
        if (path.endsWith("/hqb/HqbIntellRechargeList")) {
            java.math.BigDecimal left = new java.math.BigDecimal(params.get("RechargeVol"));
            JsonArray funds = new JsonArray();
            for (JsonObject fund : rows("fund/hqbintellfunds.txt", "")) {
                java.math.BigDecimal part = left.min(new java.math.BigDecimal(fund.get("MaxRechargeVol").getAsString()));
                if (part.signum() > 0) {
                    fund.addProperty("RechargeVol", part.setScale(2, java.math.RoundingMode.DOWN).toPlainString());
                    funds.add(fund);
                    left = left.subtract(part);
                }
            }
            for (JsonObject row : rows("fund/hqbrecharge.txt", user)) {
                data.add("GetFastAvaVol", row.get("GetFastAvaVol"));
            }
            data.add("HqbRechargeFundList", funds);
            answer.addProperty("Success", true);
            answer.addProperty("ErrorCode", 0);
            answer.add("Data", data);
            return answer.toString().getBytes(UTF8);
        }
        JsonArray cards = new JsonArray();
        for (JsonObject row : rows("fund/paybanks.txt", user)) {
            for (int i = 0; row.has("Banks") && i < row.getAsJsonArray("Banks").size(); i++) {
                JsonObject card = row.getAsJsonArray("Banks").get(i).getAsJsonObject();
                card.add("BankIsAvailable", card.get("BankState"));
                cards.add(card);
            }
        }
        for (JsonObject row : rows("fund/hqbrecharge.txt", user)) {
            row.remove("UserId");
            row.remove("GetFastAvaVol");
            for (Map.Entry<String, com.google.gson.JsonElement> field : row.entrySet()) {
                data.add(field.getKey(), field.getValue());
            }
        }
        data.add("CashBagBankCardList", cards);
        data.add("HqbThirdAndZhVols", new JsonArray());
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.add("Data", data);
        return answer.toString().getBytes(UTF8);
    }

    private static java.util.List<JsonObject> rows(String file, String user) throws Exception {
        java.util.List<JsonObject> hits = new java.util.ArrayList<JsonObject>();
        byte[] data = StubServer.read(file);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (row.has("UserId") && user.equals(row.get("UserId").getAsString())) {
                    hits.add(row);
                }
            }
        }
        return hits;
    }
}
