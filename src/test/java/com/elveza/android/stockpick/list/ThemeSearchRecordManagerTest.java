/*
 * Exercises ThemeSearchRecordManager through its add, get and save calls, with the cache as the
 * only state shared between managers. Each record comes from theme(), which builds a one-line
 * InvestResp.Data and lets RptThemeSearch.parseToList split it. A second manager created after
 * saveRecords shows what was actually stored.
 */
package com.elveza.android.stockpick.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elveza.library.cache.db.CacheManager;
import com.elveza.service.bean.InvestResp;
import com.elveza.service.bean.RptThemeSearch;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The theme-search records: a theme searched again moves to the front instead of standing twice,
 * at most 20 are kept, they come back from the local cache, and an empty list clears the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeSearchRecordManagerTest {

    @Test
    public void keepsTwentyNewestFirstAndStoresThem() {

        ThemeSearchRecordManager manager = new ThemeSearchRecordManager();
        // With nothing cached, getRecords returns null rather than an empty list.
        assertNull(manager.getRecords());
        // Adds T0 through T21, 22 records, so with the cap of 20 and newest first, T0 and T1 fall
        // off the end.
        for (int i = 0; i < 22; i++) {
            manager.addRecord(theme("T" + i, "Theme " + i));
        }
        // Adding T5 again moves it to the front without growing the list: the size stays 20, T5 is
        // at index 0, and T21 moves to index 1.
        manager.addRecord(theme("T5", "Theme 5"));
        List<RptThemeSearch> records = manager.getRecords();
        assertEquals(20, records.size());
        assertEquals("T5", records.get(0).getCategoryCode());
        assertEquals("T21", records.get(1).getCategoryCode());
        assertEquals(1, countOf(records, "T5"));

        manager.saveRecords();
        List<RptThemeSearch> loaded = new ThemeSearchRecordManager().getRecords();
        assertEquals(20, loaded.size());
        assertEquals("Theme 5", loaded.get(0).getCategoryName());

        // Clearing the returned list and saving through the same manager empties the cache, so the
        // test relies on getRecords handing back the list that saveRecords writes.
        records.clear();
        manager.saveRecords();
        assertNull(new ThemeSearchRecordManager().getRecords());
    }

    /**
     * The code and name are the first two '|'-separated fields of the single Data line;
     * parseToList splits at SplitSymbol and the first parsed record is returned.
     */
    private static RptThemeSearch theme(String code, String name) {
        return RptThemeSearch.parseToList(new Gson().fromJson(
                "{\"SplitSymbol\":\"|\",\"Data\":[\"" + code + "|" + name + "|1|T|||0|0\"]}", InvestResp.Data.class)).get(0);
    }

    /**
     * Compares as code.equals(...), so a record with a null code is simply not counted.
     */
    private static int countOf(List<RptThemeSearch> records, String code) {
        int n = 0;
        for (RptThemeSearch r : records) {
            if (code.equals(r.getCategoryCode())) n++;
        }
        return n;
    }
}
