/*
 * Keeps trade-related state in one private SharedPreferences file: an encrypted JSON list of saved
 * customer accounts, per-key timeout positions, a password error counter, trade URLs, a
 * webview-loading flag and a per-day list of ad ids. Each account method reads the string under
 * NATIVE_TRADE_FUNC_KEY and decrypts it with a key built from a string resource plus a fixed
 * suffix. It then parses {"data":[{userId,userName,token},...]} and either reads the entries or
 * rebuilds the array and encrypts it again. Saving puts the newest account at the end of the
 * array, so readers that walk it backwards or take its tail see the latest accounts. The two ad
 * methods share CURRENT_DATE, and whichever runs first on a new day wipes the stored ids.
 */
package com.elveza.android.trade.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeCipher;
import com.elveza.android.util.LogUtils.Logger3;
import com.elveza.service.trade.bean.User;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:本地存储信息类
 */
public class TradeLocalManager {

    /**
     * Upper bound on how many accounts getLatestFiveTradeFuncNumberArray returns.
     */
    public static final int MAX_FUNC_NUM = 5;
    public static final int MAX_FUNC_TIMES = 3;

    /**
     * Name of the preferences file that every method in this class reads and writes.
     */
    public static final String TRADE_SHARE_PREF_FILE = "eastmoney_trade_info";

    // 交易信息相关联
    public static final String NATIVE_TRADE_FUNC_KEY = "NATIVE_TRADE_FUNC_KEY";

    /**
     * Key of the int counter of password errors, kept in the same file as the account list.
     */
    public static final String NATIVE_TRADE_FUNC_TIMES = "NATIVE_TRADE_FUNC_TIMES";

    // 广告相关
    private static final String ASSETS_TOPAD_ID = "ASSETS_TOPAD_ID";
    /**
     * Key of the yyyy-MM-dd day on which the ad id list was last written; a mismatch with today
     * clears that list.
     */
    private static final String CURRENT_DATE = "CURRENT_DATE";

    /**
     * Returned when no timeout position is stored or the key is empty.
     */
    public static final byte NATIVE_TRADE_TIMEOUT_DEFAULT_VALUE = 0;

    public TradeLocalManager() {
    }

