/*
 * Stand-in for the fixed-term fund server (which cannot be had): a customer's fixed-term holdings
 * (POST /fundtrade/Business/dqb/GetFixBagList) and their totals (POST /fundtrade/Business/dqb/GetFixBagBalance), answered from
 * fund/fixbags.txt, and the cards a sale of one holding pays out to (POST
 * /fundtrade/Business/dqb/dqbwitbanks), from fund/fixbags.txt and the customer's cards in
 * fund/paybanks.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * fund/fixbags.txt holds one JSON object a line: a holding with the UserId it belongs to, its
 * FundCode, FundName, TotalVol, AvailVol, UnusableVol, Profit and dates. The form's UserId (or
 * CustomerNo) picks the rows; a form without one is refused ({"Success":false,"FirstError":...}).
 * <ul>
 * <li>Holdings: the user's rows, without their UserId, as {"Success":true,"Data":{"Shares":[rows]}}.</li>
 * <li>Totals: the sums of the user's rows, as {"Success":true,"Data":{"TotalVol":..,
 * "TotalAvailableVol":..,"TotalUnusableVol":..,"TotalProfit":..}}.</li>
 * </ul>
 * Answers are GB2312 text, as the app reads them (TextRequest).
 */
class FundFixedStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset GB2312 = Charset.forName("GB2312");
    private static final String LIST = "/fundtrade/Business/dqb/GetFixBagList";
    private static final String BALANCE = "/fundtrade/Business/dqb/GetFixBagBalance";
    private static final String SELL_BANKS = "/fundtrade/Business/dqb/dqbwitbanks";

    boolean handles(String path) {
        return path.equals(LIST) || path.equals(BALANCE) || path.equals(SELL_BANKS);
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
        if (user == null || user.length() == 0) {
            user = params.get("CustomerNo");
        }
        if (user == null || user.length() == 0) {
            user = params.get("uid");
        }
        JsonObject answer = new JsonObject();
        if (user == null || user.length() == 0) {
            answer.addProperty("Success", false);
            answer.addProperty("FirstError", "缺少用户");
            return answer.toString().getBytes(GB2312);
        }
        JsonArray shares = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal available = BigDecimal.ZERO;
        BigDecimal unusable = BigDecimal.ZERO;
        BigDecimal profit = BigDecimal.ZERO;
        byte[] data = StubServer.read("fund/fixbags.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (!row.has("UserId") || !user.equals(row.get("UserId").getAsString())) {
                continue;
            }
            row.remove("UserId");
            shares.add(row);
            total = total.add(number(row, "TotalVol"));
            available = available.add(number(row, "AvailVol"));
            unusable = unusable.add(number(row, "UnusableVol"));
            profit = profit.add(number(row, "Profit"));
        }
        JsonObject result = new JsonObject();
        if (path.equals(SELL_BANKS)) {
            return sellBanks(user, params.get("FundCode"), shares);
        }
        if (path.equals(LIST)) {
            result.add("Shares", shares);
        } else {
            result.addProperty("TotalVol", total);
            result.addProperty("TotalAvailableVol", available);
            result.addProperty("TotalUnusableVol", unusable);
            result.addProperty("TotalProfit", profit);
        }
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.add("Data", result);
        return answer.toString().getBytes(GB2312);
    }

    /**
     * The payout cards of a sale of the user's holding of one fund: {"FundCode","FundName","MinSh"
     * (the least a sale takes),"MinHold" (the least left held),"Banks":[the user's cards of
     * fund/paybanks.txt, each with the holding's AvailVol as DqbAvaVol]}; a fund the user does not
     * hold is refused.
     */
    private static byte[] sellBanks(String user, String fundCode, JsonArray shares) throws Exception {
        JsonObject answer = new JsonObject();
        JsonObject holding = null;
        for (int i = 0; i < shares.size(); i++) {
            JsonObject row = shares.get(i).getAsJsonObject();
            if (row.get("FundCode").getAsString().equals(fundCode)) {
                holding = row;
            }
        }
        if (holding == null) {
            answer.addProperty("Success", false);
            answer.addProperty("FirstError", "您没有可赎回的份额");
            return answer.toString().getBytes(GB2312);
        }
        JsonArray banks = new JsonArray();
        byte[] data = StubServer.read("fund/paybanks.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (row.has("UserId") && user.equals(row.get("UserId").getAsString()) && row.has("Banks")) {
                for (int i = 0; i < row.getAsJsonArray("Banks").size(); i++) {
                    JsonObject card = row.getAsJsonArray("Banks").get(i).getAsJsonObject();
                    JsonObject bank = new JsonObject();
                    for (String key : new String[] {"AccountNo", "BankBranchCode", "BankCode", "BankCardNo"}) {
                        bank.add(key, card.get(key));
                    }
                    bank.add("DqbAvaVol", holding.get("AvailVol"));
                    bank.addProperty("BankState", card.has("BankState") ? card.get("BankState").getAsString() : "true");
                    banks.add(bank);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("FundCode", holding.get("FundCode"));
        result.add("FundName", holding.get("FundName"));
        result.addProperty("MinSh", holding.has("MinSh") ? holding.get("MinSh").getAsString() : "0.00");
        result.addProperty("MinHold", holding.has("MinHold") ? holding.get("MinHold").getAsString() : "0.00");
        result.add("Banks", banks);
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.add("Data", result);
        return answer.toString().getBytes(GB2312);
    }

    private static BigDecimal number(JsonObject row, String key) {
        return row.has(key) ? new BigDecimal(row.get(key).getAsString()) : BigDecimal.ZERO;
    }
}
