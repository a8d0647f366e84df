/*
 * Robolectric tests of ShortcutEntryProcessor.filterEntries on EntryItems parsed from JSON. The
 * input mixes a status-1 entry, a null and three shown entries. The result must keep only the
 * shown ones, in order, as rewritten items, while the input entries stay unchanged.
 * TradeAppConfig.resourceUrl is static state and is set before filtering, because icon addresses
 * are built from it.
 */
package com.elveza.android.trade.entrylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.elveza.home.config.TradeAppConfig;
import com.elveza.my.EntryItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid entries of the fund trade home (TradeFundEntryFragment) go through this processor:
 * hidden ones are dropped, login-needing ones open through the quick trade route, icons get the
 * resource address and each entry gets its log code; the config's own entries stay as they were.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutEntryProcessorTest {

    private static EntryItem entry(String json) throws Exception {
        return EntryItem.parseData(new JSONObject(json));
    }

    @Test
    public void shownEntriesAreRewrittenForTheShortcutRoute() throws Exception {
        // Icon paths such as "/buy.png" are expected back with this value in front of them.
        TradeAppConfig.resourceUrl = "http://res.test";
        List<EntryItem> config = new ArrayList<EntryItem>();
        // A native entry that needs login and has a quicktrade link; it is expected to gain the
        // is_trade_shortcut=1 query parameter.
        config.add(entry("{\"menuname\":\"grid_buy\",\"status\":\"0\",\"type\":\"native\",\"islogin\":\"1\",\"name\":\"/buy.png\",\"linkurl\":\"dfcft://quicktrade?tab_position=0\"}"));
        // An h5 entry that needs login; it is expected to be wrapped in a quicktrade link with
        // tradeflag webh5 and the original address in the url parameter.
        config.add(entry("{\"menuname\":\"grid_newstock\",\"status\":\"0\",\"type\":\"h5\",\"islogin\":\"1\",\"linkurl\":\"https://trade.test/ipo\"}"));
        // The status-1 entry is dropped, and so is the null after it, which leaves three of the
        // five.
        config.add(entry("{\"menuname\":\"grid_feedback\",\"status\":\"1\",\"type\":\"native\",\"linkurl\":\"dfcft://feedback\"}"));
        // With islogin 0, the h5 address comes back unchanged and the id is kept.
        config.add(entry("{\"menuname\":\"grid_more\",\"status\":\"0\",\"type\":\"h5\",\"islogin\":\"0\",\"linkurl\":\"https://trade.test/more\"}"));
        config.add(null);

        List<EntryItem> shown = new ShortcutEntryProcessor(RuntimeEnvironment.getApplication()).filterEntries(config);

        assertEquals(3, shown.size());
        EntryItem buy = shown.get(0);
        assertEquals("dfcft://quicktrade?tab_position=0&is_trade_shortcut=1", buy.getUrl());
        assertEquals("http://res.test/buy.png", buy.getIconUrl());
        assertEquals("jy.btn.buy", buy.getLogEventId());

        Uri ipo = Uri.parse(shown.get(1).getUrl());
        assertEquals("quicktrade", ipo.getAuthority());
        assertEquals("webh5", ipo.getQueryParameter("tradeflag"));
        assertEquals("https://trade.test/ipo", ipo.getQueryParameter("url"));
        assertEquals("jy.btn.xgsg", shown.get(1).getLogEventId());

        assertEquals("https://trade.test/more", shown.get(2).getUrl());
        assertEquals("grid_more", shown.get(2).getId());

        // the config's entries are untouched
        assertEquals("dfcft://quicktrade?tab_position=0", config.get(0).getUrl());
        assertEquals("/buy.png", config.get(0).getIconUrl());
        assertNull(config.get(0).getLogEventId());
    }

    @Test
    public void noConfigGivesNoEntries() {
        // A null config list yields null, not an empty list.
        assertNull(new ShortcutEntryProcessor(RuntimeEnvironment.getApplication()).filterEntries(null));
    }
}
