/*
 * Builds the group tabs with the Hong Kong market switched off and then on in SelfStockSettings,
 * keeping the stored value from before the test and writing it back afterwards.
 */
package com.elveza.android.stocktable.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.stocktable.ui.view.SelfStockSlidingTabView.TabItemBean;
import com.elveza.android.util.AppContext;
import com.elveza.stock.selfstock.helper.SelfStockSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The self-stock group tabs: "全部" first, then each fixed market group that the self-stock
 * settings leave open; the named group is the checked one.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockTabsTest {

    /**
     * The stored HK setting from before the test, so the change made here does not outlive it.
     */
    private boolean hkOpen;

    @Before
    public void init() {
        AppContext.init(RuntimeEnvironment.getApplication());
        hkOpen = SelfStockSettings.getSelfStockHkMarketOpen();
    }

    @After
    public void restore() {
        SelfStockSettings.setSelfStockHkMarketOpen(hkOpen);
    }

    @Test
    public void aMarketClosedInTheSettingsHasNoTab() {
        SelfStockSettings.setSelfStockHkMarketOpen(false);
        // The argument names the group whose tab is checked.
        List<TabItemBean> tabs = SelfStockTabs.buildGroupTabs("沪深");
        List<String> texts = new ArrayList<String>();
        for (TabItemBean tab : tabs) {
            texts.add(tab.text);
        }
        assertEquals("全部", texts.get(0));
        assertEquals("沪深", texts.get(1));
        assertFalse(texts.contains("港股"));
        assertTrue(tabs.get(1).checked);
        assertFalse(tabs.get(0).checked);

        SelfStockSettings.setSelfStockHkMarketOpen(true);
        // With the setting reopened, 港股 is the third tab, right after 沪深.
        assertEquals("港股", SelfStockTabs.buildGroupTabs("沪深").get(2).text);
    }
}
