/*
 * Keeps the user's market-data permission level in the shared preferences file together with the
 * time it was saved, and decides when it must be fetched again. isUserLevelExpired compares the
 * age of the saved level with one of two configured delays in seconds, chosen by whether the level
 * is 3. checkDkStatus reads a server reply carried in an EventMessage, takes its "rc" code, saves
 * level 3 on success or 0 on certain failures, and reports the outcome to a StateListener. The
 * JSON helpers parse the reply's second object and read string fields, mapping a literal "null" to
 * Java null.
 */
package com.elveza.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.account.bean.User;
import com.elveza.account.callback.StateListener;
import com.elveza.account.message.EventMessage;
import com.elveza.android.util.AppContext;
import com.elveza.config.DkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLevelManager {

    /**
     * 保存用户动态权限信息。
     */
    public static void saveUserLevel(int level) {
        // The save time is what isUserLevelExpired later measures the level's age from.
        long currentTm = System.currentTimeMillis();
        SharedPreferences.Editor editor = AppContext.getContext().getSharedPreferences(AccountManager.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt("UserLevel", level).putLong("SaveUserLevelTime", currentTm).commit();
        // The in-memory status is kept in step as a byte; the levels written here, 0 and 3, fit.
        AccountManager.user.setPermissionStatus((byte) level);
    }

    /***
     * 重置用户动态权限信息
     */
    public static void resetUserLevel() {
        SharedPreferences.Editor editor = AppContext.getContext().getSharedPreferences(AccountManager.PREFS_NAME, Context.MODE_PRIVATE).edit();
        // A saved time of 0 makes the stored level look as old as the epoch, so the next expiry
        // check reports it expired; the auto-open flag is cleared too.
        editor.putInt("UserLevel", 0).putLong("SaveUserLevelTime", 0l).putBoolean("autoopendk", false).commit();
    }

    /**
     * 用户动态权限是否过期。
     */
    public static boolean isUserLevelExpired() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(AccountManager.PREFS_NAME, Context.MODE_PRIVATE);
        long saveUserLevelTime = prefs.getLong("SaveUserLevelTime", 0l);
        long currentTm = System.currentTimeMillis();
        int userLevel = prefs.getInt("UserLevel", 0);
        User user = AccountManager.user;
        boolean needRequest = false;

        // Delays are in seconds, hence the multiplication by 1000. Example: level 3,
        // HasDkRefreshDelay 600, saved 660000 ms ago: 660000 > 600000, so expired. With nothing
        // stored, level and time default to 0 and the result is expired.
        if (userLevel == 3) {
            // 毫秒
            needRequest = ((currentTm - saveUserLevelTime) > DkConfig.HasDkRefreshDelay.get() * 1000);
        } else {
            needRequest = ((currentTm - saveUserLevelTime) > DkConfig.NoDkRefreshDelay.get() * 1000);
        }

        return needRequest;
    }

    /***
     * 判断动态权限状态
     */
    public static void checkDkStatus(EventMessage eventMessage, boolean isMainThread, StateListener listener) {
        // With a null message or listener nothing happens and no callback fires.
        if (eventMessage == null || listener == null) {
            return;
        }

        // An invalid arg1 or an unparseable body leads to onRefresh without changing the saved
        // level.
        if (eventMessage.isArg1Invalid()) {
            listener.onRefresh();
        } else {
            JSONObject json = parseResponseJson(eventMessage);
            if (json == null) {
                listener.onRefresh();
                return;
            }
            String rcStatus = getRcCode(json);

            switch (eventMessage.getArg2()) {
                // On success level 3 is saved and onStateChanged(false) fires. On failure from the
                // main thread only rc "-3" resets the level to 0; off the main thread any failure
                // resets it; then onStateChanged(true) fires.
                case 2001:
                    if (isRcSuccess(rcStatus)) {
                        saveUserLevel(3);
                        listener.onStateChanged(false);
                    } else {
                        if (isMainThread) {
                            if ("-3".equals(rcStatus)) {
                                saveUserLevel(0);
                            }
                        } else {
                            saveUserLevel(0);
                        }
                        listener.onStateChanged(true);
                    }

                    break;
                // On success level 3 is saved and auto-open is switched on; onStateChanged(false)
                // fires whether or not it succeeded. Any other arg2 leaves the switch with no
                // callback at all.
                case 2002:
                    if (isRcSuccess(rcStatus)) {
                        saveUserLevel(3);
                        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(AccountManager.PREFS_NAME, Context.MODE_PRIVATE);
                        prefs.edit().putBoolean("autoopendk", true).commit();
                    }
                    listener.onStateChanged(false);

                    break;
            }
        }
    }

    public static JSONObject parseResponseJson(EventMessage message) {
        JSONObject json = null;
        try {
            // A body that is not valid JSON yields null, which checkDkStatus turns into onRefresh.
            json = new JSONObject((String) message.getObj2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getRcCode(JSONObject json) {
        return getJsonString(json, "rc");
    }


    public static boolean isRcSuccess(String rc) {
        // Only the exact string "0" counts as success; null or any other code is failure.
        return (rc == null) ? false : rc.equals("0");
    }

    private static String getJsonString(JSONObject json, String name) {
        if (json == null || name == null) {
            return null;
        }

        String value = null;

        // A missing key gives null; optString turns a non-string value into its text form.
        if (json.has(name)) {
            value = json.optString(name);
            if (value != null && value.equals("null")) {
                value = null;
            }
        }

        return value;
    }

}
