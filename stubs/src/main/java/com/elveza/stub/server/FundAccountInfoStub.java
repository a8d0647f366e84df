/*
 * Stand-in for the fund account server's account facts (which cannot be had): a customer's risk
 * level, investor type, tax-resident declaration and ID upload (POST
 * /fundtrade/User/home/MyAssetUserInfo), looked up in fund/accountinfo.txt, and the customer's
 * asset summary of the assets tab (POST /fundtrade/User/home/MyAssetMain, and its total alone for
 * the trade home, POST /fundtrade/User/home/GetMyAssetTotal), from fund/myassets.txt;
 * and the trade server's check of a fund's risk against the customer's (POST
 * /fundtrade/Business/home/UserRiskMatchFund), by fund/accountinfo.txt and fund/fundinfos.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * fund/accountinfo.txt: one JSON object a line, its CustomerNo and the facts the account page
 * shows (RiskName, Risk, IsSurveyTimeExpire, AuditResult, TaxPlayerType, HasUpload,
 * CanChangePassport). The form's uid names the customer: its line (without CustomerNo) is answered
 * as {"Success":true,"HasWrongToken":false,"Data":{...}}; an unknown or missing uid gets Success
 * false and a FirstError. fund/myassets.txt: one JSON object a line, its CustomerNo and the summary
 * (TotalValue, ProfitValue, TotalBenifit, HqbValue, TotalFundAsset, MiddleAsset...); MyAssetMain
 * answers the line of the form's Uid the same way. UserRiskMatchFund compares the FundRisk of the
 * form's FundCode (fund/fundinfos.txt) with the Risk of its UserId: MatchResult "1" for a customer
 * never assessed (no line, Risk "0" or empty), "2" for an expired assessment, "3" for a fund riskier
 * than the customer's level, "6" for a fund within it; each with a TipMessage. An unknown fund gets
 * Success false and a FirstError. Risk levels are numbers, 1 (lowest) to 5.
 */
class FundAccountInfoStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String INFO = "/fundtrade/User/home/MyAssetUserInfo";
    private static final String ASSETS = "/fundtrade/User/home/MyAssetMain";
    private static final String TOTAL = "/fundtrade/User/home/GetMyAssetTotal";
    private static final String RISK_MATCH = "/fundtrade/Business/home/UserRiskMatchFund";

    boolean handles(String path) {
        return path.equals(INFO) || path.equals(ASSETS) || path.equals(TOTAL) || path.equals(RISK_MATCH);
    }

    byte[] answer(String path, Map<String, String> query, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (path.equals(RISK_MATCH)) {
            return riskMatch(params.get("UserId"), params.get("FundCode"));
        }
        boolean assets = path.equals(ASSETS) || path.equals(TOTAL);
        String uid = params.get(assets ? "Uid" : "uid");
        JsonObject reply = new JsonObject();
        reply.addProperty("HasWrongToken", false);
        byte[] data = StubServer.read(assets ? "fund/myassets.txt" : "fund/accountinfo.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (uid != null && uid.equals(row.get("CustomerNo").getAsString())) {
                row.remove("CustomerNo");
                reply.addProperty("Success", true);
                reply.add("Data", row);
                return reply.toString().getBytes(UTF8);
            }
        }
        reply.addProperty("Success", false);
        reply.addProperty("FirstError", "客户不存在");
        return reply.toString().getBytes(UTF8);
    }

    private static JsonObject find(String file, String key, String value) throws Exception {
        byte[] data = StubServer.read(file);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (value != null && row.has(key) && value.equals(row.get(key).getAsString())) {
                return row;
            }
        }
        return null;
    }

    private static byte[] riskMatch(String user, String fundCode) throws Exception {
        JsonObject reply = new JsonObject();
        reply.addProperty("HasWrongToken", false);
        JsonObject fund = find("fund/fundinfos.txt", "FundCode", fundCode);
        if (fund == null) {
            reply.addProperty("Success", false);
            reply.addProperty("ErrorCode", 1);
            reply.addProperty("FirstError", "没有该基金");
            return reply.toString().getBytes(UTF8);
        }
        JsonObject customer = find("fund/accountinfo.txt", "CustomerNo", user);
        String risk = customer == null || !customer.has("Risk") ? "" : customer.get("Risk").getAsString();
        int fundRisk = Integer.parseInt(fund.get("FundRisk").getAsString());
        String fundRiskName = fund.has("FundRiskName") ? fund.get("FundRiskName").getAsString() : "";
        JsonObject data = new JsonObject();
        if (risk.length() == 0 || risk.equals("0")) {
            data.addProperty("MatchResult", "1");
            data.addProperty("TipMessage", "您尚未进行风险承受能力测评，请先完成测评");
        } else if (customer.has("IsSurveyTimeExpire") && customer.get("IsSurveyTimeExpire").getAsBoolean()) {
            data.addProperty("MatchResult", "2");
            data.addProperty("TipMessage", "您的风险承受能力测评已过期，请重新测评");
        } else if (fundRisk > Integer.parseInt(risk)) {
            data.addProperty("MatchResult", "3");
            data.addProperty("TipMessage", "该基金为" + fundRiskName + "产品，超出您的风险承受能力（"
                    + customer.get("RiskName").getAsString() + "），请确认是否继续购买");
        } else {
            data.addProperty("MatchResult", "6");
            data.addProperty("TipMessage", "");
        }
        reply.addProperty("Success", true);
        reply.addProperty("ErrorCode", 0);
        reply.add("Data", data);
        return reply.toString().getBytes(UTF8);
    }
}
