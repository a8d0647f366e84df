/*
 * Keeps a single account state holder that stores per-device login facts in shared preferences and
 * drives logout and account-state decisions for the fund app. Per-account settings such as gesture
 * pattern, fingerprint flags and account state are read and written through the held FundUser,
 * keyed by the current account key or an explicit key. Two comma-terminated key lists are kept in
 * preferences: every account ever recorded on the device, and a recency-ordered list of logged-in
 * accounts capped at five. Logout paths combine the persisted login flag, the gesture pattern, a
 * fire-and-forget logout request and a state update for every logged-in key. Retrofit calls can
 * also be tracked here so they can be cancelled together.
 */
package com.elveza.android.fund.util.usermanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRequestManager;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.interceptor.BurstInterceptor;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import retrofit2.Call;
import retrofit2.Response;

public class AccountManager implements FundRequestManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every static
     * helper below works on this same object.
     */
    private static AccountManager instance = new AccountManager();
    /**
     * Public and replaceable through setUser; the helpers below read whatever FundUser is held at
     * the moment of the call.
     */
    public FundUser user = new FundUser();
    /**
     * In-memory flag for the current process only; setHasLogined sets it to true but nothing here
     * sets it back to false, unlike the persisted HAS_LOGINED value.
     */
    public static boolean hasLoggedIn;//标记本次运行是否已登陆

    //以下为account相关的读取与输出
    private static final String ALL_ACCOUNT_KEY = "all_account_key";
    private static final String LOGINED_ACCOUNT_KEY = "logined_account_key";
    private static final String HAS_LOGINED = "hasLogined";
    private static final String FINGER_EXCEPTION = "fingerexception";

    /**
     * Tracked Retrofit calls; every access is synchronized on this list because requests may be
     * added and cancelled from different threads.
     */
    private final ArrayList<FundCall> requests = new ArrayList<FundCall>();


    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return instance;
    }

    public boolean hasLogined(Context context) {
        return SharedPrefsHelper.getPreferences(context).getBoolean(HAS_LOGINED, false);
    }

    public void setHasLogined(Context context, boolean loginStatus) {
        if (loginStatus) {
            hasLoggedIn = true;
        }
        // apply() writes asynchronously, but the in-memory preferences object reflects the new
        // value right away, so a following hasLogined call sees it.
        SharedPrefsHelper.getPreferences(context).edit().putBoolean(HAS_LOGINED, loginStatus).apply();
    }

    public boolean hasCurrentKey(Context context) {
        // An empty current key means no fund account is selected; clearCurrentKey produces exactly
        // this state by storing "".
        return !user.getCurrentKey(context).equals("");
    }

    public void clearCurrentKey(Context context) {
        user.setCurrentKey(context, "");
    }


    public FundUser getUser() {
        return user;
    }

    public void setUser(FundUser user) {
        this.user = user;
    }

    /**
     * Reads the pattern of the current account through the singleton's user; an empty result is
     * treated by the logout methods as no gesture lock being set.
     */
    public String getLockPattern(Context context) {//获取gesture字符串
        return getInstance().getUser().getLockPatten(context);
    }

    public void setLockPattern(Context context, String pattern) {//设置gesture字符串
        getInstance().getUser().setLockPatten(context, pattern);
    }

    //与finger相关的操作
    public boolean getFingerprint2(Context context) {
        return getInstance().getUser().getFingerprint(context);
    }

    public void setFingerprint2(Context context, boolean isEnable) {
        getInstance().getUser().setFingerprint(context, isEnable);
    }

    public String getCurrentKey2(Context context) {
        return getInstance().getUser().getCurrentKey(context);
    }

    public static void setCurrentKey2(Context context, String key) {
        getInstance().getUser().setCurrentKey(context, key);
    }


    /**
     * 把拥有所有账号的信息存起来
     */
    public static void recordCurrentKey(Context context) {
        SharedPreferences pref = SharedPrefsHelper.getPreferences(context);
        String allKeys = pref.getString(ALL_ACCOUNT_KEY, "");
        // Membership is a contains test on the joined string, so the key is appended only once;
        // for example "k1,k2," plus current key k3 becomes "k1,k2,k3,".
        if (!allKeys.contains(getInstance().getUser().getCurrentKey(context)))//之前没存过此账户
        {
            SharedPrefsHelper.getPreferences(context).edit().putString(ALL_ACCOUNT_KEY, allKeys + getInstance().getUser().getCurrentKey(context) + ",").apply();//把当前这一个添加进去
        }
    }

    /**
     * 判断某个账户是否存过
     */
    public static boolean isInAllAccounts(Context context, String key) {
        SharedPreferences pref = SharedPrefsHelper.getPreferences(context);
        String allKeys = pref.getString(ALL_ACCOUNT_KEY, "");
        return allKeys.contains(key);
    }

    /**
     * 是否配置过指纹登陆
     */
    public static boolean isFingerprintEnabled(Context context, String key) {
        // A null key falls back to the FundUser overload without a key, which the other null-key
        // helpers here use for the current account as well.
        if (null == key) return getInstance().getUser().getFingerprint(context);
        else return getInstance().getUser().getFingerprint(context, key);
    }

    /**
     * 是否配置过指纹交易功能
     */
    public static boolean isFingerprintTradeEnabled(Context context, String key) {
        if (null == key) return getInstance().getUser().getFingerprintTrade(context);
        else return getInstance().getUser().getFingerprintTrade(context, key);

    }

    /**
     * 是否能指纹解锁
     */
    public static boolean isFingerprintLockEnabled(Context context, String key) {
        if (null != key) return getInstance().getUser().getFingerprintLock(context, key);
        else return getInstance().getUser().getFingerprintLock(context);
    }

    public static void setFingerprintLockEnabled(Context context, String key, boolean isEnable) {
        if (null != key) getInstance().getUser().setFingerprintLock(context, key, isEnable);
        else getInstance().getUser().setFingerprintLock(context, isEnable);
    }


    /**
     * 获取某个账户的手势锁密码
     */
    public static String getLockPatternFor(Context context, String key) {
        if (null == key) return getInstance().getUser().getLockPatten(context);
        else return getInstance().getUser().getLockPatten(context, key);

    }

    /**
     * 为配置过指纹登陆的已登陆账户重新开启指纹解锁
     */
    public static void resetFingerprintLocks(Context context) {
        // Null when no account has logged in yet, in which case there is nothing to re-enable.
        String[] haveConfigKeys = getLoggedInKeys(context);
        if (haveConfigKeys == null) {
            return;
        }
        for (int i = 0; i < haveConfigKeys.length; i++) {
            // Only accounts that have fingerprint login turned on get fingerprint unlock switched
            // back on; the rest keep their current lock setting.
            if (isFingerprintEnabled(context, haveConfigKeys[i])) {
                setFingerprintLockEnabled(context, haveConfigKeys[i], true);
            }
        }
    }

    /**
     * The gesture page opens for the signed-in account: it joins the accounts kept on this device
     * (isInAllAccounts), whose gesture and fingerprint settings are stored by key.
     */
    public static void initGestureState(Context context) {
        // Recording the current key is what later makes isInAllAccounts return true for this
        // account.
        recordCurrentKey(context);
    }

    /**
     * After the fingerprint key was invalidated: the next authenticate recreates the key.
     */
    public static void resetFingerprintState(Context context) {
        // Sets the persisted exception flag; it stays set until setFingerprintException is called
        // with false.
        setFingerprintException(context, true);
    }

    public static boolean isFingerprintException(Context context) {
        return SharedPrefsHelper.getPreferences(context).getBoolean(FINGER_EXCEPTION, false);
    }

    public static void setFingerprintException(Context context, boolean isEx) {
        SharedPrefsHelper.getPreferences(context).edit().putBoolean(FINGER_EXCEPTION, isEx).apply();
    }


    /**
     * 把当前账户记录到已登陆账户列表的末尾
     */
    public static void updateLoginRecord(Context context) {
        SharedPreferences pref = SharedPrefsHelper.getPreferences(context);
        // Resets the "accountLoginnew" counter to zero on every call, before the list is changed.
        pref.edit().putInt("accountLoginnew", 0).apply();

        String loginedKeys = pref.getString(LOGINED_ACCOUNT_KEY, "");
        String currentKey = getInstance().getUser().getCurrentKey(context);
        // The list is ordered oldest first and newest last; a key that is not yet present is
        // appended, evicting the oldest entry when the list is full.
        if (!loginedKeys.contains(currentKey))
        {

            String[] loginedKeysSpilt = getLoggedInKeys(context);
            // With five or more entries the first one is dropped before appending, keeping five;
            // for example "k1,k2,k3,k4,k5," with current key k6 becomes "k2,k3,k4,k5,k6,".
            if (null != loginedKeysSpilt && loginedKeysSpilt.length >= 5) {//exp: dddd1,dddd2,dddd3,dddd4,dddd5
                String newKeys = "";
                for (int i = 1; i < loginedKeysSpilt.length; i++) {//去掉最开始的那一个
                    newKeys += (loginedKeysSpilt[i] + ",");
                }
                String uneserLoginedKeys = newKeys + getInstance().getUser().getCurrentKey(context) + ",";
                SharedPrefsHelper.getPreferences(context).edit().putString(LOGINED_ACCOUNT_KEY, uneserLoginedKeys).apply();//把当前这一个添加进去
            } else {
                SharedPrefsHelper.getPreferences(context).edit().putString(LOGINED_ACCOUNT_KEY, loginedKeys + getInstance().getUser().getCurrentKey(context) + ",").apply();//把当前这一个添加进去
            }
        } else {
            try {
                // An already listed key is moved to the end; for example "k1,k2,k3," with current
                // key k1 becomes "k2,k3,k1,".
                String klyes = loginedKeys.replace(currentKey + ",", "");
                String newLoginedKeys = klyes + getInstance().getUser().getCurrentKey(context) + ",";
                SharedPrefsHelper.getPreferences(context).edit().putString(LOGINED_ACCOUNT_KEY, newLoginedKeys).apply();//把当前这一个添加进去
            } catch (Exception e) {

            }
        }
    }

    public static void clearLoginRecord(Context context) {
        // Passing null to putString removes the preference, so later reads get the "" default and
        // getLoggedInKeys returns null.
        SharedPrefsHelper.getPreferences(context).edit().putString(LOGINED_ACCOUNT_KEY, null).apply();
    }


    /**
     * 指纹锁某个账户编码在不在
     */
    public static boolean isLoggedInKey(Context context, String accountKey) {
        SharedPreferences pref = SharedPrefsHelper.getPreferences(context);
        String alloggedKeys = pref.getString(LOGINED_ACCOUNT_KEY, "");
        return alloggedKeys.contains(accountKey);
    }

    /**
     * Splitting drops the trailing empty piece, so "k1,k2," yields two keys; an empty or missing
     * list yields null rather than an empty array.
     */
    public static String[] getLoggedInKeys(Context context) {
        try {
            SharedPreferences pref = SharedPrefsHelper.getPreferences(context);
            String alloggedKeys = pref.getString(LOGINED_ACCOUNT_KEY, "");
            if (alloggedKeys.equals("")) return null;
            else return alloggedKeys.split(",");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the raw comma-terminated string, or null when it is empty.
     */
    public static String getLoggedInKeysString(Context context) {
        try {
            SharedPreferences pref = SharedPrefsHelper.getPreferences(context);
            String alloggedKeys = pref.getString(LOGINED_ACCOUNT_KEY, "");
            if (alloggedKeys.equals("")) return null;
            else return alloggedKeys;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取除当前账户外的已登陆账户
     */
    public static String[] getOtherLoggedInKeys(Context context) {
        try {
            String currentKey = getInstance().getUser().getCurrentKey(context);
            SharedPreferences pref = SharedPrefsHelper.getPreferences(context);
            String alloggedKeys = pref.getString(LOGINED_ACCOUNT_KEY, "");
            FundLogger.debug("AAAFF", "keys::" + alloggedKeys);
            // The current key is stripped only when one is set and present with its trailing
            // comma; if no other keys remain, split returns a one-element array holding "" rather
            // than null.
            if (!currentKey.equals("") && alloggedKeys.contains(currentKey + ",")) {
                alloggedKeys = alloggedKeys.replace(currentKey + ",", "");
            }
            FundLogger.debug("AAAFF", "keys22::" + alloggedKeys);
            return alloggedKeys.split(",");
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 判断该key帐户是否存在  然后移除
     */
    public static boolean removeLoggedInKey(Context context, String key) {
        SharedPreferences pref = SharedPrefsHelper.getPreferences(context);
        String newKeys = pref.getString(LOGINED_ACCOUNT_KEY, "");
        // Returns false without writing when the key is absent; otherwise its "key," entry is
        // removed and true is returned.
        if (!newKeys.contains(key)) return false;
        String newestKeys = newKeys.replace(key + ",", "");

        SharedPrefsHelper.getPreferences(context).edit().putString(LOGINED_ACCOUNT_KEY, newestKeys).apply();//把之前的删除了
        return true;
    }

    /**
     * 修改所有已经帐户登陆的状态，
     */
    public static void upgradeAccStates(Context context, int state) {
        try {
            SharedPreferences pref = SharedPrefsHelper.getPreferences(context);
            String alloggedKeys = pref.getString(LOGINED_ACCOUNT_KEY, "");
            // An empty list splits into one empty string, so the loop still runs once with "" as
            // the key.
            String[] s = alloggedKeys.split(",");
            for (int i = 0; i < s.length; i++) {

                int curStats = getInstance().getUser().getAccState(context, s[i]);
                FundLogger.debug("AAAFF", s[i] + "修改前的状态" + curStats);
                // States only move upward or stay the same: an account at state 2 is left
                // unchanged by a call with state 1 and is updated by a call with state 3.
                if (state >= curStats) {
                    setAccState2(context, s[i], state);
                    FundLogger.debug("AAAFF", s[i] + "修改后的状态" + state);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置一个账户的状态
     */
    public static void setAccState2(Context context, String key, int state) {
        getInstance().getUser().setAccState(context, key, state);
    }

    /**
     * 退出当前账户
     */
    public static void logoutAccount(Context context, boolean needUnifyLogout, boolean autoLogin) {
        // Clears the persisted login flag first, so hasLogined is already false while the rest of
        // the logout runs.
        AccountManager.getInstance().setHasLogined(context, false);
        GlobalDataHolder.getInstance().getDataMap().put("mRiskName", null);
        // The account is fully logged out when asked to, or when it has no gesture pattern;
        // otherwise the current key survives, so the account can later be reopened through its
        // gesture lock.
        if (needUnifyLogout || getInstance().getLockPattern(context).equals("")) {
            if (!FundUserManager.getInstance().getUser().needUnify(context).equals(""))
                FundUserManager.getInstance().logout(context, true);
            // Sends the logout request while the current key is still set, before clearCurrentKey
            // below.
            queryCustomerInfo(context);
            if (autoLogin) {
                FundUserManager.getInstance().logout(context, true);
            }
            getInstance().clearCurrentKey(context);
        }
        // Every logged-in account is raised to at least state 1, whichever branch ran above.
        upgradeAccStates(context, 1);
        EmSdkUtil.clearFundUserInfo();
    }


    /**
     * Same flow as logoutAccount, but the caller picks the state for the logged-in accounts, and
     * here the current key is cleared before the logout request is sent.
     */
    public static void logoutAccountWithState(Context context, boolean needUnifyLogout, int state) {
        AccountManager.getInstance().setHasLogined(context, false);
        GlobalDataHolder.getInstance().getDataMap().put("mRiskName", null);
        if (needUnifyLogout || getInstance().getLockPattern(context).equals("")) {
            // For an account unified with the pass account, logout on FundUserManager is called
            // once here and again on the next line.
            if (isUnifiedWithPass(context))
                FundUserManager.getInstance().logout(context, true);//合一帐户
            FundUserManager.getInstance().logout(context, true);
            getInstance().clearCurrentKey(context);
            queryCustomerInfo(context);
        }
        upgradeAccStates(context, state);
        EmSdkUtil.clearFundUserInfo();
    }


    public static boolean isUnifiedWithPass(Context context) {//判断是否是合一帐户
        String loadUnifyId = getInstance().getUser().getPassUnifiedId(context);
        String fundId = FundUserManager.getInstance().getUser().getUid();
        // Both ids must be non-empty and equal; an empty id on either side counts as not unified.
        if (!DisplayFormatUtil.isEmptyValue(loadUnifyId) && !DisplayFormatUtil.isEmptyValue(fundId) && loadUnifyId.equals(fundId)) {//基金帐户id和合一之后的帐户id一致
            return true;
        }
        return false;
    }


    /**
     * 获取当前帐户的状态
     */
    public FundConst.AccStateType getAccStateType(Context context) {
        // Checked in order: pass only; pass plus a fund key that needs unifying; a fund key with
        // no pass or with nothing to unify; and finally no account at all, which splits on whether
        // basic functions are stopped.
        if (FundUserManager.getInstance().loadPassFlag() && !hasCurrentKey(context)) {//没有基金帐号
            return FundConst.AccStateType.SUCCESS_ONLY_PASS;
        } else if (FundUserManager.getInstance().loadPassFlag() && hasCurrentKey(context) && !DisplayFormatUtil.isEmptyValue(FundUserManager.getInstance().getUser().needUnify(context))) {
            // With both accounts present, the persisted login flag decides between a valid and an
            // invalid combined state.
            if (hasLogined(context))
                return FundConst.AccStateType.SUCCESS_BOTH;
            else
                return FundConst.AccStateType.SUCCESS_BOTH_UNVALID;
        } else if (hasCurrentKey(context) && !FundUserManager.getInstance().loadPassFlag() || (hasCurrentKey(context) && FundUserManager.getInstance().loadPassFlag() && DisplayFormatUtil.isEmptyValue(FundUserManager.getInstance().getUser().needUnify(context)))) {//没有通行证帐户
            // Reached when a fund key exists and either there is no pass login or the needUnify
            // value is empty.
            if (!hasLogined(context))
                return FundConst.AccStateType.FAIL_UNLOGIN_JJ_NO_PASS;//没有通行证帐户  未登陆
            else
                return FundConst.AccStateType.FAIL_LOGIN_JJ_NO_PASS;//没有通行证帐户  登陆
        } else if (!ActivityUtil.isBaseStopped(context))//账号功能可用
            return FundConst.AccStateType.FAIL_NOTHING;
        else return FundConst.AccStateType.FAIL_STOP_BASE;//基础功能不可用
    }


    /**
     * 将fund用户信息加载到emsdk里面
     */
    public void refreshTokens(Context context) {
        // Copies the current user's two tokens, the device id and the customer number into the
        // SDK; logout undoes this with clearFundUserInfo.
        EmSdkUtil.setFundUserInfo(getUser().getcToken(context), getUser().getuToken(context), DeviceUtil.getDeviceId(context), getUser().getCustomerNo(context));
    }

    /**
     * One shared callback that ignores both success and error, used for requests whose result is
     * not needed.
     */
    private static FundCallBack<String> emptyCallback = new FundCallBack<String>() {
        @Override
        public void onSuccess(String response) {

        }

        @Override
        public void onError(Response response, Throwable t) {

        }
    };

    /**
     * 以当前客户号发送请求，结果不处理
     */
    private static void queryCustomerInfo(Context context) {
        // Skips the request when there is no user or the customer number is null or blank after
        // trimming.
        if (getInstance().getUser() == null || getInstance().getUser().getCustomerNo(context) == null || getInstance().getUser().getCustomerNo(context).trim().equals("")) {
            return;
        }
        Hashtable<String, String> tempTable = new Hashtable<String, String>();
        // Flags the request for BurstInterceptor; the customer number is sent under both
        // customerNo and UserId.
        tempTable.put(BurstInterceptor.paramKeyName, "true");
        tempTable.put("customerNo", getInstance().getUser().getCustomerNo(context));
        tempTable.put("UserId", getInstance().getUser().getCustomerNo(context));
        String url = FundApiUrls.logoutUrl;
        // The common parameters are merged in before posting; the returned table replaces the
        // local one.
        tempTable = TradeParamUtil.fillCommonParams(context, tempTable, false);
        Call<String> call = FundRetrofit.getService(FundApi.class).postForm(url, tempTable);

        // Enqueued directly instead of through addRequest, so clearRequests does not cancel it.
        new FundCall<>(call, emptyCallback).enqueue();
    }


    // -----------------------------------------------------Request Management-----------------------------------------------------

    /**
     * add the request to the request list
     *
     * @param call The request
     */
    @Override
    public <T> void addRequest(Call<T> call, FundCallBack<T> callback) {
        // Wraps the call and its callback so it goes through the same pruning and tracking as the
        // overload below.
        addRequest(new FundCall<T>(call, callback));
    }


    @Override
    public void addRequest(FundCall fundCall) {
        FundLogger.debug("Retrofit", "addRequest");
        synchronized (requests) {
            // Walks backwards so removing an executed call does not shift the indices still to be
            // visited.
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).isExecuted()) {
                    requests.remove(i);
                    FundLogger.debug("Retrofit", "remove");
                }
            }
            requests.add(fundCall);
            // Enqueued while the lock is held, so clearRequests cannot run between adding the call
            // and starting it.
            fundCall.enqueue(); // Enqueue the request
            FundLogger.debug("Retrofit", "enqueue");
        }
    }

    /**
     * Important: This will cancel all requests in the list
     */
    @Override
    public void clearRequests() {
        synchronized (requests) {
            for (FundCall call : requests) {
                // The call is marked as cancelled before it is cancelled, then the list is emptied
                // so later adds start from an empty list.
                call.setCanceled(true);
                call.cancel();
            }
            requests.clear();
        }
    }
}
