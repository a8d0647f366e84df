/*
 * Drives the decision-making menu into the money-flow market menu under Robolectric and checks
 * where its rows lead. The setup swaps the shared common config for the decision-menu config, and
 * the teardown writes the saved value back, so other tests see the config unchanged. The test
 * opens the decision menu and taps its first row. It then builds MoneyFlowMenu from the intent
 * that tap started, taps a market row and then the self-stock row, and reads each started intent
 * through StockModuleTest.startedOf.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;

import com.elveza.android.StockModuleTest;
import com.elveza.config.AllAppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoneyFlowMenuTest {

    /**
     * The common config as it was before the test, kept so the teardown can write it back.
     */
    private String config;

    @Before
    public void setDecisionMenu() {
        // The config must be read before the update below, or the teardown would restore the
        // decision-menu config instead.
        config = AllAppConfig.commonConfig.get();
        AllAppConfig.commonConfig.update(StockModuleTest.DECISION_MENU);
    }

    @After
    public void restoreConfig() {
        AllAppConfig.commonConfig.update(config);
    }

    @Test
    public void theMoneyFlowMenuListsTheMarketsAndOpensEachMarketsQuoteList() {
        DecisionMakingActivity decision = StockModuleTest.openDecisionMenu();
        org.junit.Assert.assertTrue(decision.getSupportFragmentManager().findFragmentById(com.elveza.android.stock.R.id.fragment_container)
                instanceof com.elveza.android.stocktable.ui.fragment.decision.DecisionMakingFrament);
        ((ListView) decision.findViewById(com.elveza.android.stock.R.id.listview)).performItemClick(null, 0, 0);
        Intent opened = StockModuleTest.startedOf(decision, MoneyFlowMenu.class.getName());
        assertNotNull(opened);
        // The -1 default makes a missing extra fail instead of passing as 0.
        assertEquals(0, opened.getIntExtra("menuChoice", -1));
        // MoneyFlowMenu is built from the started intent itself, so it receives exactly the extras
        // the decision menu put there.
        MoneyFlowMenu menu = Robolectric.buildActivity(MoneyFlowMenu.class, opened).setup().get();
        ListView markets = (ListView) menu.findViewById(com.elveza.android.stock.R.id.listview);
        // 自选股 and the ten markets and boards
        assertEquals(11, markets.getAdapter().getCount());

        // Market row at position 5 must open the quote list with target path "/mfchuangyeban".
        markets.performItemClick(null, 5, 5);
        Intent list = StockModuleTest.startedOf(menu, QuoteListActivity.class.getName());
        assertNotNull(list);
        assertEquals("/mfchuangyeban", list.getStringExtra("target_path"));

        // the self-stock row opens the self-stock information page instead
        markets.performItemClick(null, 0, 0);
        // The class is named by string, so the intent is matched on its component name.
        Intent self = StockModuleTest.startedOf(menu, "com.elveza.android.stocktable.activity.SelfStockInfoActivity");
        assertNotNull(self);
        // The -1 default again separates a missing flag from the expected 0.
        assertEquals(0, self.getIntExtra("OPEN_INFO_FLAG", -1));
    }
}
