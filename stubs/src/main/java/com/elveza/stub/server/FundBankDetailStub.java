/*
 * Stand-in for the fund trade server's card details (which cannot be had): one bound card of a
 * customer (POST .../home/GetUserBankDetailInfo), answered from fund/bankdetails.txt, and the
 * change of a bound card for a new one (POST .../home/ChangeCardV2).
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * The form's UserId and BankAccountNo pick the card's row of fund/bankdetails.txt (one card a
 * line), answered as {"Success":true,"Data":{the row's fields,"BankCardNum": the customer's
 * cards in the file}}; a card not in the file gets {"Success":false,"FirstError":...}.
 * <p>The change: OriginalBankAccountNo must be one of the customer's cards there; each accepted
 * application gets the next serial number, {"Success":true,"Data":{"AppSheetSerialNo":...}}.
 */
class FundBankDetailStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private int applications;

    boolean handles(String path) {
        return path.endsWith("/home/GetUserBankDetailInfo") || path.endsWith("/home/ChangeCardV2");
    }

    byte[] answer(String path, Map<String, String> query, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String user = String.valueOf(params.get("UserId"));
        boolean change = path.endsWith("/home/ChangeCardV2");
        String account = String.valueOf(params.get(change ? "OriginalBankAccountNo" : "BankAccountNo"));
        JsonObject card = null;
        int cards = 0;
        byte[] data = StubServer.read("fund/bankdetails.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (user.equals(row.get("UserId").getAsString())) {
                cards++;
                if (account.equals(row.get("BankAccountNo").getAsString())) {
                    card = row;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", card != null);
        if (card == null) {
            answer.addProperty("FirstError", "未找到该银行卡");
        } else if (change) {
            JsonObject sheet = new JsonObject();
            synchronized (this) {
                sheet.addProperty("AppSheetSerialNo", String.format("CC%s%04d", user, ++applications));
            }
            answer.add("Data", sheet);
        } else {
            card.remove("UserId");
            card.addProperty("BankCardNum", cards);
            answer.add("Data", card);
        }
        return answer.toString().getBytes(UTF8);
    }
}
