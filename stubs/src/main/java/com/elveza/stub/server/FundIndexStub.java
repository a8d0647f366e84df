/*
 * Stand-in for the index-fund server (which cannot be had): a customer's index-fund holdings
 * (POST /fundtrade/Business/zsb/IndexBagPositionList) and their totals (POST /fundtrade/Business/zsb/IndexBagMain), answered from
 * fund/indexbags.txt, and the index funds on sale (POST /fundtrade/Business/zsb/GetIndexBagRechargeList),
 * answered from fund/indexfunds.txt.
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
 * fund/indexbags.txt holds one JSON object a line: a holding with the UserId it belongs to, its
 * FundCode, FundName, Nav, MarketValue, ProfitValue, AvailableVol, TotalVol and flags. The form's
 * UserId (or CustomerNo) picks the rows; a form without one is refused
 * ({"Success":false,"FirstError":...}).
 * <ul>
 * <li>Holdings: the user's rows, without their UserId, as {"Success":true,"Data":[rows]}.</li>
 * <li>Totals: {"Success":true,"Data":{"TotalMarketValue":..,"TotalProfitValue":..,"FundInformation":[rows]}},
 * the sums of the user's rows.</li>
 * <li>Funds on sale: the rows of fund/indexfunds.txt (one index fund a line: FundCode, FundName,
 * FundTypeEx, IsCanIn, MinSgInvested, Rate, Discount and its rises), as {"Success":true,
 * "Data":{"IndexBagRechargeList":[rows]}}.</li>
 * </ul>
 * Answers are GB2312 text, as the app reads them (TextRequest).
 */
class FundIndexStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset GB2312 = Charset.forName("GB2312");
    private static final String LIST = "/fundtrade/Business/zsb/IndexBagPositionList";
    private static final String MAIN = "/fundtrade/Business/zsb/IndexBagMain";
    private static final String RECHARGE = "/fundtrade/Business/zsb/GetIndexBagRechargeList";

    boolean handles(String path) {
        return path.equals(LIST) || path.equals(MAIN) || path.equals(RECHARGE);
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
        JsonObject answer = new JsonObject();
        if (user == null || user.length() == 0) {
            answer.addProperty("Success", false);
            answer.addProperty("FirstError", "缺少用户");
            return answer.toString().getBytes(GB2312);
        }
        JsonArray rows = new JsonArray();
        if (path.equals(RECHARGE)) {
            byte[] funds = StubServer.read("fund/indexfunds.txt");
            for (String line : new String(funds == null ? new byte[0] : funds, UTF8).split("\r?\n")) {
                if (line.trim().length() > 0) {
                    rows.add(new JsonParser().parse(line));
                }
            }
            JsonObject list = new JsonObject();
            list.add("IndexBagRechargeList", rows);
            answer.addProperty("Success", true);
            answer.add("Data", list);
            return answer.toString().getBytes(GB2312);
        }
        BigDecimal market = BigDecimal.ZERO;
        BigDecimal profit = BigDecimal.ZERO;
        byte[] data = StubServer.read("fund/indexbags.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (!row.has("UserId") || !user.equals(row.get("UserId").getAsString())) {
                continue;
            }
            row.remove("UserId");
            rows.add(row);
            market = market.add(number(row, "MarketValue"));
            profit = profit.add(number(row, "ProfitValue"));
        }
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        if (path.equals(LIST)) {
            answer.add("Data", rows);
        } else {
            JsonObject result = new JsonObject();
            result.addProperty("TotalMarketValue", market.toPlainString());
            result.addProperty("TotalProfitValue", profit.toPlainString());
            result.add("FundInformation", rows);
            answer.add("Data", result);
        }
        return answer.toString().getBytes(GB2312);
    }

    private static BigDecimal number(JsonObject row, String key) {
        return row.has(key) ? new BigDecimal(row.get(key).getAsString()) : BigDecimal.ZERO;
    }
}
