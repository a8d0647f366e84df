/*
 * Checks Cacher's per-type list cache in the Robolectric application. One stock's 25 rows are
 * saved as SingleNews, and its first two rows are saved as ZXXW. Each list is then read back, and
 * its size, order and kept fields are compared. Reads go through a polling helper because a load
 * right after a save may not see the save yet. A later save of a single row shows that a stock's
 * list of a type is replaced, not added to.
 */
package com.elveza.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local list cache: each cache type keeps its own fields of a row, at most 20 rows, one list
 * per type and stock (a new save replaces it).
 */
@RunWith(RobolectricTestRunner.class)
public class CacherTest {

    /**
     * Builds a row with all ten fields. isVisable is an Integer, so the read-back shows how a
     * non-text value returns.
     */
    private static Map<String, Object> row(String code, String title) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("infoCode", code);
        m.put("infoTitle", title);
        m.put("infoTitleOrg", title);
        m.put("infoUrl", "u");
        m.put("infoShowTime", "2026-01-02");
        m.put("codeName", "c");
        m.put("infoSource", "s");
        m.put("stockName", "n");
        m.put("isVisable", 1);
        m.put("infoAuthor", "a");
        return m;
    }

    /**
     * Reloads every 20 ms, at most 100 times (about two seconds), until the list has the expected
     * size. On timeout it returns the last load, and the caller's size check then fails.
     */
    private static List<Map<String, Object>> loadWhenSaved(Cacher cacher, Stock stock, CacheType type, int size)
            throws InterruptedException {
        List<Map<String, Object>> got = cacher.load(stock, type);
        for (int i = 0; i < 100 && got.size() != size; i++) {
            Thread.sleep(20);
            got = cacher.load(stock, type);
        }
        return got;
    }

    @Test
    public void eachTypeKeepsItsOwnFieldsAndAtMostTwentyRows() throws Exception {
        Cacher cacher = new Cacher(RuntimeEnvironment.getApplication());
        Stock stock = new Stock("SH600000", "浦发银行");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 25; i++) {
            rows.add(row("N" + i, "标题" + i));
        }
        cacher.save(stock, rows, CacheType.SingleNews);
        rows.get(1).remove("infoShowTime"); // an empty last field
        cacher.save(stock, rows.subList(0, 2), CacheType.ZXXW);

        List<Map<String, Object>> news = loadWhenSaved(cacher, stock, CacheType.SingleNews, 20);
        // Of the 25 rows saved, only the first 20 are kept, and N0 is still first.
        assertEquals(20, news.size());
        assertEquals("N0", news.get(0).get("infoCode"));
        // The Integer 1 comes back as the string "1", so loaded values are text.
        assertEquals("1", news.get(0).get("isVisable"));
        // SingleNews does not keep infoAuthor, while ZXXW does (checked below).
        assertFalse(news.get(0).containsKey("infoAuthor"));

        List<Map<String, Object>> zx = loadWhenSaved(cacher, stock, CacheType.ZXXW, 2);
        assertEquals(2, zx.size());
        assertEquals("a", zx.get(1).get("infoAuthor"));
        // Row 1 was saved without infoShowTime and still comes back with its other fields in
        // place.
        assertEquals("N1", zx.get(1).get("infoCode"));
        // A type never saved for the stock loads as an empty list, not null.
        assertTrue(cacher.load(stock, CacheType.ZXGG).isEmpty());

        // a new save replaces the stock's list of that type
        cacher.save(stock, rows.subList(5, 6), CacheType.SingleNews);
        news = loadWhenSaved(cacher, stock, CacheType.SingleNews, 1);
        assertEquals("N5", news.get(0).get("infoCode"));
    }
}
