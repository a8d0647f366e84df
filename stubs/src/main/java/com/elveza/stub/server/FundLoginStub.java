/*
 * Stand-in for the fund account server's sign-in (which cannot be had): the client token a login
 * form must carry (.../User/home/GetCToken) and the password login itself
 * (.../User/home/LoginCheckForMobile), the token refresh (.../home/RefreshCUTokenForMobile), and
 * the passport bound to a customer (.../User/home/InferencePassport), and an account's trade server
 * (.../User/home/GetTradeApiAddress), answered from fund/loginaccounts.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

/**
 * fund/loginaccounts.txt: one JSON object a line, a trade account (Account) with the MD5 of its
 * password (PasswordMd5, upper-case hex) and the customer facts a login answers (CustomerNo,
 * CustomerName, CertificateNo, MobilePhone, Zone, RiskName, Risk, NeedVerifyDevice, IsMobileBound),
 * and for a customer bound to a passport, that passport (Passport: UID, PI, UName, Alias, CToken,
 * UToken, SSO, UMobPhone, RegistTime, UGender, IsNonRealNameUser).
 * GetCToken hands out a new client token and remembers it. LoginCheckForMobile refuses a form
 * whose cToken was not handed out here, an unknown account and a wrong password
 * ({"Success":false,"FirstError":...}); else it answers {"Success":true,"Data":{...}} with the
 * account's facts, without PasswordMd5 and Passport, fresh CToken and UToken, and this stand-in's own fund trade
 * address as the account's trade server (TradeApiBaseAddress and its backup). RefreshCUTokenForMobile
 * refuses a uid that is no CustomerNo of the file and an empty ctoken; else it answers
 * {"Success":true,"Data":{"CToken":...,"UToken":...}} with fresh tokens. InferencePassport answers
 * {"Success":true,"Data":{"Passport":{...}}} with the passport of the customer (UserId), or
 * {"Success":true,"Data":{}} when the customer has none, and refuses an unknown UserId.
 * GetTradeApiAddress answers {"Success":true,"Data":{"TradeApiBaseAddress":..,
 * "TradeApiBaseAddressBackup":..}} with this stand-in's own fund trade address for an Account of the
 * file (form's account), and refuses any other.
 */
class FundLoginStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Set<String> cTokens = new HashSet<String>();
    private int issued;

    boolean handles(String path) {
        return path.endsWith("/User/home/GetCToken") || path.endsWith("/User/home/LoginCheckForMobile")
                || path.endsWith("/home/RefreshCUTokenForMobile") || path.endsWith("/User/home/InferencePassport")
                || path.endsWith("/User/home/GetTradeApiAddress");
    }

    synchronized void reset() {
        cTokens.clear();
    }

    synchronized byte[] answer(String path, java.util.Map<String, String> form, String base) throws Exception {
        JsonObject answer = new JsonObject();
        if (path.endsWith("/GetCToken")) {
            String token = "ct" + (++issued) + Long.toHexString(System.nanoTime());
            cTokens.add(token);
            answer.addProperty("Success", true);
            answer.addProperty("Data", token);
            return answer.toString().getBytes(UTF8);
        }
        if (path.endsWith("/RefreshCUTokenForMobile")) {
            JsonObject row = findBy("CustomerNo", form.get("uid"));
            String old = form.get("ctoken");
            answer.addProperty("Success", row != null && old != null && old.length() > 0);
            if (row == null || old == null || old.length() == 0) {
                answer.addProperty("FirstError", "登录已失效，请重新登录");
            } else {
                JsonObject data = new JsonObject();
                data.addProperty("CToken", "c" + (++issued) + Long.toHexString(System.nanoTime()));
                data.addProperty("UToken", "u" + Long.toHexString(System.nanoTime()));
                answer.add("Data", data);
            }
            return answer.toString().getBytes(UTF8);
        }
        if (path.endsWith("/InferencePassport")) {
            JsonObject row = findBy("CustomerNo", form.get("UserId"));
            answer.addProperty("Success", row != null);
            if (row == null) {
                answer.addProperty("FirstError", "用户不存在");
            } else {
                JsonObject data = new JsonObject();
                if (row.has("Passport")) {
                    data.add("Passport", row.get("Passport"));
                }
                answer.add("Data", data);
            }
            return answer.toString().getBytes(UTF8);
        }
        if (path.endsWith("/GetTradeApiAddress")) {
            answer.addProperty("Success", find(form.get("account")) != null);
            if (find(form.get("account")) == null) {
                answer.addProperty("FirstError", "交易账号不存在");
            } else {
                JsonObject data = new JsonObject();
                data.addProperty("TradeApiBaseAddress", base + "/fundtrade");
                data.addProperty("TradeApiBaseAddressBackup", base + "/fundtrade");
                answer.add("Data", data);
            }
            return answer.toString().getBytes(UTF8);
        }
        String cToken = form.get("cToken");
        JsonObject row = find(form.get("Account"));
        if (cToken == null || !cTokens.contains(cToken)) {
            answer.addProperty("Success", false);
            answer.addProperty("FirstError", "网络异常，请稍后重试(CT)");
        } else if (row == null || !row.get("PasswordMd5").getAsString().equalsIgnoreCase(String.valueOf(form.get("Password")))) {
            answer.addProperty("Success", false);
            answer.addProperty("FirstError", "交易账号或密码错误");
        } else {
            JsonObject data = row.deepCopy();
            data.remove("PasswordMd5");
            data.remove("Passport");
            data.addProperty("CToken", "c" + cToken);
            data.addProperty("UToken", "u" + Long.toHexString(System.nanoTime()));
            data.addProperty("key", data.get("CustomerNo").getAsString());
            data.addProperty("TradeApiBaseAddress", base + "/fundtrade");
            data.addProperty("TradeApiBaseAddressBackup", base + "/fundtrade");
            answer.addProperty("Success", true);
            answer.add("Data", data);
        }
        return answer.toString().getBytes(UTF8);
    }

    private static JsonObject find(String account) throws Exception {
        return findBy("Account", account);
    }

    private static JsonObject findBy(String field, String account) throws Exception {
        if (account == null) {
            return null;
        }
        byte[] file = StubServer.read("fund/loginaccounts.txt");
        for (String line : new String(file == null ? new byte[0] : file, UTF8).split("\n")) {
            if (line.trim().length() > 0) {
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (account.equals(row.get(field).getAsString())) {
                    return row;
                }
            }
        }
        return null;
    }
}
