/*
 * Checks the stock-picking page and the list it opens, against StubServer. Setup redirects both
 * NetConfig hosts and inits AppContext. The test hosts the page, counts its entries, taps the
 * first one, then reaches the child list through the page's child fragment manager and waits for
 * its rows. The child's rows come from a second fetch, so the test polls rather than reading them
 * at once.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.elveza.android.network.net.NetConfig;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.activity.ChooseStockListTest;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.RankingListFragmentTest;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stock-picking page (no file of the app opens it: hosted here): it lists the seven
 * smart-choice lists; a tap on 高管增持 opens that list over it, which fetches the list's stocks
 * from the stock-picking stand-in (choosestock/lists.txt), drops repeated codes and shows them with
 * their quotes (5028, quote/quotes.txt) by change rate, largest first.
 */
@RunWith(RobolectricTestRunner.class)
public class StockSelectionFragmentTest {

    /**
     * Saved because NetConfig's hosts are static and would otherwise stay pointed at StubServer
     * after this class.
     */
    private String backupHost;
    private String primaryHost;

    @Before
    public void pointAtTheStandIn() throws Exception {
        backupHost = NetConfig.backupHost;
        primaryHost = NetConfig.primaryHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
        // Both hosts get the same address, so a request through either one reaches StubServer.
        NetConfig.primaryHost = NetConfig.backupHost;
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void restore() {
        NetConfig.backupHost = backupHost;
        NetConfig.primaryHost = primaryHost;
    }

    @Test
    public void aTapOnAListOpensItsStocksWithTheirQuotes() throws Exception {
        StockSelectionFragment page = new StockSelectionFragment();
        // An empty Bundle: the page is given arguments, but none of their keys are set.
        page.setArguments(new Bundle());
        FragmentActivity activity = RankingListFragmentTest.host(page);
        assertEquals("智能选股", ((TitleBar) page.getView().findViewById(R.id.TitleBar)).getTitleName());
        ListView lists = (ListView) activity.findViewById(R.id.list_choosestocks);
        assertEquals(7, lists.getAdapter().getCount());

        // Position 0 is the first of the seven entries; no row view is passed.
        lists.performItemClick(null, 0, 0);
        // Runs the child transaction the tap queued, so the detail fragment is attached before the
        // lookup below; without it findFragmentById could return null.
        page.getChildFragmentManager().executePendingTransactions();
        InterestedStockListFragment list = (InterestedStockListFragment) page.getChildFragmentManager()
                .findFragmentById(R.id.detail_container);
        assertEquals("高管增持", ((TitleBar) list.getView().findViewById(R.id.TitleBar)).getTitleName());
        ListView names = (ListView) list.getView().findViewById(R.id.leftpartlist);
        ListView values = (ListView) list.getView().findViewById(R.id.rightpartlist);
        // Three rows are expected once the repeated codes are dropped.
        ChooseStockListTest.awaitFirst(names, "浦发银行", 3);
        assertEquals("10.23 1.25% 16-12-11", ChooseStockListTest.row(values, 0));
        assertEquals("工商银行", ChooseStockListTest.name(names, 1));
        // Row 2 has a negative rate, so it sorts after the two rising stocks.
        assertEquals("11.50 -0.87% 16-12-15", ChooseStockListTest.row(values, 2));
    }
}
