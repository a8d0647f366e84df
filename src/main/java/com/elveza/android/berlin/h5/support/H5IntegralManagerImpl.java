/*
 * Keeps per-user, per-day counters in a private SharedPreferences file named "H5IntegralManager",
 * each keyed by the TYPE name plus the logged-in user's UID. Every counting or reading path first
 * calls resetIfNewDay, which wipes the whole file when the stored timestamp falls on a different
 * calendar day, so counts only ever cover today. addCount adds to a counter, addCodeOnce adds one
 * only for a code not yet recorded today, and getCount reads it back. The interface methods and
 * the share-event handler delegate to these, and share events arrive from the default EventBus
 * only between register and unregister.
 */
package com.elveza.android.berlin.h5.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtil;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

public class H5IntegralManagerImpl implements IH5IntegralManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private volatile static H5IntegralManagerImpl instance;

    /**
     * Holds the millisecond time of the last reset; the clear in resetIfNewDay erases it too, so
     * it is written again straight after.
     */
    private final String timeKey = "key_Time";
    private SharedPreferences prefs;

    /**
     * The constructor is public, so instances other than the singleton can exist, but all of them
     * read and write the same preferences file.
     */
    public H5IntegralManagerImpl() {
        Context c = AppContext.getContext();
        prefs = c.getSharedPreferences("H5IntegralManager", Context.MODE_PRIVATE);
    }

    public static H5IntegralManagerImpl getInstance() {
        if (instance == null) {
            synchronized (H5IntegralManagerImpl.class) {
                if (instance == null) {
                    instance = new H5IntegralManagerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when nobody is logged in. The stored value and count are simply added: with 3
     * stored and count 2, the key "SHARE_" plus the UID becomes 5. commit writes synchronously
     * before returning.
     */
    public void addCount(IH5IntegralManager.TYPE type, int count) {
        if (AccountManager.isLoggedIn()) {
            resetIfNewDay();
            String key = type.toString() + "_" + AccountManager.user.getUID();
            int nCount = prefs.getInt(key, 0) + count;
            prefs.edit().putInt(key, nCount).commit();
        }
    }

    public void addCount(IH5IntegralManager.TYPE type) {
        addCount(type, 1);
    }

    /**
     * 添加类型+code的次数，firstCode加前[]
     */
    public void addCodeOnce(IH5IntegralManager.TYPE type, String firstCode) {
        if (AccountManager.isLoggedIn()) {
            resetIfNewDay();
            String codesKey = type.toString() + "_CODES_" + AccountManager.user.getUID();
            String codes = prefs.getString(codesKey, "");
            // The bracketed code list stops a code from counting twice in one day: with "[a][b]"
            // stored, firstCode "b" changes nothing, while "c" stores "[a][b][c]" and adds one.
            if (TextUtils.isEmpty(codes) || !codes.contains("[" + firstCode + "]")) {
                codes = codes + "[" + firstCode + "]";
                String key = type.toString() + "_" + AccountManager.user.getUID();
                int nCount = prefs.getInt(key, 0) + 1;
                // Counter and code list go into the same commit, so they are written together.
                prefs.edit().putInt(key, nCount).putString(codesKey, codes).commit();
            }
        }
    }

    /**
     * shareprefernece里面添加时间，如果是新的一天，将清空
     */
    public void resetIfNewDay() {
        // A missing timestamp reads as 0, which falls in 1970, so the first call on a fresh file
        // always clears it and stamps the current time.
        long saveTime = prefs.getLong(timeKey, 0);
        Calendar nowDate = Calendar.getInstance();
        Calendar saveDate = Calendar.getInstance();
        saveDate.setTime(new Date(saveTime));
        if (saveDate.get(Calendar.YEAR) != nowDate.get(Calendar.YEAR)
                || saveDate.get(Calendar.DAY_OF_YEAR) != nowDate.get(Calendar.DAY_OF_YEAR)) {
            LogUtil.log("H5IntegralManager", "clear H5IntegralManager time");
            prefs.edit().clear().commit();
            // Must follow the clear; otherwise the clear would erase the new timestamp and the
            // file would be wiped again on the next call.
            prefs.edit().putLong(timeKey, System.currentTimeMillis()).commit();
        }
    }

    public void register() {
        // The isRegistered check keeps repeated register or unregister calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void recordEvent(IH5IntegralManager.TYPE type) {
        addCount(type);
    }

    @Override
    public void addIntegral(IH5IntegralManager.TYPE type, int value) {
        addCount(type, value);
    }

    @Override
    public void recordEventData(IH5IntegralManager.TYPE type, String data) {
        addCodeOnce(type, data);
    }

    @Override
    public void onPageShown() {
        // Showing a page only triggers the daily reset and changes no counter.
        resetIfNewDay();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void clear2() {
    }

    public int getCount(IH5IntegralManager.TYPE type) {
        // Returns -1 when logged out, so callers can tell that case apart from a logged-in user
        // with 0 recorded today.
        int nCount = -1;
        if (AccountManager.isLoggedIn()) {
            resetIfNewDay();
            String key = type.toString() + "_" + AccountManager.user.getUID();
            nCount = prefs.getInt(key, 0);
        }
        return nCount;
    }

    public void onEvent(ShareBusEvent event) {
        // Only events with getType() equal to 0 and platform 2 or 3 count as one SHARE; any other
        // event is ignored.
        if (event != null && event.getType() == 0) {
            switch (event.getPlatform()) {
                case 2:
                    addCount(IH5IntegralManager.TYPE.SHARE);
                    break;
                case 3:
                    addCount(IH5IntegralManager.TYPE.SHARE);
                    break;
                default:
                    break;
            }
        }
    }

}
