/*
 * Records whether the app's process is in the foreground and uses stored timestamps to decide
 * whether a session has expired. It also offers helpers that check login state and redirect.
 * saveCurrentTaskState writes the foreground flag and, when the app is in the background, the
 * current time. onResumeCheckStatus later reads and removes that flag; if the app had been in the
 * background, it calls isTradeTimeout, which consumes the timestamp. The timeout path only runs
 * when a save happens before the resume check, because both keys live in the SharedPreferences
 * from SharedPrefsHelper.
 */
package com.elveza.android.fund.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.List;

public class AppStatusHelper {

    public static final String KEY_IS_CURRENT = "isCurrent";
    public static final String KEY_USE_TIME_TRADE = "use_time_trade";
    public static final int MAX_TRADE_SECONDS = 10;
    public static Activity currentActivity;

    /**
     * The flag is written even when it is true, so the next resume sees true. The timestamp is
     * written only when the app is in the background, and an older timestamp is left in place
     * otherwise.
     */
    public static boolean saveCurrentTaskState(Context context) {
        boolean isCurrent = isAppInForeground(context);
        SharedPreferences speShared = SharedPrefsHelper.getPreferences(context);
        speShared.edit().putBoolean(KEY_IS_CURRENT, isCurrent).apply();
        FundLogger.debug("CCT", "isCurrentTask:" + isCurrent);
        if (!isCurrent) {
            speShared.edit().putLong(KEY_USE_TIME_TRADE,System.currentTimeMillis()).apply();
        }
        return isCurrent;
    }

    /**
     * Only the process whose name equals the package name is checked. If no process matches, or if
     * anything throws (a null process list fails inside the loop), the result is false.
     */
    public static boolean isAppInForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : pids){
                if (processInfo.processName.equals(context.getPackageName())){
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                        return true;
                    else
                        return false;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null context skips the navigation to the caller's own class but still calls
     * upgradeAccStates with 1 before returning false.
     */
    public static boolean checkLoginAndRedirect(Context context) {
        if (!AccountManager.getInstance().hasLogined(context)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("clearstatck", true);
            if (context != null)
                NavigationHelper.startActivitySimple(context, context.getClass().getName(), bundle);
            AccountManager.getInstance().upgradeAccStates(context, 1);
            return false;
        }
        return true;
    }

    /**
     * Performs the same login check as checkLoginAndRedirect, but without the clearstatck flag and
     * without upgrading the account state.
     */
    public static boolean checkLoginState(Context context) {
        if (!AccountManager.getInstance().hasLogined(context)) {
            Bundle bundle = new Bundle();
            if (context != null)
                NavigationHelper.startActivityWithFlags(context, context.getClass().getName(), bundle, false, true);
            return false;
        }
        return true;
    }

    public static void startReturnActivity(Context context, String accname) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("returnA", true);
        Intent intent = NavigationHelper.createMultiAccountIntent(context, context.getClass().getName(), accname, bundle);
        context.startActivity(intent);
    }

    /**
     * A missing flag defaults to true, so a resume with no earlier save never reaches the timeout
     * path. The flag is removed on every call, so each save is consumed by exactly one resume.
     */
    public static boolean onResumeCheckStatus(Context context) {
        SharedPreferences speShared = SharedPrefsHelper.getPreferences(context);
        boolean isCurrentTask = speShared.getBoolean(KEY_IS_CURRENT, true);
        speShared.edit().remove(KEY_IS_CURRENT).apply();
        FundLogger.debug("CCT", "onResumeForStatus isCurrentTask:" + isCurrentTask);
        if (!isCurrentTask) {
            FundTradeHelper.getInstance(context).release();
            return isTradeTimeout(context);
        }
        return false;
    }

    /**
     * A missing key counts as validated, so only a stored false logs the account out.
     */
    public static void validateAccountIfNeeded(Context context) {
        SharedPreferences speShared = SharedPrefsHelper.getPreferences(context);
        boolean validate = speShared.getBoolean("key_account_validate", true);
        if (validate == false) {
            AccountManager.getInstance().logoutAccount(context, true, true);
        }
    }

    public static boolean isAccountValidated(Context context) {
        SharedPreferences speShared = SharedPrefsHelper.getPreferences(context);
        boolean validate = speShared.getBoolean("key_account_validate", true);
        return validate;
    }

    /**
     * Returns false with no side effects when no time was stored (-1). Otherwise it removes the
     * timestamp and logs out when more than 600000 ms have passed or hasLoggedIn is false.
     * Separately, it returns whether the elapsed time exceeds the configured interval. Example:
     * 700000 ms away with an interval of 300000 logs out and returns true.
     */
    public static boolean isTradeTimeout(Context context) {
        SharedPreferences speShared = SharedPrefsHelper.getPreferences(context);
        long lastTime = speShared.getLong(KEY_USE_TIME_TRADE, -1);
        if(lastTime==-1){
            return false;
        }
        long now = System.currentTimeMillis();
        speShared.edit().remove(KEY_USE_TIME_TRADE).apply();
        FundLogger.debug("CCT", "now-before:" + (now - lastTime) + " isAppAlive:" + AccountManager.hasLoggedIn);
        if ((now - lastTime) > 600000 || !AccountManager.hasLoggedIn) {
            AccountManager.getInstance().setHasLogined(context, false);
            AccountManager.upgradeAccStates(context, 1);
        }
        return (now - lastTime) > FundGlobalConfigManager.getInstance().getScreenNewIntervalTime(context);
    }


}
