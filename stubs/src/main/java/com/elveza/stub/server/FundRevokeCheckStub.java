package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the fund account server's check whether a bound card may be revoked
 * (POST .../home/CanRevokeBankAccount, form UserId and BankAccount): the card's shares are the rows
 * of fund/cardassets.txt (one a line: UserId, BankAccountNo, FundName, Vol). A card without shares
 * may be revoked, {"Success":true,"Data":{"Success":"1"}}; one with shares may not,
 * {"Success":true,"Data":{"Success":"0","Message":...}} naming the shares' total and funds.
 */
class FundRevokeCheckStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/home/CanRevokeBankAccount");
    }

    byte[] answer(Map<String, String> query, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String user = String.valueOf(params.get("UserId"));
        String card = String.valueOf(params.get("BankAccount"));
        BigDecimal total = BigDecimal.ZERO;
        StringBuilder funds = new StringBuilder();
        byte[] data = StubServer.read("fund/cardassets.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (user.equals(row.get("UserId").getAsString()) && card.equals(row.get("BankAccountNo").getAsString())) {
                    total = total.add(new BigDecimal(row.get("Vol").getAsString()));
                    funds.append(funds.length() == 0 ? "" : "、").append(row.get("FundName").getAsString());
                }
            }
        }
        JsonObject result = new JsonObject();
        if (total.signum() > 0) {
            result.addProperty("Success", "0");
            result.addProperty("Message", "该银行卡尚有" + total.toPlainString() + "份基金份额（" + funds + "），请赎回后再注销");
        } else {
            result.addProperty("Success", "1");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.add("Data", result);
        return answer.toString().getBytes(UTF8);
    }
}