    /**
     * 获取存入的客户号
     */
    public static String getTradeFuncNumber(Context appContext) {
        // Stays empty when nothing is stored, so callers get "" rather than null; if an exception
        // is thrown mid-loop, the ids appended so far remain.
        StringBuffer strBuffer = new StringBuffer();
        try {
            // 获取key
            String tradekey = appContext.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).getString(
                    NATIVE_TRADE_FUNC_KEY, "");

            // An absent or empty entry means no accounts were saved, so decryption is skipped.
            if (!TextUtils.isEmpty(tradekey)) {
                // The key string must match the one saveTradeFuncNumber encrypts with, or the
                // stored list cannot be read back.
                String userInfoArrayStr = TradeCipher.decrypt(
                        appContext.getString(R.string.eastmoney_pehaha) + "TRADE_KEY_SUFFIX_PLACEHOLDER",
                        tradekey);
                JSONObject obj = new JSONObject(userInfoArrayStr);
                JSONArray array = obj.getJSONArray("data");
                // Keeps stored order, oldest first: ids A, B, C give "A|B|C".
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = obj.getJSONArray("data").getJSONObject(i);
                    strBuffer.append(item.getString("userId"));
                    if (i < (array.length() - 1)) // 最后一个不添加分界符
                        strBuffer.append("|");
                }

                Logger3.e("getTradeFuncNumber", strBuffer + ">>>>>");
            }
        } catch (Exception e) {
            // Decryption or JSON errors, such as a missing "data" array or "userId" field, are
            // swallowed here.
            e.printStackTrace();
        }

        return strBuffer.toString();
    }

    /**
     * 获取存入的客户号
     */
    public static String[] getTradeFuncNumberArray(Context appContext) {
        // Returns null both when nothing is stored and when parsing fails, unlike
        // getTradeFuncNumber, which returns "".
        try {
            // 获取key
            String tradekey = appContext.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).getString(
                    NATIVE_TRADE_FUNC_KEY, "");
            if (!TextUtils.isEmpty(tradekey)) {
                String userInfoArrayStr = TradeCipher.decrypt(
                        appContext.getString(R.string.eastmoney_pehaha) + "TRADE_KEY_SUFFIX_PLACEHOLDER",
                        tradekey);
                JSONObject obj = new JSONObject(userInfoArrayStr);
                JSONArray array = obj.getJSONArray("data");
                String[] userArray = new String[array.length()];
                int index = 0;
                // Walks the array backwards so the most recently saved id comes first: stored A,
                // B, C give [C, B, A].
                for (int i = array.length() - 1; i >= 0; i--) {
                    JSONObject item = obj.getJSONArray("data").getJSONObject(i);
                    userArray[index] = item.getString("userId");
                    index++;
                }
                return userArray;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取存入的客户名
     */
    public static String[] getTradeFuncKhmcArray(Context appContext) {
        try {
            // 获取key
            String tradekey = appContext.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).getString(
                    NATIVE_TRADE_FUNC_KEY, "");
            if (!TextUtils.isEmpty(tradekey)) {
                String userInfoArrayStr = TradeCipher.decrypt(
                        appContext.getString(R.string.eastmoney_pehaha) + "TRADE_KEY_SUFFIX_PLACEHOLDER",
                        tradekey);
                JSONObject obj = new JSONObject(userInfoArrayStr);
                JSONArray array = obj.getJSONArray("data");
                String[] userArray = new String[array.length()];
                int index = 0;
                // Uses the same reverse walk as getTradeFuncNumberArray, so names line up by index
                // with the ids it returns.
                for (int i = array.length() - 1; i >= 0; i--) {
                    JSONObject item = obj.getJSONArray("data").getJSONObject(i);
                    userArray[index] = item.getString("userName");
                    index++;
                }
                return userArray;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取最近存入的最多5个客户
     */
    public static User[] getLatestFiveTradeFuncNumberArray(Context appContext) {
        try {
            // 获取key
            String tradekey = appContext.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).getString(
                    NATIVE_TRADE_FUNC_KEY, "");
            if (!TextUtils.isEmpty(tradekey)) {
                String userInfoArrayStr = TradeCipher.decrypt(
                        appContext.getString(R.string.eastmoney_pehaha) + "TRADE_KEY_SUFFIX_PLACEHOLDER",
                        tradekey);
                JSONObject obj = new JSONObject(userInfoArrayStr);
                JSONArray array = obj.getJSONArray("data");
                // Keeps only the last MAX_FUNC_NUM entries, or all of them if there are fewer.
                int len = Math.min(array.length(), MAX_FUNC_NUM);
                User[] userArray = new User[len];
                for (int i = 0; i < len; i++) {
                    // The offset array.length() - len selects the tail of the array in stored
                    // order. With 7 entries, len is 5 and i = 0..4 reads indexes 2..6. Unlike the
                    // two array readers, this result is not reversed.
                    JSONObject item = obj.getJSONArray("data").getJSONObject(array.length() - len + i);
                    userArray[i] = new User();
                    // The userId doubles as the User key.
                    userArray[i].setKey(item.getString("userId"));
                    userArray[i].setUserId(item.getString("userId"));
                    userArray[i].setKhmc(item.getString("userName"));
                    // Built users always start as not logged in and not timed out.
                    userArray[i].setLoginTimeoutStatus(false);
                    userArray[i].setLoginStatus(false);
                }
                return userArray;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 保存登录的客户号
     */
    public static void saveTradeFuncNumber(Context appContext, String userId, String userName, String token) {
        try {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences(TRADE_SHARE_PREF_FILE,
                    Context.MODE_PRIVATE);
            // 获取key
            String tradekey = sharedPreferences.getString(NATIVE_TRADE_FUNC_KEY, "");
            // Stays "" when nothing is stored, which sends control into the create branch below.
            String userInfoArrayStr = "";
            if (!TextUtils.isEmpty(tradekey)) {
                userInfoArrayStr = TradeCipher.decrypt(
                        appContext.getString(R.string.eastmoney_pehaha) + "TRADE_KEY_SUFFIX_PLACEHOLDER",
                        tradekey);
            }

            // This branch also runs if decryption returns an empty string, and the new list then
            // replaces whatever was stored.
            if (TextUtils.isEmpty(userInfoArrayStr)) {
                // 新增的数据
                JSONObject userInfoObject = new JSONObject();
                JSONArray array = new JSONArray();
                JSONObject userInfo = new JSONObject();
                userInfo.put("userId", userId);
                userInfo.put("userName", userName);
                userInfo.put("token", token);
                array.put(userInfo);
                userInfoObject.put("data", array);
                Logger3.e("saveTradeFuncNumber1", array.length() + ">>>>>");
                String encryption = TradeCipher.encrypt(
                        appContext.getString(R.string.eastmoney_pehaha) + "TRADE_KEY_SUFFIX_PLACEHOLDER",
                        userInfoObject.toString());
                // commit() writes synchronously before the method returns.
                sharedPreferences.edit().putString(NATIVE_TRADE_FUNC_KEY, encryption).commit();
            } else {
                // 修改的数据
                JSONObject obj = new JSONObject(userInfoArrayStr);
                // The list is rebuilt into a new array instead of being edited in place.
                JSONArray array = new JSONArray();

                // 若存在重复的客户号, 则先删除掉旧的
                for (int i = 0; i < obj.getJSONArray("data").length(); i++) {
                    JSONObject item = obj.getJSONArray("data").getJSONObject(i);
                    // Every entry with the same userId is dropped, so saving an account again
                    // moves it to the end with its new name and token. For example, A, B, C with B
                    // saved again becomes A, C, B.
                    if (!userId.equals(item.getString("userId"))) {
                        array.put(item);
                    }
                }

                JSONObject userInfo = new JSONObject();
                userInfo.put("userId", userId);
                userInfo.put("userName", userName);
                userInfo.put("token", token);
                array.put(userInfo);
                // Replaces only "data"; any other top-level fields of the decrypted object are
                // written back unchanged.
                obj.put("data", array);
                Logger3.e("saveTradeFuncNumber2", array.length() + ">>>>>");
                String encryption = TradeCipher.encrypt(
                        appContext.getString(R.string.eastmoney_pehaha) + "TRADE_KEY_SUFFIX_PLACEHOLDER",
                        obj.toString());
                sharedPreferences.edit().putString(NATIVE_TRADE_FUNC_KEY, encryption).commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删掉已经存在的客户号
     */
    public static String[] deleteTradeFuncNumber(Context appContext, String userId) {
        try {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences(TRADE_SHARE_PREF_FILE,
                    Context.MODE_PRIVATE);
            // 获取key
            String tradekey = sharedPreferences.getString(NATIVE_TRADE_FUNC_KEY, "");
            String userInfoArrayStr = "";
            if (!TextUtils.isEmpty(tradekey)) {
                userInfoArrayStr = TradeCipher.decrypt(
                        appContext.getString(R.string.eastmoney_pehaha) + "TRADE_KEY_SUFFIX_PLACEHOLDER",
                        tradekey);
            }

            // When nothing is stored or decryption yields an empty string, nothing is written and
            // null is returned.
            if (!TextUtils.isEmpty(userInfoArrayStr)) {
                // 删除老的数据
                JSONObject obj = new JSONObject(userInfoArrayStr);
                JSONArray array = new JSONArray();

                for (int i = 0; i < obj.getJSONArray("data").length(); i++) {
                    JSONObject item = obj.getJSONArray("data").getJSONObject(i);
                    // Removes all entries with a matching id; an unknown id leaves the list
                    // unchanged, but it is still encrypted and written again.
                    if (!userId.equals(item.getString("userId"))) {
                        array.put(item);
                    }
                }
                obj.put("data", array);

                Logger3.e("deleteTradeFuncNumber", array.length() + ">>>>>");
                String encryption = TradeCipher.encrypt(
                        appContext.getString(R.string.eastmoney_pehaha) + "TRADE_KEY_SUFFIX_PLACEHOLDER",
                        obj.toString());
                sharedPreferences.edit().putString(NATIVE_TRADE_FUNC_KEY, encryption).commit();
                // Returns the remaining ids oldest first, the opposite of the order from
                // getTradeFuncNumberArray.
                String[] userArray = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    userArray[i] = obj.getJSONArray("data").getJSONObject(i).getString("userId");
                }
                return userArray;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Reads an int stored under a caller-supplied key in the same file as every other entry here.
     * An empty or null key returns 0 without opening the preferences.
     */
    public static int getTradeOnlineTimePosition(Context appContext, String key) {
        if (TextUtils.isEmpty(key)) {
            return NATIVE_TRADE_TIMEOUT_DEFAULT_VALUE;
        } else {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences(TRADE_SHARE_PREF_FILE,
                    Context.MODE_PRIVATE);
            return sharedPreferences.getInt(key, NATIVE_TRADE_TIMEOUT_DEFAULT_VALUE);
        }
    }

    /**
     * Does nothing for an empty or null key, so the previous value is kept.
     */
    public static void saveTradeOnlineTimePosition(Context appContext, String key, int timePosition) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences(TRADE_SHARE_PREF_FILE,
                    Context.MODE_PRIVATE);
            sharedPreferences.edit().putInt(key, timePosition).commit();
        }
    }

    // 获取用户密码错误次数
    public static int getTradePasswordErrorTime(Context appContext) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(TRADE_SHARE_PREF_FILE,
                Context.MODE_PRIVATE);
        // Defaults to 0 when no error has been recorded or after the counter is cleared.
        return sharedPreferences.getInt(NATIVE_TRADE_FUNC_TIMES, 0);
    }

    // 保存用户密码错误次数
    public static void saveTradePasswordErrorTime(Context appContext) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(TRADE_SHARE_PREF_FILE,
                Context.MODE_PRIVATE);
        // Adds one to the stored value; the first call after a clear goes from 0 to 1.
        int timePosition = getTradePasswordErrorTime(appContext);
        sharedPreferences.edit().putInt(NATIVE_TRADE_FUNC_TIMES, timePosition + 1).commit();
    }

    // 清空用户密码错误次数
    public static void clearTradePasswordErrorTime(Context appContext) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(TRADE_SHARE_PREF_FILE,
                Context.MODE_PRIVATE);
        // Removing the key, rather than writing 0, still makes getTradePasswordErrorTime return 0.
        sharedPreferences.edit().remove(NATIVE_TRADE_FUNC_TIMES).commit();
    }

    // 保存交易的URL地址
    public static void saveTradeUrlAddressInfo(Context appContext, String tradeAddress) {
        // Empty addresses are ignored, which keeps the last saved URL.
        if (!TextUtils.isEmpty(tradeAddress)) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences(TRADE_SHARE_PREF_FILE,
                    Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("trade_url_info", tradeAddress).commit();
        }
    }

    public static void saveTradeUrlSearchAddressInfo(Context appContext, String searchType, String tradeAddress) {
        if (!TextUtils.isEmpty(tradeAddress)) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences(TRADE_SHARE_PREF_FILE,
                    Context.MODE_PRIVATE);
            // Stores one URL per search type under "trade_url_search_" followed by searchType.
            sharedPreferences.edit()
                    .putString("trade_url_search_" + searchType, tradeAddress).commit();
        }
    }

    /**
     * 保存正在加载webview的状态
     */
    public static void saveLoadingWebView(Context appContext) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(TRADE_SHARE_PREF_FILE,
                Context.MODE_PRIVATE);
        // The flag is only ever set to true; nothing in this class resets it.
        sharedPreferences.edit().putBoolean("isLoadingWebView", true).commit();
    }

    /**
     * 判断是否保存了正在加载webview的状态
     */
    public static boolean isLoadingWebView(Context appContext) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(TRADE_SHARE_PREF_FILE,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isLoadingWebView", false);
    }

    // 判断当前获得的广告是否已经存在
    public static boolean isAdIdExist(Context appContext, String adID) {
        // Despite being a check, this method can write: on a new day it clears the stored ids and
        // date.
        boolean state = false;
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(TRADE_SHARE_PREF_FILE,
                Context.MODE_PRIVATE);
        String adIDArray = sharedPreferences.getString(ASSETS_TOPAD_ID, "");
        String currentDate = sharedPreferences.getString(CURRENT_DATE, "");

        Logger3.e("saveAdId", currentDate() + ">>>>>" + currentDate);
        // 日期若不同, 则将以前的数据都给删除掉
        if (!currentDate().equals(currentDate)) {
            // 将信息从本地中删除
            sharedPreferences.edit().remove(CURRENT_DATE).remove(ASSETS_TOPAD_ID).commit();
            // Treats the list as empty after the clear, so no id from a previous day matches.
            adIDArray = "";
        }

        if (!TextUtils.isEmpty(adIDArray)) {
            // Ids are kept as one comma-joined string and compared whole, so "12" does not match a
            // stored "123".
            String[] array = adIDArray.split(",");
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(adID)) {
                    state = true;
                    return state;
                }
            }
        }
        return state;
    }

    // 保存广告信息
    public static void saveAdId(Context appContext, String adID) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(TRADE_SHARE_PREF_FILE,
                Context.MODE_PRIVATE);
        String localAdIdArray = sharedPreferences.getString(ASSETS_TOPAD_ID, "");
        String currentDate = sharedPreferences.getString(CURRENT_DATE, "");

        // Applies the same day check as isAdIdExist, so ids from an earlier day are discarded
        // before the new id is added.
        Logger3.e("saveAdId", currentDate() + ">>>>>" + currentDate);
        // 日期若不同, 则将以前的数据都给删除掉
        if (!currentDate().equals(currentDate)) {
            // 将信息从本地中删除
            sharedPreferences.edit().remove(CURRENT_DATE).remove(ASSETS_TOPAD_ID).commit();
            localAdIdArray = "";
        }

        // The first id of the day is stored alone, and today's date is written with it.
        if (TextUtils.isEmpty(localAdIdArray)) {
            sharedPreferences.edit().putString(ASSETS_TOPAD_ID, adID).putString(CURRENT_DATE, currentDate()).commit();
        } else {
            // Appends without checking for duplicates, so saving the same id twice stores it
            // twice.
            sharedPreferences.edit().putString(ASSETS_TOPAD_ID, localAdIdArray + "," + adID)
                    .putString(CURRENT_DATE, currentDate()).commit();
        }
    }

    private static String currentDate() {
        // Formats in the device's default time zone, so the day boundary that clears the ad list
        // is local midnight. A new formatter is made per call because SimpleDateFormat is not
        // thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date());
    }
}
