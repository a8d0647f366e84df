/*
 * Stand-in for the fund trade server's plan record services of the old plan pages (which cannot be
 * had): one plan's pay details (POST /fundtrade/Business/home/GetInvestmentDetail), one
 * application or confirmation of a plan (GetInvestmentApplyDetail, GetInvestmentCfmsDetail) and a
 * plan's deduction history, page by page (GetRationHistoryList).
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fund/rationplans.txt (the plans, shared with FundRationPlanStub) gives a plan's fund, amount
 * and period; fund/rationplanpays.txt one JSON object a line, a plan's BusinSerialNo with how it
 * pays (Chargetype and PeriodType as shown, PayBankName, PayBankCard, PayBankCode, Remark);
 * fund/rationrecords.txt one JSON object a line, one deduction of a plan: its BusinSerialNo, the
 * application (AppSheetSerialNo, AppTime, AppWordDay, AppAmount, AppState, BusinType, ChargeType,
 * ReletiveBank, BankName, Remarks) and its confirmation (CfmSheetSerialNo, CfmAmount, CfmVol, Nav,
 * Charge, CfmState, TransactionCfmDate). Answers are {"Success":true,"Data":...}; an unknown
 * serial number is {"Success":false,"FirstError":...}.
 */
class FundRationRecordStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String HOME = "/fundtrade/Business/home/";

    boolean handles(String path) {
        return path.equals(HOME + "GetInvestmentDetail") || path.equals(HOME + "GetInvestmentApplyDetail")
                || path.equals(HOME + "GetInvestmentCfmsDetail") || path.equals(HOME + "GetRationHistoryList");
    }

    byte[] answer(String path, Map<String, String> query, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String name = path.substring(HOME.length());
        JsonObject answer = new JsonObject();
        JsonObject data = null;
        if (name.equals("GetInvestmentDetail")) {
            JsonObject plan = find(rows("fund/rationplans.txt"), "BusinSerialNo", params.get("Sno"));
            JsonObject pay = find(rows("fund/rationplanpays.txt"), "BusinSerialNo", params.get("Sno"));
            if (plan != null && pay != null) {
                data = pay.deepCopy();
                for (String key : new String[] {"FundCode", "FundName", "AmountOrVol", "PeriodName"}) {
                    data.add(key, plan.get(key));
                }
            }
        } else if (name.equals("GetInvestmentApplyDetail")) {
            data = find(rows("fund/rationrecords.txt"), "AppSheetSerialNo", params.get("AppSheetSerialNo"));
        } else if (name.equals("GetInvestmentCfmsDetail")) {
            data = find(rows("fund/rationrecords.txt"), "CfmSheetSerialNo", params.get("AppSheetSerialNo"));
        } else {
            data = history(params.get("BusinSerialNo"), number(params.get("PageIndex"), 1), number(params.get("PageSize"), 20));
        }
        if (data == null) {
            answer.addProperty("Success", false);
            answer.addProperty("FirstError", "记录不存在");
        } else {
            answer.addProperty("Success", true);
            answer.add("Data", data);
        }
        return answer.toString().getBytes(UTF8);
    }

    /** The plan's deductions, latest first, the page PageIndex (1-based) of PageSize. */
    private JsonObject history(String serial, int page, int size) throws Exception {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject row : rows("fund/rationrecords.txt")) {
            if (row.get("BusinSerialNo").getAsString().equals(serial)) {
                mine.add(row);
            }
        }
        Collections.sort(mine, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return b.get("AppTime").getAsString().compareTo(a.get("AppTime").getAsString());
            }
        });
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < mine.size() && i < page * size; i++) {
            list.add(mine.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("ConfirmSearchList", list);
        data.addProperty("TotalCount", mine.size());
        return data;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static JsonObject find(List<JsonObject> rows, String key, String value) {
        for (JsonObject row : rows) {
            if (row.has(key) && row.get(key).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static List<JsonObject> rows(String file) throws java.io.IOException {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        byte[] data = StubServer.read(file);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                rows.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        return rows;
    }
}
