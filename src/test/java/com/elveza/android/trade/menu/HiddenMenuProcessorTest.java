/*
 * Two tests for HiddenMenuProcessor. processMenuItems drops null entries and returns copies, each
 * with its icon prefixed by the static TradeGlobalConfigManager.tradeResourceUrl and a log key
 * picked by menu name. processMenuGroups keeps the number of groups, empty ones included, and a
 * null input gives null from both methods. The static host is saved per test instance and put back
 * afterwards.
 */
package com.elveza.android.trade.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryGridItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The trade menu preparation the entry pages rest on: each configured entry is shown as a copy
 * with its icon under the trade resource host and its log key by menu name.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenMenuProcessorTest {

    /**
     * JUnit creates a new instance for each test, so this captures the host before the test
     * overwrites the static field.
     */
    private final String resourceHost = TradeGlobalConfigManager.tradeResourceUrl;

    @After
    public void restore() {
        // Restores the static host so other tests see the value it had before.
        TradeGlobalConfigManager.tradeResourceUrl = resourceHost;
    }

    /**
     * Builds an entry with only a menu name and an icon set; the log key starts as null.
     */
    private static TradeEntryGridItem entry(String menuName, String icon) {
        TradeEntryGridItem item = new TradeEntryGridItem();
        item.setmMenuName(menuName);
        item.setmIconUrl(icon);
        return item;
    }

    @Test
    public void entriesAreShownAsDecoratedCopiesWithTheirLogKeys() {
        TradeGlobalConfigManager.tradeResourceUrl = "https://res.example/trade/";
        TradeEntryGridItem buy = entry("grid_buy", "buy.png");
        TradeEntryGridItem hkNewStock = entry("grid_hk_newstock", "hkxg.png");
        TradeEntryGridItem unknown = entry("grid_whatever", "x.png");
        unknown.setLogevent("old");

        // Four inputs including one null give three outputs, in input order.
        List<? extends TradeEntryCommonItem> shown = new HiddenMenuProcessor()
                .processMenuItems(Arrays.asList(buy, null, hkNewStock, unknown), true);

        assertEquals(3, shown.size());
        assertTrue(shown.get(0) instanceof TradeEntryGridItem);
        // The icon becomes the host string followed directly by "buy.png", with nothing added
        // between them.
        assertEquals("https://res.example/trade/buy.png", shown.get(0).getmIconUrl());
        assertEquals("jy.btn.buy", shown.get(0).getLogevent());
        assertEquals("jy.gg.xgsg", shown.get(1).getLogevent());
        // A menu name with no known key gets an empty log key, and in the copy this replaces the
        // "old" value.
        assertEquals("", shown.get(2).getLogevent());
        // the config's own entries stay as they were
        assertEquals("buy.png", buy.getmIconUrl());
        assertNull(buy.getLogevent());
        assertEquals("old", unknown.getLogevent());
    }

    @Test
    public void groupsKeepTheirNumberAndANullMenuGivesNull() {
        List<List<TradeEntryGridItem>> groups = new ArrayList<List<TradeEntryGridItem>>();
        groups.add(Arrays.asList(entry("list_rzrq", "r.png"), entry("list_hktrade", "h.png")));
        // An empty group stays in place as an empty list instead of being dropped.
        groups.add(Collections.<TradeEntryGridItem>emptyList());

        List<? extends List<? extends TradeEntryCommonItem>> shown = new HiddenMenuProcessor().processMenuGroups(groups, true);

        assertEquals(2, shown.size());
        assertEquals("jy.btn.rzrq", shown.get(0).get(0).getLogevent());
        // Within a group, each item is mapped by its own menu name, the same way as in a flat
        // list.
        assertEquals("jy.ggjy", shown.get(0).get(1).getLogevent());
        assertTrue(shown.get(1).isEmpty());
        assertNull(new HiddenMenuProcessor().processMenuItems(null, true));
        assertNull(new HiddenMenuProcessor().processMenuGroups(null, true));
    }
}
