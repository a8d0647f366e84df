/*
 * Stand-in for the app's passport server (which cannot be had): answers the account API's form
 * posts under /passport/api/MPassport/ from the users in account/users.txt (and the SMS codes of
 * their mobiles in account/activecodes.txt).
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * users.txt: one user a line (JSON: account, mobile, pwdMd5 = MD5 of the password in lower-case
 * hex, UID, PI, SSO, Alias, Introduce, Gender). The app sends the account URL-encoded once more
 * than the form (AccountEventHandler.encrypt) and the password as its MD5.
 * <ul>
 * <li>LoginMobileV2, MobileLoginByVCode, AutoLoginMobile (Account, Password): the user whose
 * account or mobile is Account; a wrong password or an unknown account is refused (ReturnCode 1
 * or 2). A login opens a session: new CToken and UToken, answered with the user's fields;</li>
 * <li>MobileSendActiveCodeForMobileLogin (UMobphone): "sends" the mobile's code of
 * activecodes.txt (no message goes out) and answers a new MobileActiveCodeContext and ApiContext;
 * a mobile of no user is refused (ReturnCode 2);</li>
 * <li>MobileLoginByActiveCode (UMobphone, ActiveCode, MobileActiveCodeContext): with the context
 * of the send step for that mobile and its code, a login as that user (as above); a wrong code is
 * refused (ReturnCode 1), a context not sent for that mobile too (ReturnCode 4);</li>
 * <li>AutoLoginMobileByCToken (UID, CToken): the session of that token and uid;</li>
 * <li>UpdateAliasForMobile (CToken, UToken, Alias), UpdateUserIntroductionForMobile
 * (UserIntroduction; both URL-encoded once more, as the account), UpdatePasswordForMobile (OldPassword, NewPassword): change the session's
 * user (kept in memory); a wrong old password is refused;</li>
 * <li>GetUserSimpleInfo (UID): the user's public fields; CheckUserStatus (CToken): whether the
 * session's user exists.</li>
 * </ul>
 * Answers: {"ReturnCode":0,"Message":"","Data":{...}}; a session token that is unknown answers
 * ReturnCode 3.
 */
