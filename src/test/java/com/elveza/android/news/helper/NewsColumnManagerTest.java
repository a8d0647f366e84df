/*
 * Checks how a JSON column config, parsed with Gson, becomes the locked column list. The expected
 * result keeps the config order and the config titles, and includes entries that match a known
 * column id or carry a web page. The entry with an unknown id is dropped. The test reads the
 * locked list, the lock count and a lookup by name.
 */
package com.elveza.android.news.helper;

import static org.junit.Assert.assertEquals;

import com.elveza.android.news.bean.NewsColumn;
import com.elveza.home.bean.NewsColumnsConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsColumnManagerTest {

    @Test
    public void theConfigLocksKnownColumnsUnderItsTitlesAndWebPagesAndSkipsTheRest() {
        // Must run before the config is applied, because matching "ywjh" and reading its column id
        // "b101" depend on the columns set up here.
        NewsColumnManager.initColumns();
        List<NewsColumnsConfig> config = new Gson().fromJson(
                "[{\"title\":\"Headlines\",\"jumpappurl\":\"ywjh\"},"
                        + "{\"title\":\"Nothing\",\"jumpappurl\":\"no-such-column\"},"
                        + "{\"title\":\"Page\",\"jumpweburl\":\"https://example.test/p\"}]",
                new TypeToken<List<NewsColumnsConfig>>() {
                }.getType());

        NewsColumnManager.setLockedColumnsFromConfig(config);

        List<NewsColumn> locked = NewsColumnManager.getLockedColumns();
        // Three entries go in and two are expected back, because "no-such-column" neither names a
        // known column nor carries a web url.
        assertEquals(2, locked.size());
        assertEquals(2, NewsColumnManager.lockCount);
        assertEquals("ywjh", locked.get(0).getId());
        assertEquals("Headlines", locked.get(0).getName());
        assertEquals("b101", locked.get(0).getColumnId());
        assertEquals(0, locked.get(0).getIndex());
        assertEquals("Page", locked.get(1).getName());
        // The index follows the locked order, not the config position: the web page entry was
        // third in the config but ends up at index 1.
        assertEquals(1, locked.get(1).getIndex());
        assertEquals("https://example.test/p", locked.get(1).getWebUrl());
        // the shared column keeps its own name
        assertEquals("b101", NewsColumnManager.getColumnIdByName("要闻"));
    }
}
