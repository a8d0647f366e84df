package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the fund trade server's services of one holding's detail page:
 * <ul>
 * <li>.../home/GetProfitList: the form's UserId's daily profits of the FundCode from
 * fund/holdprofits.txt (one JSON object a line: UserId, FundCode, Navdate, FundNav, DailyProfit,
 * DailyRise, UnitAccrual, TotalProfit, Shares), newest first, Count rows from Start, as
 * {"ErrorCode":0,"Data":{"ProfitList":[..]}}.</li>
 * <li>.../home/GetTransactionRecords: the user's trade records of the FundCode from
 * fund/holdtrades.txt (UserId, FundCode, FundName and the record's Transaction... keys), newest
 * first, page PageIndex of PageSize rows, as {"ErrorCode":0,"Data":{"FundName":..,"TotalCount":n,
 * "TransactionRecords":[..]}}.</li>
 * <li>.../home/GetBuyAndSellPoint: the dates of the form's UserId's successful (TransactionState 2)
 * trades of the FundCode in fund/holdtrades.txt, BusinessTypeName 买入 as BuyPoints, 卖出 as
 * SellPoints; IsHolding when fund/holdings.txt holds the fund for the user, then TotalProfitRate,
 * its FloatProfitLoss in % of its cost (RefMarketVal less FloatProfitLoss), as {"Success":true,
 * "ErrorCode":0,"Data":{..}}. Span is not read: the chart marks the dates among its own.</li>
 * <li>.../home/GetBussTips: the tips of fund/busstips.txt (FundCode, PageName, Message, Url,
 * Seconds) for the form's FundCode and PageName, as {"ErrorCode":0,"Data":{"Tips":[..]}}.</li>
 * <li>.../home/GetHoldingFunds: the form's UserId's holdings of fund/holdings.txt, as
 * {"Success":true,"ErrorCode":0,"Data":{"Funds":[{"FundCode":..},..]}}.</li>
 * <li>.../home/AssetPreview: the form's UserId's line of fund/myassets.txt (CustomerNo) without
 * CustomerNo, as {"Success":true,"ErrorCode":0,"Data":{..}}.</li>
 * <li>.../User/home/LiteMyAsset: the same, with TotalAsset its TotalValue.</li>
 * <li>.../User/SubAccount/GroupAssetMult: from the same line, BaseAccountAmount its
 * TotalFundAsset, YesterDayProfit its FundProfitValue and ListGroup its ListGroup (none is []), as
 * {"Success":true,"ErrorCode":0,"Data":{..}}.</li>
 * </ul>
 * An unknown UserId of either is {"Success":false,"FirstError":..}.
 */
public class FundHoldStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/home/GetProfitList") || path.endsWith("/home/GetTransactionRecords")
                || path.endsWith("/home/GetBussTips") || path.endsWith("/home/GetBuyAndSellPoint")
                || path.endsWith("/home/GetHoldingFunds")
                || path.endsWith("/home/AssetPreview") || path.endsWith("/User/SubAccount/GroupAssetMult")
                || path.endsWith("/User/home/LiteMyAsset");
    }

    byte[] answer(String path, Map<String, String> query, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String code = String.valueOf(params.get("FundCode"));
        JsonObject data = new JsonObject();
        if (path.endsWith("/home/GetBussTips")) {
            JsonArray tips = new JsonArray();
            String page = String.valueOf(params.get("PageName"));
            page = page.contains("%") ? URLDecoder.decode(page, "UTF-8") : page;
            for (JsonObject row : rows("fund/busstips.txt", "FundCode", code)) {
                if (row.get("PageName").getAsString().equals(page)) {
                    row.remove("FundCode");
                    row.remove("PageName");
                    tips.add(row);
                }
            }
            data.add("Tips", tips);
            return ok(data);
        }
        String user = params.get("UserId");
        boolean lite = path.endsWith("/User/home/LiteMyAsset");
        if (path.endsWith("/home/AssetPreview") || path.endsWith("/User/SubAccount/GroupAssetMult") || lite) {
            List<JsonObject> lines = rows("fund/myassets.txt", "CustomerNo", String.valueOf(user));
            JsonObject answer = new JsonObject();
            answer.addProperty("Success", !lines.isEmpty());
            answer.addProperty("ErrorCode", 0);
            if (lines.isEmpty()) {
                answer.addProperty("FirstError", "客户不存在");
            } else if (path.endsWith("/home/AssetPreview") || lite) {
                lines.get(0).remove("CustomerNo");
                if (lite) {
                    lines.get(0).add("TotalAsset", lines.get(0).get("TotalValue"));
                }
                answer.add("Data", lines.get(0));
            } else {
                JsonObject row = lines.get(0);
                data.add("BaseAccountAmount", row.get("TotalFundAsset"));
                data.add("YesterDayProfit", row.get("FundProfitValue"));
                data.add("ListGroup", row.has("ListGroup") ? row.get("ListGroup") : new JsonArray());
                answer.add("Data", data);
            }
            return answer.toString().getBytes(UTF8);
        }
        if (path.endsWith("/home/GetBuyAndSellPoint")) {
            JsonArray buys = new JsonArray();
            JsonArray sells = new JsonArray();
            for (JsonObject row : rows("fund/holdtrades.txt", "FundCode", code)) {
                if (row.get("UserId").getAsString().equals(user) && row.get("TransactionState").getAsInt() == 2) {
                    String kind = row.get("BusinessTypeName").getAsString();
                    if (kind.equals("买入")) {
                        buys.add(row.get("TransactionDate"));
                    } else if (kind.equals("卖出")) {
                        sells.add(row.get("TransactionDate"));
                    }
                }
            }
            data.add("BuyPoints", buys);
            data.add("SellPoints", sells);
            data.addProperty("IsHolding", false);
            for (JsonObject row : rows("fund/holdings.txt", "UserId", String.valueOf(user))) {
                if (row.get("FundCode").getAsString().equals(code)) {
                    BigDecimal profit = new BigDecimal(row.get("FloatProfitLoss").getAsString());
                    BigDecimal cost = new BigDecimal(row.get("RefMarketVal").getAsString()).subtract(profit);
                    data.addProperty("IsHolding", true);
                    data.addProperty("TotalProfitRate", cost.signum() == 0 ? "" : profit.movePointRight(2)
                            .divide(cost, 2, RoundingMode.HALF_UP).toPlainString());
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Success", true);
            answer.addProperty("ErrorCode", 0);
            answer.add("Data", data);
            return answer.toString().getBytes(UTF8);
        }
        if (path.endsWith("/home/GetHoldingFunds")) {
            JsonArray funds = new JsonArray();
            for (JsonObject row : rows("fund/holdings.txt", "UserId", String.valueOf(user))) {
                JsonObject fund = new JsonObject();
                fund.add("FundCode", row.get("FundCode"));
                funds.add(fund);
            }
            data.add("Funds", funds);
            JsonObject answer = new JsonObject();
            answer.addProperty("Success", true);
            answer.addProperty("ErrorCode", 0);
            answer.add("Data", data);
            return answer.toString().getBytes(UTF8);
        }
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject row : rows(path.endsWith("/home/GetProfitList") ? "fund/holdprofits.txt" : "fund/holdtrades.txt",
                "FundCode", code)) {
            if (row.get("UserId").getAsString().equals(user)) {
                mine.add(0, row);
            }
        }
        int from, count;
        if (path.endsWith("/home/GetProfitList")) {
            from = number(params.get("Start"), 0);
            count = number(params.get("Count"), 30);
        } else {
            count = number(params.get("PageSize"), 10);
            from = (number(params.get("PageIndex"), 1) - 1) * count;
            data.addProperty("FundName", mine.isEmpty() ? "" : mine.get(0).get("FundName").getAsString());
            data.addProperty("TotalCount", mine.size());
        }
        JsonArray list = new JsonArray();
        for (int i = Math.max(from, 0); i < mine.size() && i < from + count; i++) {
            JsonObject row = mine.get(i);
            row.remove("UserId");
            row.remove("FundCode");
            list.add(row);
        }
        data.add(path.endsWith("/home/GetProfitList") ? "ProfitList" : "TransactionRecords", list);
        return ok(data);
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static byte[] ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrorCode", 0);
        answer.add("Data", data);
        return answer.toString().getBytes(UTF8);
    }

    /** The rows of the file (one JSON object a line) whose key holds the value. */
    private static List<JsonObject> rows(String file, String key, String value) throws Exception {
        List<JsonObject> hits = new ArrayList<JsonObject>();
        byte[] bytes = StubServer.read(file);
        for (String line : new String(bytes == null ? new byte[0] : bytes, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (row.has(key) && value.equals(row.get(key).getAsString())) {
                    hits.add(row);
                }
            }
        }
        return hits;
    }
}
