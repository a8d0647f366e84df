/*
 * Stand-in for the account server's business-hall requests (api/BZHall/...) of the trade login by
 * phone and of 找回资金账号, which cannot be had: a phone's message code, the trade accounts of a
 * phone, and an account's number sent by message. No message reaches a phone here: the code that
 * each phone is sent is its row of kaihu/sms_codes.txt; the accounts of a phone (fund account and
 * holder's name) are the rows of trade/personal.txt with that phone.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The phone comes as "mobile" (the query or the form) or "MobileNumber" (a JSON body); a
 * malformed one is refused with status 1.
 * <ul>
 * <li>CheckNeedPVCode: result false (the stand-in serves no picture codes).</li>
 * <li>VerificationCode: sends the phone its code of kaihu/sms_codes.txt (result "", otherInfo
 * {"ShowVoiceCode":"1"}); a phone without a row there gets none (status 1).</li>
 * <li>VoiceVerCode: the code sent to the phone read out by a call (result true); none sent yet is
 * refused.</li>
 * <li>GainFundCodeByMobile: with the code sent to the phone ("verificationCode"), the phone's
 * accounts [{"fundCode","custName"}], or status -380 for a phone of no account; a wrong code or
 * none sent is refused with status 1.</li>
 * <li>SendFundCodeMsg (mobile, custName, fundCode): for a phone whose code was given right, the
 * number of its account of that name goes out by message (result true, counted per account);
 * others are refused.</li>
 * </ul>
 */
final class PhoneAccountStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String HALL = "api/BZHall/";

    /** The code sent to each phone. */
    private final Map<String, String> codesSent = new ConcurrentHashMap<String, String>();
    /** Phones whose code was given right. */
    private final Map<String, Boolean> verified = new ConcurrentHashMap<String, Boolean>();
    /** Account-number messages sent, by fund account. */
    private final Map<String, Integer> numbersSent = new ConcurrentHashMap<String, Integer>();

    boolean handles(String api) {
        return api.equals(HALL + "CheckNeedPVCode") || api.equals(HALL + "VerificationCode")
                || api.equals(HALL + "VoiceVerCode") || api.equals(HALL + "GainFundCodeByMobile")
                || api.equals(HALL + "SendFundCodeMsg");
    }

    JsonObject answer(String api, Map<String, String> query, byte[] body) throws IOException {
        Map<String, String> form = new HashMap<String, String>(query);
        String text = body == null ? "" : new String(body, UTF8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                form.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            }
        } else {
            form.putAll(StubServer.parseQuery(text));
        }
        String mobile = form.containsKey("mobile") ? form.get("mobile") : value(form, "MobileNumber");
        if (!mobile.matches("1\\d{10}")) {
            return status(1, "手机号码格式不正确");
        }
        String op = api.substring(HALL.length());
        JsonObject reply = status(0, "");
        if (op.equals("CheckNeedPVCode")) {
            reply.addProperty("result", false);
        } else if (op.equals("VerificationCode")) {
            String code = codeOf(mobile);
            if (code == null) {
                return status(1, "短信发送失败，请稍后再试");
            }
            codesSent.put(mobile, code);
            reply.addProperty("result", "");
            JsonObject otherInfo = new JsonObject();
            otherInfo.addProperty("ShowVoiceCode", "1");
            reply.add("otherInfo", otherInfo);
        } else if (op.equals("VoiceVerCode")) {
            if (!codesSent.containsKey(mobile)) {
                return status(1, "请先获取短信验证码");
            }
            reply.addProperty("result", true);
        } else if (op.equals("GainFundCodeByMobile")) {
            String sent = codesSent.get(mobile);
            if (sent == null || !sent.equals(value(form, "verificationCode"))) {
                return status(1, "短信验证码错误，请重新输入");
            }
            verified.put(mobile, true);
            JsonArray accounts = new JsonArray();
            for (JsonObject row : rows("trade/personal.txt")) {
                if (mobile.equals(row.get("phone").getAsString())) {
                    JsonObject account = new JsonObject();
                    account.addProperty("fundCode", row.get("User_id").getAsString());
                    account.addProperty("custName", row.get("name").getAsString());
                    accounts.add(account);
                }
            }
            if (accounts.size() == 0) {
                return status(-380, "该手机号尚未开户");
            }
            reply.add("result", accounts);
        } else {
            if (!verified.containsKey(mobile)) {
                return status(1, "页面已超时，请重新获取验证码");
            }
            String fundCode = value(form, "fundCode");
            for (JsonObject row : rows("trade/personal.txt")) {
                if (fundCode.equals(row.get("User_id").getAsString()) && mobile.equals(row.get("phone").getAsString())
                        && value(form, "custName").equals(row.get("name").getAsString())) {
                    Integer sent = numbersSent.get(fundCode);
                    numbersSent.put(fundCode, sent == null ? 1 : sent + 1);
                    reply.addProperty("result", true);
                    return reply;
                }
            }
            return status(1, "资金账号与手机号不符");
        }
        return reply;
    }

    /** The code that the phone is sent (its row of kaihu/sms_codes.txt), or null. */
    private static String codeOf(String mobile) throws IOException {
        for (JsonObject row : rows("kaihu/sms_codes.txt")) {
            if (mobile.equals(row.get("mobile").getAsString())) {
                return row.get("code").getAsString();
            }
        }
        return null;
    }

    private static List<JsonObject> rows(String file) throws IOException {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        byte[] data = StubServer.read(file);
        if (data != null) {
            for (String line : new String(data, UTF8).split("\n")) {
                if (!line.trim().isEmpty()) {
                    rows.add(new JsonParser().parse(line).getAsJsonObject());
                }
            }
        }
        return rows;
    }

    private static JsonObject status(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    private static String value(Map<String, String> map, String key) {
        String v = map.get(key);
        return v == null ? "" : v;
    }
}
