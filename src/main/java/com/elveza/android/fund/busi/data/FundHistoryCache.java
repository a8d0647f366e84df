/*
 * Remembers, in three private SharedPreferences files, which info and bar codes were viewed
 * (stored as view timestamps), the names of recently opened bars, and info list strings stored by
 * index. The info list strings share the info history file with the viewed info codes, so they
 * count toward its size limit and are cleared with it. Every write uses apply, and the
 * constructor's size check is the only cleanup.
 */
package com.elveza.android.fund.busi.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.fund.util.log.FundLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FundHistoryCache {
    /**
     * The limit applies to each file on its own; going over it clears the whole file rather than
     * dropping older entries.
     */
    private final int MAX_HISTORY_SIZE = 500;
    private final String infoHistoryName = "fundinfohistory";
    private final String barHistoryName = "fundbarhistory";
    private final String barRecentName = "fundbarrecent";
    private final String infoListKeyPrefix = "fundinfolist";
    private SharedPreferences infoHistoryPrefs;
    private SharedPreferences barHistoryPrefs;
    private SharedPreferences barRecentPrefs;

    public FundHistoryCache(Context context) {
        infoHistoryPrefs = context.getSharedPreferences(infoHistoryName, Context.MODE_PRIVATE);
        barHistoryPrefs = context.getSharedPreferences(barHistoryName, Context.MODE_PRIVATE);
        barRecentPrefs = context.getSharedPreferences(barRecentName, Context.MODE_PRIVATE);
        trimIfOversized(infoHistoryPrefs);
        trimIfOversized(barHistoryPrefs);
        trimIfOversized(barRecentPrefs);
    }

    private void trimIfOversized(SharedPreferences prefs) {
        // Counts every key of any value type: 501 entries clear the file, 500 keep it.
        if (prefs.getAll().size() > MAX_HISTORY_SIZE) {
            prefs.edit().clear().apply();
            FundLogger.debug("FundHistoryUtil", "clear !!!" + prefs.toString());
        }
    }

    /**
     * The timestamp is stored, but isInfoViewed only tests whether the key exists; markBarViewed
     * works the same way.
     */
    public void markInfoViewed(String infoCode) {
        infoHistoryPrefs.edit().putLong(infoCode, System.currentTimeMillis()).apply();
    }

    public void markBarViewed(String barCode) {
        barHistoryPrefs.edit().putLong(barCode, System.currentTimeMillis()).apply();
    }


    public void saveRecentBar(String barCode, String barName) {
        barRecentPrefs.edit().putString(barCode, barName).apply();
    }

    /**
     * Builds a new map on each call, copying only entries whose value is a String and skipping any
     * other type.
     */
    public HashMap<String, String> getRecentBars() {
        Map<String, ?> barRecentMaps = barRecentPrefs.getAll();
        Set<String> codes = barRecentMaps.keySet();
        HashMap<String, String> barInfo = new HashMap<String, String>();
        for (String s : codes) {
            Object t = barRecentMaps.get(s);
            if (t instanceof String) {
                barInfo.put(s, (String) t);
            }
        }
        return barInfo;
    }

    public boolean isBarViewed(String barCode) {
        return barHistoryPrefs.contains(barCode);
    }

    public boolean isInfoViewed(String infoCode) {
        return infoHistoryPrefs.contains(infoCode);
    }

    /**
     * The list string comes first and the index second. Index 3 is stored under fundinfolist3, and
     * saving the same index again overwrites it.
     */
    public void saveInfoAt(String infoList, int index) {
        infoHistoryPrefs.edit().putString(infoListKeyPrefix + index, infoList).apply();
    }

    /**
     * Returns null when nothing was saved for that index.
     */
    public String getInfoAt(int index) {
        return infoHistoryPrefs.getString(infoListKeyPrefix + index, null);
    }
}
