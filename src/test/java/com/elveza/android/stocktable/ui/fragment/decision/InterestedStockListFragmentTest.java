/*
 * Checks a stock-picking list fragment against StubServer. Setup points both NetConfig hosts at
 * the server and readies AppContext. The test hosts the fragment with its "type" argument, waits
 * for the lists to fill, checks the title, heads and row order, then taps a head and waits for the
 * new order. Teardown restores the saved hosts.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
 * A stock-picking list page (opened by StockSelectionFragment, which no file of the app
 * opens: hosted here with the "type" argument its code reads). 今日主力净流入 (type 2) pages the
 * stand-in's SH/SZ stocks (5002, dde/stocks.txt and moneyflow/flows.txt) by net inflow, most
 * first; a tap on the 涨幅 head sorts them by change rate.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestedStockListFragmentTest {

    /**
     * NetConfig's hosts are static fields, so they are saved here and put back after each test;
     * otherwise later tests in the same run would keep reaching StubServer.
     */
    private String backupHost;
    private String primaryHost;

    @Before
    public void pointAtTheStandIn() throws Exception {
        backupHost = NetConfig.backupHost;
        primaryHost = NetConfig.primaryHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
        NetConfig.primaryHost = NetConfig.backupHost;
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void restore() {
        NetConfig.backupHost = backupHost;
        NetConfig.primaryHost = primaryHost;
    }

    @Test
    public void theNetInflowListComesByInflowAndTheRateHeadSortsByRate() throws Exception {
        InterestedStockListFragment page = new InterestedStockListFragment();
        Bundle args = new Bundle();
        args.putInt("type", 2);
        page.setArguments(args);
        FragmentActivity activity = RankingListFragmentTest.host(page);
        assertEquals("今日主力净流入排名", ((TitleBar) activity.findViewById(R.id.TitleBar)).getTitleName());
        assertEquals("净流入", ((TextView) activity.findViewById(R.id.headview3)).getText().toString());
        // The visible arrow on the third head marks net inflow as the sort in force when the page
        // opens.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sortarrow3).getVisibility());

        ListView names = (ListView) activity.findViewById(R.id.leftpartlist);
        ListView values = (ListView) activity.findViewById(R.id.rightpartlist);
        ChooseStockListTest.awaitFirst(names, "贵州茅台", 10);
        // The right-hand row reads price, change rate, then net inflow in 亿 (hundred millions).
        assertEquals("1688.50 2.12% 5.268亿", ChooseStockListTest.row(values, 0));
        assertEquals("比亚迪", ChooseStockListTest.name(names, 1));
        assertEquals("宁德时代", ChooseStockListTest.name(names, 9));

        activity.findViewById(R.id.headerlayout2).performClick();
        // Waits for the rate order to reach the list, giving the helper 比亚迪 and index 9; by inflow
        // it sat at index 1.
        ChooseStockListTest.await(names, 9, "比亚迪", 10);
        // Sorting on another head hides the net-inflow arrow.
        assertEquals(View.GONE, activity.findViewById(R.id.sortarrow3).getVisibility());
    }
}
