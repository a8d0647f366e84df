/*
 * Counts H5 events for the logged-in user, one day at a time, in a private SharedPreferences file.
 * Counts sit under integer keys of the form type + "_" + uid. recordEventData also keeps a string
 * under type + "_CODES_" + uid that holds each counted piece of event data in brackets, so the
 * same data adds to the count only once a day. addIntegral, recordEventData and getCount first
 * call onPageShown when a user is logged in. onPageShown wipes the whole file when the stored
 * reset time falls on a different day than now, so counts start from zero each day.
 */
package com.elveza.android.berlin.h5.integral;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.helper.DebugLog;

import java.util.Calendar;
import java.util.Date;

/**
 * 按天记录h5 积分事件次数的管理器
 */
public class H5IntegralManagerImpl implements IH5IntegralManager
{

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile H5IntegralManagerImpl instance;

    private SharedPreferences preferences;

    /**
     * Holds the millis of the last daily reset; clearing the file removes this key too, so
     * onPageShown writes it back right after clearing.
     */
    private final String timeKey = "key_Time";

    @Override
    public void refresh()
    {

    }

    @Override
    public void clear2()
    {

    }

    public H5IntegralManagerImpl()
    {
        preferences = AppContext.getContext().getSharedPreferences("H5IntegralManager", Context.MODE_PRIVATE);
    }

    public static H5IntegralManagerImpl getInstance()
    {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads from both constructing one.
        if (instance == null)
        {
            synchronized (H5IntegralManagerImpl.class)
            {
                if (instance == null)
                {
                    instance = new H5IntegralManagerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void addIntegral(TYPE type, int value)
    {
        if (AccountManager.isLoggedIn())
        {
            // Resetting before the read keeps a count left from an earlier day from being added
            // to.
            onPageShown();
            String key = type.toString() + "_" + AccountManager.user.getUID();
            // A missing key reads as 0, so the first call of the day stores just value.
            int last = preferences.getInt(key, 0);
            int newValue = last + value;
            preferences.edit().putInt(key, newValue).commit();
        }
    }

    @Override
    public void recordEvent(TYPE type)
    {
        addIntegral(type, 1);
    }

    @Override
    public void recordEventData(TYPE type, String eventData)
    {
        if (AccountManager.isLoggedIn())
        {
            onPageShown();
            String storeKey = type.toString() + "_CODES_" + AccountManager.user.getUID();
            String storeValue = preferences.getString(storeKey, "");

            boolean chongfu = false;
            if (!TextUtils.isEmpty(storeValue))
            {
                // The brackets keep one entry from matching inside another: with stored
                // "[12][34]", eventData "2" finds no "[2]" and is counted.
                if (storeValue.contains("[" + eventData + "]"))
                {
                    chongfu = true;
                }
            }

            if (!chongfu)
            {
                String storeKey1 = type.toString() + "_" + AccountManager.user.getUID();
                int last = preferences.getInt(storeKey1, 0);
                int newValue = last + 1;

                // The count and the grown codes string go in one commit, so a stored code always
                // has its count.
                preferences.edit()
                        .putInt(storeKey1, newValue)
                        .putString(storeKey, storeValue + "[" + eventData + "]").commit();
            }
        }
    }

    @Override
    public void onPageShown()
    {
        // With no stored time the value is 0, the epoch, whose day differs from today, so the
        // first call clears the file and stamps it.
        long lastTime = preferences.getLong(timeKey, 0);
        Calendar currentC = Calendar.getInstance();
        Calendar cacheC = Calendar.getInstance();
        cacheC.setTime(new Date(lastTime));

        int year1 = cacheC.get(Calendar.YEAR);
        int day1 = cacheC.get(Calendar.DAY_OF_YEAR);
        int year2 = currentC.get(Calendar.YEAR);
        int day2 = currentC.get(Calendar.DAY_OF_YEAR);

        // Both year and day of year are compared in the default time zone, so day 365 of one year
        // and day 1 of the next still count as different days.
        if (year1 != year2 || day1 != day2)
        {
            DebugLog.info("H5IntegralManager", "clear H5IntegralManager time");
            // clear drops every key, the counts and codes of all users included; the reset time is
            // then written in a second commit.
            preferences.edit().clear().commit();
            preferences.edit().putLong(timeKey, System.currentTimeMillis()).commit();
        }
    }

    /**
     * Returns -1 when no one is logged in, which callers can tell apart from 0, meaning no events
     * yet today.
     */
    public int getCount(TYPE type)
    {
        if (AccountManager.isLoggedIn())
        {
            onPageShown();
            String storeKey1 = type.toString() + "_" + AccountManager.user.getUID();
            int last = preferences.getInt(storeKey1, 0);
            return last;
        }
        else
        {
            return -1;
        }
    }

}