final class AccountStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PREFIX = "/passport/api/MPassport/";

    /** Users by UID, with the changes made through the update requests. */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<String, JsonObject>();
    /** Open sessions: CToken to UID. */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** Sent SMS codes: MobileActiveCodeContext to mobile. */
    private final Map<String, String> sentCodes = new ConcurrentHashMap<String, String>();

    boolean handles(String path) {
        return path.startsWith(PREFIX);
    }

    byte[] answer(String path, byte[] body) throws IOException {
        loadUsers();
        Map<String, String> form = parseForm(body == null ? "" : new String(body, UTF8));
        String name = path.substring(PREFIX.length());
        JsonObject reply;
        if (name.equals("LoginMobileV2") || name.equals("MobileLoginByVCode") || name.equals("AutoLoginMobile")) {
            reply = login(URLDecoder.decode(value(form, "Account"), "UTF-8"), value(form, "Password"));
        } else if (name.equals("MobileSendActiveCodeForMobileLogin")) {
            reply = sendActiveCode(value(form, "UMobphone"));
        } else if (name.equals("MobileLoginByActiveCode")) {
            reply = loginByActiveCode(value(form, "UMobphone"), value(form, "ActiveCode"),
                    value(form, "MobileActiveCodeContext"));
        } else if (name.equals("AutoLoginMobileByCToken")) {
            JsonObject user = session(form);
            reply = user == null || !value(form, "UID").equals(string(user, "UID")) ? refuse(3, "登录已失效")
                    : accept(userData(user, value(form, "CToken"), value(form, "UToken")));
        } else if (name.equals("UpdateAliasForMobile") || name.equals("UpdateUserIntroductionForMobile")
                || name.equals("UpdatePasswordForMobile")) {
            reply = update(name, form);
        } else if (name.equals("GetUserSimpleInfo")) {
            JsonObject user = users.get(value(form, "UID"));
            reply = user == null ? refuse(2, "用户不存在") : accept(publicData(user));
        } else if (name.equals("CheckUserStatus")) {
            JsonObject data = new JsonObject();
            data.addProperty("Exist", session(form) != null);
            reply = accept(data);
        } else {
            return null;
        }
        return reply.toString().getBytes(UTF8);
    }

    private JsonObject login(String account, String password) {
        for (JsonObject user : users.values()) {
            if (account.equals(string(user, "account")) || account.equals(string(user, "mobile"))) {
                if (!string(user, "pwdMd5").equalsIgnoreCase(password)) {
                    return refuse(1, "密码错误");
                }
                return openSession(user);
            }
        }
        return refuse(2, "账号不存在");
    }

    private JsonObject openSession(JsonObject user) {
        String cToken = "ct" + UUID.randomUUID().toString().replace("-", "");
        String uToken = "ut" + UUID.randomUUID().toString().replace("-", "");
        sessions.put(cToken, string(user, "UID"));
        user.addProperty("uToken", uToken);
        return accept(userData(user, cToken, uToken));
    }

    private JsonObject userOfMobile(String mobile) {
        for (JsonObject user : users.values()) {
            if (mobile.length() > 0 && mobile.equals(string(user, "mobile"))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject sendActiveCode(String mobile) {
        if (userOfMobile(mobile) == null) {
            return refuse(2, "该手机号未注册");
        }
        String context = "mac" + UUID.randomUUID().toString().replace("-", "");
        sentCodes.put(context, mobile);
        JsonObject data = new JsonObject();
        data.addProperty("MobileActiveCodeContext", context);
        data.addProperty("ApiContext", "ac" + UUID.randomUUID().toString().replace("-", ""));
        return accept(data);
    }

    private JsonObject loginByActiveCode(String mobile, String code, String context) throws IOException {
        JsonObject user = userOfMobile(mobile);
        if (user == null || !mobile.equals(sentCodes.get(context))) {
            return refuse(4, "请先获取验证码");
        }
        if (!code.equals(activeCodeOf(mobile))) {
            return refuse(1, "验证码错误");
        }
        sentCodes.remove(context);
        return openSession(user);
    }

    /** The code of activecodes.txt ("mobile,code" a line; # starts a comment) for the mobile. */
    private static String activeCodeOf(String mobile) throws IOException {
        byte[] data = StubServer.read("account/activecodes.txt");
        if (data != null) {
            for (String line : new String(data, UTF8).split("\r?\n")) {
                String[] fields = line.trim().split(",");
                if (!line.startsWith("#") && fields.length == 2 && fields[0].equals(mobile)) {
                    return fields[1];
                }
            }
        }
        return null;
    }

    private JsonObject update(String name, Map<String, String> form) throws IOException {
        JsonObject user = session(form);
        if (user == null || !value(form, "UToken").equals(string(user, "uToken"))) {
            return refuse(3, "登录已失效");
        }
        if (name.equals("UpdateAliasForMobile")) {
            user.addProperty("Alias", URLDecoder.decode(value(form, "Alias"), "UTF-8"));
        } else if (name.equals("UpdateUserIntroductionForMobile")) {
            user.addProperty("Introduce", URLDecoder.decode(value(form, "UserIntroduction"), "UTF-8"));
        } else {
            if (!string(user, "pwdMd5").equalsIgnoreCase(value(form, "OldPassword"))) {
                return refuse(1, "原密码错误");
            }
            user.addProperty("pwdMd5", value(form, "NewPassword"));
        }
        return accept(publicData(user));
    }

    /** The UID of the open session of this CToken, or null (other stand-ins check logins with it). */
    String uidOfSession(String cToken) {
        return cToken == null ? null : sessions.get(cToken);
    }

    private JsonObject session(Map<String, String> form) {
        String uid = sessions.get(value(form, "CToken"));
        return uid == null ? null : users.get(uid);
    }

    private static JsonObject userData(JsonObject user, String cToken, String uToken) {
        JsonObject data = publicData(user);
        data.addProperty("PI", string(user, "PI"));
        data.addProperty("SSO", string(user, "SSO"));
        data.addProperty("CToken", cToken);
        data.addProperty("UToken", uToken);
        data.addProperty("UMobphone", string(user, "mobile"));
        data.addProperty("IsNewUser", false);
        return data;
    }

    private static JsonObject publicData(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("UID", string(user, "UID"));
        data.addProperty("Alias", string(user, "Alias"));
        data.addProperty("Introduce", string(user, "Introduce"));
        data.addProperty("Gender", string(user, "Gender"));
        return data;
    }

    private static JsonObject accept(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ReturnCode", 0);
        reply.addProperty("Message", "");
        reply.add("Data", data);
        return reply;
    }

    private static JsonObject refuse(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ReturnCode", code);
        reply.addProperty("Message", message);
        reply.add("Data", new JsonObject());
        return reply;
    }

    private void loadUsers() throws IOException {
        if (!users.isEmpty()) {
            return;
        }
        byte[] data = StubServer.read("account/users.txt");
        if (data == null) {
            return;
        }
        for (String line : new String(data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject user = new JsonParser().parse(line).getAsJsonObject();
                users.put(string(user, "UID"), user);
            }
        }
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String value(Map<String, String> form, String name) {
        String v = form.get(name);
        return v == null ? "" : v;
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
