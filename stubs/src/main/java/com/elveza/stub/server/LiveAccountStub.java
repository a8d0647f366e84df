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
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** {"code":0,"msg":"","data":{account}} for a sign-in, {"code":N,"msg":why} for a refusal. */
final class LiveAccountStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The accounts made here while the stand-in runs. */
    private static final List<JsonObject> made = new ArrayList<JsonObject>();

    static boolean handles(String path) {
        return path.endsWith("/api/EMLivePassport/EMAccountAuth") || path.endsWith("/api/EMLivePassport/Register")
                || path.endsWith("/api/EMLivePassport/ActivateEMLiveByEMCToken");
    }

    static synchronized byte[] answer(String path, byte[] posted) throws Exception {
        String text = new String(posted, UTF8);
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
    }

    private static byte[] authorise(String displayName, String gender, String apiContext, String registerTime) throws Exception {
        JsonObject context = context(apiContext);
        if (context == null || !string(context, "registerTime").equals(registerTime)) {
            return refuse(1, "授权已过期，请重新授权");
        }
        if (accountOf("uid", string(context, "uid")) != null) {
            return refuse(4, "该账号已完成授权");
        }
        if (accountOf("displayName", displayName) != null) {
            return refuse(2, "昵称已被使用");
        }
        return signedIn(make(string(context, "uid"), "", displayName, gender));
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
        List<JsonObject> all = lines("live/accounts.txt");
        all.addAll(made);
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
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "");
        reply.add("data", account);
        return reply.toString().getBytes(UTF8);
    }

    private static byte[] refuse(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply.toString().getBytes(UTF8);
    }
}
