/*
 * Stand-in for the fund account server's account facts (which cannot be had): a customer's risk
 * level, investor type, tax-resident declaration and ID upload (POST
 * /fundtrade/User/home/MyAssetUserInfo), looked up in fund/accountinfo.txt, and the customer's
 * asset summary of the assets tab (POST /fundtrade/User/home/MyAssetMain), from fund/myassets.txt.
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
 * answers the line of the form's Uid the same way.
 */
class FundAccountInfoStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String INFO = "/fundtrade/User/home/MyAssetUserInfo";
    private static final String ASSETS = "/fundtrade/User/home/MyAssetMain";

    boolean handles(String path) {
        return path.equals(INFO) || path.equals(ASSETS);
    }

    byte[] answer(String path, Map<String, String> query, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String uid = params.get(path.equals(ASSETS) ? "Uid" : "uid");
        JsonObject reply = new JsonObject();
        reply.addProperty("HasWrongToken", false);
        byte[] data = StubServer.read(path.equals(ASSETS) ? "fund/myassets.txt" : "fund/accountinfo.txt");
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
}
