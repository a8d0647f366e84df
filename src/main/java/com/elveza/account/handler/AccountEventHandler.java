package com.elveza.account.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.account.callback.LoginListener;
import com.elveza.account.login.LoginDataSaver;
import com.elveza.account.message.ActionMessage;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ThreadUtil;
import com.elveza.home.config.PassportConfigManager;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The passport requests' shared parts (base url, base params, token params) and the reading of
 * their results (posted on the event bus by the account API as ActionMessage) into a
 * LoginListener, as the account screens use it: a network failure (arg1 = TYPE_NONE) calls
 * onNetworkError (the screens show their network hint there); an answer with a ReturnCode other than 0
 * calls onFailure(message, second) (second: the verify ApiContext for login answers, else the
 * code); an accepted answer is applied to the user first, then onFinish.
 */
public class AccountEventHandler {

    public static void handle(ActionMessage msg, LoginListener listener) {
        handleEvent(msg, listener);
    }

    public static void handleEvent(ActionMessage msg, LoginListener listener) {
        if (msg == null || listener == null) {
            return;
        }
        if (msg.isArg1Invalid()) {
            listener.onNetworkError();
            return;
        }
        int code = msg.getArg2();
        JSONObject json = null;
        try {
            json = new JSONObject(String.valueOf(msg.getObj2()));
        } catch (Exception e) {
        }
        if (json == null) {
            listener.onNetworkError();
            return;
        }
        int returnCode = json.optInt("ReturnCode", -1);
        JSONObject data = json.optJSONObject("Data");
        if (returnCode != 0) {
            String second = String.valueOf(returnCode);
            if (isLoginCode(code)) {
                second = data == null ? "" : getString(data, "ApiContext");
            }
            listener.onFailure(getString(json, "Message"), second);
            return;
        }
        apply(code, msg, data);
        listener.onFinish();
    }

    private static boolean isLoginCode(int code) {
        return code == 1001 || code == 1003 || code == 1005 || code == 1006 || code == 1007
                || code == 1008 || code == 1009 || code == 1010 || code == 1014;
    }

    /** Applies an accepted answer to the signed-in user and keeps it in the preferences. */
    private static void apply(int code, ActionMessage msg, JSONObject data) {
        User user = AccountManager.user;
        if (isLoginCode(code)) {
            if (data == null) {
                return;
            }
            LoginDataSaver.save(data);
            user.setNickName(getString(data, "Alias"));
            user.setIntro(getString(data, "Introduce"));
            user.setuMobPhone(getString(data, "UMobphone"));
            user.setNewUser(data.optBoolean("IsNewUser"));
            if (msg.getObj() instanceof String[]) {
                String[] accountAndPassword = (String[]) msg.getObj();
                user.setUserName(accountAndPassword[0]);
                user.setUserPswd(accountAndPassword[1]);
                user.setIsSaveMd5Pswd(true);
            }
            saveUser(user);
            AccountManager.setAccountChanged(true);
            AccountStateHelper.update(true);
        } else if (code == 1011 && data != null) {
            user.setNickName(getString(data, "Alias"));
            saveUser(user);
        } else if (code == 1012 && data != null) {
            user.setIntro(getString(data, "Introduce"));
            saveUser(user);
        } else if (code == 1013 && msg.getObj() instanceof String) {
            // the new password (in the form sent) comes back as the message's obj
            user.setUserPswd((String) msg.getObj());
            user.setIsSaveMd5Pswd(true);
        }
    }

    private static void saveUser(User user) {
        SharedPreferences.Editor editor = AppContext.getContext()
                .getSharedPreferences(AccountManager.PREFS_NAME, Context.MODE_PRIVATE).edit();
        // the keys the program's own screens keep the user under (LoginTestActivity, AccountManager)
        editor.putString("UID", user.getUID()).putString("pi", user.getPI())
                .putString("cToken", user.getCToken()).putString("uToken", user.getUToken())
                .putString("SSO", user.getSSO()).putString("nickname", user.getNickName())
                .putString("PassUsrName", user.getUserName()).putString("uMobPhone", user.getuMobPhone())
                .commit();
    }

    /** A request parameter as the passport takes it: URL-encoded in UTF-8. */
    public static String encrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String getBaseUrl() {
        return PassportConfigManager.getInstance().getAppPassportUrl();
    }

    public static Map<String, String> getBaseParams(String euid) {
        Map<String, String> params = new HashMap<>();
        params.put("From", euid);
        return params;
    }

    public static void putTokenParams(Map<String, String> params, String cToken, String uToken) {
        params.put("CToken", cToken);
        params.put("UToken", uToken);
    }

    public static void putCurrentUserParams(Map<String, String> params) {
        putTokenParams(params, AccountManager.user.getCToken(), AccountManager.user.getUToken());
    }

    public static String getAppType() {
        return String.valueOf(ThreadUtil.getAppType());
    }

    /** The string under key, "" when the key is missing or null. */
    public static String getString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key);
    }

    /** True when a CheckUserStatus answer says the user still exists. */
    public static boolean parseUserStatus(String content) {
        try {
            JSONObject json = new JSONObject(content);
            JSONObject data = json.optJSONObject("Data");
            return json.optInt("ReturnCode", -1) == 0 && (data == null || data.optBoolean("Exist", true));
        } catch (Exception e) {
            return true;
        }
    }

    public static String getRegisterUrl() {
        return PassportConfigManager.getInstance().getRegisterUrl();
    }

    public static String getFindPasswordUrl() {
        return PassportConfigManager.getInstance().getRetrievePasswordUrl();
    }

    public static String getApplyVUrl() {
        return PassportConfigManager.getInstance().getAddVUrl();
    }
}
