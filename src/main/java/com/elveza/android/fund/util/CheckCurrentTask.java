/*
 * Tracks whether the user left the app between an activity's pause and resume, and for how long,
 * using default SharedPreferences. onPause checks whether the top task's base activity belongs to
 * this app and stores that flag, plus two timestamps when the app was left. Each resume method
 * reads the flag and removes it, so a resume without a pause before it sees the default, true. The
 * time checks remove the timestamp they read, so each stored time answers only one check. When the
 * session is judged stale, TradeLauncher restarts the calling activity's class.
 */
package com.elveza.android.fund.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.activity.FundHomeActivity;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.bean.user.User;

import java.util.List;

public class CheckCurrentTask {

    /**
     * Written by onPause and removed by each resume method after reading.
     */
    private static final String KEY = "isCurrent";

    /**
     * Both timestamps are stored at the same moment but used apart: this one by isOver5Minutes,
     * the trade one by isOverServalMinutes.
     */
    public static final String KEY_TIME = "use_time";
    public static final String KEY_TIME_TRADE = "use_time_trade";
    /**
     * Used as 10 * 60 * 1000 = 600000 ms in isOverServalMinutes.
     */
    public static final int tradeTimeMinutes = 10;

    private static final String HUODONG_KEY_TIME = "huodong_use_time";

    /**
     * 进入onPause判断
     */
    public static void onPause() {

        boolean isCurrent = false;

        ActivityManager am = (ActivityManager) FundApp.getFundAppInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Only index 0, the top task, is examined below.
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(3);

        // Only the base activity of the top task counts: this app's package, that package plus
        // "hqb" or "dqb", or com.elveza.android.ttfund.
        if (FundApp.getFundAppInstance().getClass().getPackage().getName()
                .equals(rti.get(0).baseActivity.getPackageName())
                || (FundApp.getFundAppInstance().getClass().getPackage().getName() + "hqb")
                        .equals(rti.get(0).baseActivity.getPackageName())
                || (FundApp.getFundAppInstance().getClass().getPackage().getName() + "dqb")
                        .equals(rti.get(0).baseActivity.getPackageName())
                || "com.elveza.android.ttfund".equals(rti.get(0).baseActivity.getPackageName())) {
            isCurrent = true;
        }

        // Stored both when true and when false, so the next resume sees this pause's result.
        PreferenceManager.getDefaultSharedPreferences(FundApp.getFundAppInstance()).edit().putBoolean(KEY, isCurrent)
        .commit();

        // Timestamps are written only when another task is on top, so moves within the app leave
        // any earlier time in place.
        if (!isCurrent) {
            PreferenceManager.getDefaultSharedPreferences(FundApp.getFundAppInstance()).edit()
            .putLong(KEY_TIME, System.currentTimeMillis()).commit();
            PreferenceManager.getDefaultSharedPreferences(FundApp.getFundAppInstance()).edit()
            .putLong(KEY_TIME_TRADE, System.currentTimeMillis()).commit();
        }
    }


    public static boolean onResume(Context context) {

        boolean result = false;

        // Fills the shared fund list from the database when it is empty.
        if (FundList.getList().size() == 0) {//判断是否有基金数据 
            FundList.setList(FundDatabase.getAllFunds(context));
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FundApp.getFundAppInstance());
        // 判断是否为当前run的application
        boolean isCurrentTask = sp.getBoolean(KEY, true);
        // Removing the flag makes a later resume without a new pause count as current.
        sp.edit().remove(KEY).commit();

        // A saved user object under "user_key" is enough to mark the session as logged in.
        Object obj = FundObjectStorageManager.readObject(PreferenceManager.getDefaultSharedPreferences(context),
                "user_key");

        if (obj != null) {
            LoginActivity.bHasLogined = true;
        }

        if (isCurrentTask && LoginActivity.bHasLogined) {// 判断是否第一次run 或者当前run的task为该app并且曾经已登陆
            if (FundHomeActivity.FIRST_TIME && obj != null) {// FIRST_TIME表示首次进入首页
                // On the first home entry with a saved user, the activity's class is restarted
                // with a cleared stack and the method returns false.
                TradeLauncher.startActivityWithClearStack(context, context.getClass(), null, true);
            } else {
                if (obj != null) {// 恢复保存的用户信息
                    FundApp.mUser = (User) obj;
                }
                result = true;
            }
        } else {
            // 若曾经登陆并未超过10分钟，返回true
            if (!FundApp.mUser.getUID().equals("") && !isOverServalMinutes() && LoginActivity.bHasLogined) {
                if (obj != null) {
                    FundApp.mUser = (User) obj;
                }
                result = true;
            } else {
                // All other cases restart the activity's class with a cleared stack and return
                // false.
                TradeLauncher.startActivityWithClearStack(context, context.getClass(), null, true);
            }
        }

        return result;
    }


    /**
     * 进入home，置当前onreusme状态为homeactivity
     *
     * @param context
     */
    public static void onHomeResume(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FundApp.getFundAppInstance());
        // The value read is discarded; only the removal on the next line matters.
        sp.getBoolean(KEY, true);
        sp.edit().remove(KEY).commit();

        Object obj = FundObjectStorageManager.readObject(PreferenceManager.getDefaultSharedPreferences(context),
                "user_key");

        if (!LoginActivity.bHasLogined) {
            // Makes a later onResume with a saved user take the first-entry restart path.
            FundHomeActivity.FIRST_TIME = true;
        }

        if (obj != null) {
            LoginActivity.bHasLogined = true;
            FundApp.mUser = (User) obj;
        }
    }

    public static boolean onCashResume(Context context) {

        // Stays true unless the checks below send the user to the cash login path. For example, a
        // current task with bHasLogined false goes there and returns false.
        boolean result = true;
        // 判断是否为当前run的application
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FundApp.getFundAppInstance());
        boolean isCurrentTask = sp.getBoolean(KEY, true);
        sp.edit().remove(KEY).commit();
        if (!isCurrentTask || !LoginActivity.bHasLogined) {
            // 若曾经登陆并未超过10分钟返回true

            if (FundApp.mUser.getUID().equals("") || isOverServalMinutes() || !LoginActivity.bHasLogined) {
                TradeLauncher.startActivityWithCash(context, context.getClass(), null, true);
                result = false;
            }
        }

        return result;
    }

    public static boolean isOver5Minutes(Context context) {
        boolean result = false;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FundApp.getFundAppInstance());
        // -1 means no time is stored, and then the result is false.
        long before = sp.getLong(CheckCurrentTask.KEY_TIME, -1);
        long now = 0;
        if (before != -1) {
            now = System.currentTimeMillis();
            PreferenceManager.getDefaultSharedPreferences(FundApp.getFundAppInstance()).edit()
            .remove(CheckCurrentTask.KEY_TIME).commit();
            // 处理之后删除时间间隔
            if (now - before > 5 * 60 * 1000) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 判断离开应用的时间是否超过10分钟
     *
     * @return
     */
    public static boolean isOverServalMinutes() {
        boolean result = false;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FundApp.getFundAppInstance());
        long before = sp.getLong(CheckCurrentTask.KEY_TIME_TRADE, -1);
        long now = 0;
        if (before != -1) {
            now = System.currentTimeMillis();
            PreferenceManager.getDefaultSharedPreferences(FundApp.getFundAppInstance()).edit()
            .remove(CheckCurrentTask.KEY_TIME_TRADE).commit();
            // 处理之后删除时间间隔
            if (now - before > tradeTimeMinutes * 60 * 1000) {
                result = true;
            }
        }
        return result;
    }
}
