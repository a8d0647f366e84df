/*
 * Keeps a most-recent-first list of theme search records, capped at 20, in the cache under
 * "stock_pick" / "theme_search_record", version 1. The constructor loads the list from the cache.
 * addRecord changes only the in-memory list, so saveRecords must be called to persist it. Saving a
 * null or empty list deletes the cache entry instead of writing it.
 */
package com.elveza.android.stockpick.list;

import android.support.annotation.NonNull;

import com.elveza.android.util.LogUtil;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.service.bean.RptThemeSearch;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 题材搜索记录
 */
public class ThemeSearchRecordManager {
    private ArrayList<RptThemeSearch> records;


    public ThemeSearchRecordManager() {
        LogUtil.log("ThemeSearchRecordManager", "load record start time:" + System.currentTimeMillis());
        // The result can be null when nothing is cached; addRecord handles that by creating the
        // list.
        records = loadRecords();
        LogUtil.log("ThemeSearchRecordManager", "load record end time:" + System.currentTimeMillis());
    }

    public ArrayList<RptThemeSearch> loadRecords() {
        return CacheManager.forKey("stock_pick")
                .withKey2("theme_search_record").withVersion(1)
                .get(new TypeToken<ArrayList<RptThemeSearch>>() {
                });
    }

    public void saveRecords() {
        if (records == null || records.isEmpty()) {
            CacheManager.forKey("stock_pick")
                    .withKey2("theme_search_record").withVersion(1).delete();
        } else {
            CacheManager.forKey("stock_pick")
                    .withKey2("theme_search_record").withVersion(1).save(records);
        }
    }

    public ArrayList<RptThemeSearch> getRecords() {
        return records;
    }

    public void addRecord(@NonNull RptThemeSearch record) {
        if (records == null) {
            records = new ArrayList<>(20);
            records.add(record);
        } else {
            // An equal record is removed first, so adding it again moves it to the front instead
            // of storing it twice.
            if (records.contains(record)) {
                records.remove(record);
            }

            if (records.size() >= 20) {
                int srcSize = records.size();
                // Trims the list to 19 entries before the insert, so it never exceeds 20: with 20
                // records, index 19 is removed once, and the insert brings the count back to 20.
                for (int i = 19; i < srcSize; ++i) {
                    records.remove(19);
                }
            }
            records.add(0, record);
        }
    }
}
