/*
 * Stand-in for the live account service (the host AccountConfig2.accountUrl names, which cannot be
 * had). Its accounts are stub-server/live/accounts.txt (one a line, as JSON: "uid", "phone",
 * "displayName", "ctoken", "utoken") and those made here while it runs; the sign-ups it has
 * started are stub-server/live/account_contexts.txt ("apiContext" with "registerTime" for an
 * authorised account's first sign-in, with "phone" for a phone number whose code was checked, and
 * the "uid" the new account gets).
 *  POST .../api/EMLivePassport/EMAccountAuth (JSON: displayName URL-encoded, uGender, apiContext,
 *    registerTime): the first sign-in of an authorised account.
 *  POST .../api/EMLivePassport/Register (form: phone, password, displayName, gender, apiContext):
 *    a phone number's account.
 *  POST .../api/EMLivePassport/ActivateEMLiveByEMCToken (JSON: eMCToken, eMUToken): a sign-in
 *    with an account's tokens.
 *  POST .../api/EMLivePassport/Login (form: account (phone or uid), password; after the third
 *    wrong password of an account also verifyCode, verifyToken, apiContext): a password sign-in;
 *    an account with "needInit" (authorised elsewhere, nickname not set yet) answers with its
 *    "apiContext" and "registerTime" for the first sign-in.
 *  GET .../api/EMLivePassport/VerifyImage?apiContext=C: the verify image of a sign-in (the
 *    image stub-server/live/verify_image.png; header verifyToken), whose code and token are in
 *    stub-server/live/verify_codes.txt ("apiContext", "code", "token").
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import com.sun.net.httpserver.Headers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** {"code":0,"msg":"","data":{account}} for a sign-in, {"code":N,"msg":why} for a refusal. */
final class LiveAccountStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The accounts made here while the stand-in runs. */
    private static final List<JsonObject> made = new ArrayList<JsonObject>();

    /** Wrong passwords in a row, by account, while the stand-in runs. */
    private static final Map<String, Integer> failures = new HashMap<String, Integer>();

    static boolean handlesImage(String path) {
        return path.endsWith("/api/EMLivePassport/VerifyImage");
    }

    static synchronized byte[] image(Map<String, String> query, Headers headers) throws Exception {
        JsonObject verify = verifyOf(query.get("apiContext"));
        if (verify == null) {
            return null;
        }
        headers.add("verifyToken", string(verify, "token"));
        return StubServer.read("live/verify_image.png");
    }

    static boolean handles(String path) {
        return path.endsWith("/api/EMLivePassport/EMAccountAuth") || path.endsWith("/api/EMLivePassport/Register")
                || path.endsWith("/api/EMLivePassport/Login")
                || path.endsWith("/api/EMLivePassport/ActivateEMLiveByEMCToken");
    }

    static synchronized byte[] answer(String path, byte[] posted) throws Exception {
        String text = new String(posted, UTF8);
        if (path.endsWith("/Login")) {
            return login(StubServer.parseQuery(text));
        }
        if (path.endsWith("/Register")) {
            Map<String, String> form = StubServer.parseQuery(text);
            return register(form.get("phone"), form.get("password"), form.get("displayName"),
                    form.get("gender"), form.get("apiContext"));
        }
        JsonObject body = new JsonParser().parse(text).getAsJsonObject();
        if (path.endsWith("/EMAccountAuth")) {
            return authorise(URLDecoder.decode(string(body, "displayName"), "UTF-8"),
                    string(body, "uGender"), string(body, "apiContext"), string(body, "registerTime"));
        }
        for (JsonObject account : accounts()) {
            if (string(account, "ctoken").equals(string(body, "eMCToken"))
                    && string(account, "utoken").equals(string(body, "eMUToken"))) {
                return signedIn(account);
            }
        }
        return refuse(1, "登录已失效，请重新登录");
    }

    static synchronized void reset() {
        made.clear();
        failures.clear();
    }

    private static byte[] login(Map<String, String> form) throws Exception {
        String name = form.get("account");
        JsonObject account = accountOf("phone", name);
        account = account != null ? account : accountOf("uid", name);
        String key = account == null ? name : string(account, "uid");
        Integer failed = failures.get(key);
        if (failed != null && failed >= 3) {
            JsonObject verify = verifyOf(form.get("apiContext"));
            if (form.get("verifyToken") == null) {
                JsonObject data = new JsonObject();
                data.addProperty("apiContext", "verify-" + key);
                return answer(34, "请输入验证码", data);
            }
            if (verify == null || !string(verify, "apiContext").equals("verify-" + key)
                    || !string(verify, "token").equals(form.get("verifyToken"))
                    || !string(verify, "code").equals(form.get("verifyCode"))) {
                return refuse(21, "验证码错误");
            }
        }
        if (account == null || !string(account, "password").equals(form.get("password"))) {
            failures.put(key, failed == null ? 1 : failed + 1);
            return refuse(1, "账号或密码错误");
        }
        failures.remove(key);
        return signedIn(account);
    }

    private static JsonObject verifyOf(String apiContext) throws Exception {
        for (JsonObject verify : lines("live/verify_codes.txt")) {
            if (string(verify, "apiContext").equals(apiContext)) {
                return verify;
            }
        }
        return null;
    }

    private static byte[] authorise(String displayName, String gender, String apiContext, String registerTime) throws Exception {
        JsonObject context = context(apiContext);
        if (context == null || !string(context, "registerTime").equals(registerTime)) {
            return refuse(1, "授权已过期，请重新授权");
        }
        JsonObject existing = accountOf("uid", string(context, "uid"));
        if (existing != null && !(existing.has("needInit") && existing.get("needInit").getAsBoolean())) {
            return refuse(4, "该账号已完成授权");
        }
        if (accountOf("displayName", displayName) != null) {
            return refuse(2, "昵称已被使用");
        }
        return signedIn(make(string(context, "uid"), existing == null ? "" : string(existing, "phone"), displayName, gender));
    }

    private static byte[] register(String phone, String password, String displayName, String gender, String apiContext) throws Exception {
        JsonObject context = context(apiContext);
        if (context == null || !string(context, "phone").equals(phone)) {
            return refuse(1, "验证码已过期，请重新获取");
        }
        if (password == null || password.length() < 6) {
            return refuse(5, "密码不能少于6位");
        }
        if (accountOf("phone", phone) != null) {
            return refuse(3, "该手机号已注册");
        }
        if (accountOf("displayName", displayName) != null) {
            return refuse(2, "昵称已被使用");
        }
        return signedIn(make(string(context, "uid"), phone, displayName, gender));
    }

    private static JsonObject make(String uid, String phone, String displayName, String gender) {
        JsonObject account = new JsonObject();
        account.addProperty("uid", uid);
        account.addProperty("phone", phone);
        account.addProperty("displayName", displayName);
        account.addProperty("gender", gender);
        account.addProperty("ctoken", "live-ctoken-" + uid);
        account.addProperty("utoken", "live-utoken-" + uid);
        made.add(account);
        return account;
    }

    private static JsonObject context(String apiContext) throws Exception {
        for (JsonObject context : lines("live/account_contexts.txt")) {
            if (string(context, "apiContext").equals(apiContext)) {
                return context;
            }
        }
        return null;
    }

    private static JsonObject accountOf(String key, String value) throws Exception {
        for (JsonObject account : accounts()) {
            if (string(account, key).equals(value)) {
                return account;
            }
        }
        return null;
    }

    private static List<JsonObject> accounts() throws Exception {
        // the accounts made here first: a finished sign-up stands before its file entry
        List<JsonObject> all = new ArrayList<JsonObject>(made);
        all.addAll(lines("live/accounts.txt"));
        return all;
    }

    private static List<JsonObject> lines(String file) throws Exception {
        List<JsonObject> all = new ArrayList<JsonObject>();
        byte[] data = StubServer.read(file);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                all.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        return all;
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static byte[] signedIn(JsonObject account) {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, com.google.gson.JsonElement> entry : account.entrySet()) {
            if (!entry.getKey().equals("password")) {
                data.add(entry.getKey(), entry.getValue());
            }
        }
        return answer(0, "", data);
    }

    private static byte[] answer(int code, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply.toString().getBytes(UTF8);
    }

    private static byte[] refuse(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply.toString().getBytes(UTF8);
    }
}
