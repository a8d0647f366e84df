/*
 * Checks the option list of an underlying against StubServer. Setup redirects both NetConfig hosts
 * and inits AppContext. One test hosts the fragment with a Stock argument and follows it through
 * its first load, the put tab and a rate sort, using await to poll for each new state. Another
 * hosts it with no arguments and checks only the title. The helpers read row text through the
 * adapters, building each row view afresh.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.network.net.NetConfig;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.RankingListFragmentTest;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;
import com.elveza.stub.server.StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The option list of an underlying (no file of the app opens it: hosted here with the
 * arguments its code reads): it asks the stand-in's option list (5540, quote/options.txt) for
 * 50ETF's options by code; the 认沽 tab keeps its puts, a tap on the 涨幅 head sorts by rate,
 * largest first.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionListFragmentTest {

    /**
     * Kept because NetConfig's hosts are static and restore() must put them back after each test.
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
    public void showsTheUnderlyingsOptionsThenItsPutsThenByRate() throws Exception {
        OptionListFragment page = new OptionListFragment();
        Bundle args = new Bundle();
        // The underlying goes in under "stock"; the title below is its name followed by 期权.
        args.putSerializable("stock", new Stock("SH510050", "50ETF"));
        page.setArguments(args);
        FragmentActivity activity = RankingListFragmentTest.host(page);
        // Advancing the clock 200 ms runs tasks the fragment posts after its layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals("50ETF期权", ((TitleBar) activity.findViewById(R.id.TitleBar)).getTitleName());
        ListView names = (ListView) activity.findViewById(R.id.leftpartlist);
        // The first load has eight rows, with a call (购) at the top.
        await(names, "50ETF购12月2500", 8);
        ListView values = (ListView) activity.findViewById(R.id.rightpartlist);
        View row = values.getAdapter().getView(0, null, values);
        assertEquals("0.1620", cell(row, R.id.rowtext1));
        assertEquals("9.45%", cell(row, R.id.rowtext2));
        // rowtext10 and rowtext11 are further columns of the same row, checked against the first
        // option's values.
        assertEquals("0.30%", cell(row, R.id.rowtext10));
        assertEquals("0.1540", cell(row, R.id.rowtext11));

        activity.findViewById(R.id.option_kind_right).performClick();
        // The put tab keeps four of the eight rows, all puts (沽).
        await(names, "50ETF沽12月2500", 4);

        activity.findViewById(R.id.headerlayout2).performClick();
        // After the rate sort a different put leads; the second row's rate, -8.43%, sits below it.
        await(names, "50ETF沽1月2600", 4);
        assertEquals("-8.43%", cell(values.getAdapter().getView(1, null, values), R.id.rowtext2));
    }

    @Test
    public void opensWithoutAnUnderlyingUnderTheDefaultTitle() throws Exception {
        FragmentActivity activity = RankingListFragmentTest.host(new OptionListFragment());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals("上证期权", ((TitleBar) activity.findViewById(R.id.TitleBar)).getTitleName());
    }

    /**
     * Assumes the view with that id is a TextView; a missing id throws a NullPointerException.
     */
    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Package-visible so other tests here can reuse it. It polls until the first name and the row
     * count match together, so a half-reloaded list with the right first row but the old count
     * does not pass, then asserts both so a 30-second timeout fails with the values it last saw.
     */
    static void await(ListView names, String first, int rows) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !(first.equals(firstName(names)) && names.getAdapter().getCount() == rows)) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(first, firstName(names));
        assertEquals(rows, names.getAdapter().getCount());
    }

    private static String firstName(ListView names) {
        // Returning null for a missing or empty adapter keeps the equals in await false, so
        // polling goes on.
        if (names.getAdapter() == null || names.getAdapter().getCount() == 0) {
            return null;
        }
        return cell(names.getAdapter().getView(0, null, names), R.id.rowname);
    }
}
