/*
 * Stand-in for the fixed-term fund server's trade records and appointment sell (which cannot be
 * had): a customer's fixed-term applications by type and page (POST .../dqb/GetFixedBagApps), and
 * an appointed sale of a holding at its next expiry (POST .../dqb/MakeAppointmentV2), answered from
 * fund/fixedapps.txt, fund/fixbags.txt and fund/paybanks.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fund/fixedapps.txt holds one JSON object a line, latest first: an application with the UserId it
 * belongs to, its QueryType (1 存款, 2 取款, 3 预约取款) and the fields the record shows (AppTime,
 * Workday, BusinType, FundCode, FundName, BankCard, RedemptionFlag, AppAmount, State, ConfirmTime,
 * Remark).
 * <ul>
 * <li>Records: the form's CustomerNo and QueryType pick the rows, Index (1-based) and PageSize the
 * page: {"Success":true,"Data":{"datas":[rows],"totle":all rows of the type,"Period":"3"}}.</li>
 * <li>Appointment: the customer's holding of the form's FundCode (fund/fixbags.txt) is sold for Vol
 * shares at its next expiry, paid to the customer's card AccountNo BankAccountNo (fund/paybanks.txt).
 * It needs a Password and at most the holding's AvailVol; the appointment is kept in memory and is
 * the newest 预约取款 record from then on. Answer {"Success":true,"Data":{ApplyDate, FundName,
 * FundCode, QueryDetailApplyVol, QueryDetailBankAccount, QueryDetailConfirmTime, CashArriveDate,
 * Desc}}, or {"Success":false,"FirstError":..}.</li>
 * </ul>
 * Answers are UTF-8 text.
 */
class FundFixedAppsStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String RECORDS = "/dqb/GetFixedBagApps";
    private static final String APPOINT = "/dqb/MakeAppointmentV2";
    private final List<JsonObject> appointments = new ArrayList<JsonObject>();

    boolean handles(String path) {
        return path.endsWith(RECORDS) || path.endsWith(APPOINT);
    }

    synchronized byte[] answer(String path, Map<String, String> query, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String user = params.get("CustomerNo");
        JsonObject answer = new JsonObject();
        if (user == null || user.length() == 0) {
            answer.addProperty("Success", false);
            answer.addProperty("FirstError", "缺少用户");
        } else if (path.endsWith(RECORDS)) {
            answer.addProperty("Success", true);
            answer.add("Data", records(user, params));
        } else {
            appoint(user, params, answer);
        }
        return answer.toString().getBytes(UTF8);
    }

    private JsonObject records(String user, Map<String, String> params) throws Exception {
        String type = params.get("QueryType");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (int i = appointments.size() - 1; i >= 0; i--) {
            rows.add(appointments.get(i));
        }
        rows.addAll(lines("fund/fixedapps.txt"));
        JsonArray page = new JsonArray();
        int index = number(params.get("Index"), 1);
        int size = number(params.get("PageSize"), 20);
        int count = 0;
        for (JsonObject row : rows) {
            if (!user.equals(row.get("UserId").getAsString()) || !row.get("QueryType").getAsString().equals(type)) {
                continue;
            }
            if (count >= (index - 1) * size && count < index * size) {
                JsonObject shown = row.deepCopy();
                shown.remove("UserId");
                shown.remove("QueryType");
                page.add(shown);
            }
            count++;
        }
        JsonObject data = new JsonObject();
        data.add("datas", page);
        data.addProperty("totle", count);
        data.addProperty("Period", "3");
        return data;
    }

    private void appoint(String user, Map<String, String> params, JsonObject answer) throws Exception {
        JsonObject holding = null;
        for (JsonObject row : lines("fund/fixbags.txt")) {
            if (user.equals(row.get("UserId").getAsString()) && row.get("FundCode").getAsString().equals(params.get("FundCode"))) {
                holding = row;
            }
        }
        JsonObject card = null;
        for (JsonObject row : lines("fund/paybanks.txt")) {
            if (!user.equals(row.get("UserId").getAsString())) {
                continue;
            }
            for (String list : new String[] {"HqbBanks", "Banks"}) {
                for (JsonElement bank : row.getAsJsonArray(list)) {
                    if (bank.getAsJsonObject().get("AccountNo").getAsString().equals(params.get("BankAccountNo"))) {
                        card = bank.getAsJsonObject();
                    }
                }
            }
        }
        BigDecimal vol = new BigDecimal(params.get("Vol") == null || params.get("Vol").length() == 0 ? "0" : params.get("Vol"));
        String error = null;
        if (holding == null || card == null) {
            error = "未找到可预约的份额";
        } else if (params.get("Password") == null || params.get("Password").length() == 0) {
            error = "交易密码不得为空";
        } else if (vol.signum() <= 0 || vol.compareTo(new BigDecimal(holding.get("AvailVol").getAsString())) > 0) {
            error = "预约份额超过可用份额";
        }
        if (error != null) {
            answer.addProperty("Success", false);
            answer.addProperty("FirstError", error);
            return;
        }
        String number = card.get("BankCardNo").getAsString();
        String account = card.get("BankName").getAsString() + " " + number.substring(0, 4) + "****" + number.substring(number.length() - 4);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String expiry = holding.get("NextExpiredDate").getAsString();
        String arrive = holding.has("DrawAccountDate") ? holding.get("DrawAccountDate").getAsString() : expiry;
        String amount = vol.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();

        JsonObject record = new JsonObject();
        record.addProperty("UserId", user);
        record.addProperty("QueryType", "3");
        record.addProperty("AppTime", now);
        record.addProperty("Workday", expiry);
        record.addProperty("BusinType", "定期宝预约取款");
        record.addProperty("FundCode", holding.get("FundCode").getAsString());
        record.addProperty("FundName", holding.get("FundName").getAsString());
        record.addProperty("BankCard", account);
        record.addProperty("RedemptionFlag", params.get("RedemptionFlag"));
        record.addProperty("AppAmount", amount);
        record.addProperty("State", "预约成功");
        record.addProperty("ConfirmTime", arrive);
        record.addProperty("Remark", "");
        appointments.add(record);

        JsonObject data = new JsonObject();
        data.addProperty("ApplyDate", now);
        data.addProperty("QueryDetailConfirmTime", expiry);
        data.addProperty("FundName", holding.get("FundName").getAsString());
        data.addProperty("FundCode", holding.get("FundCode").getAsString());
        data.addProperty("QueryDetailApplyVol", amount);
        data.addProperty("QueryDetailBankAccount", account);
        data.addProperty("CashArriveDate", arrive);
        data.addProperty("Desc", "预约成功，到期日" + expiry + "自动取出");
        answer.addProperty("Success", true);
        answer.add("Data", data);
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return otherwise;
        }
    }

    private static List<JsonObject> lines(String name) throws Exception {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        byte[] data = StubServer.read(name);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                rows.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        return rows;
    }
}
