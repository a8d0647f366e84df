/*
 * Builds each linux-line ranking fragment in a bare FragmentActivity and waits on the main looper
 * until its ListView holds the expected number of rows. It then checks each row's text and the
 * activity a tap starts. Each adapter item is one String holding name, code, price and change, so
 * a whole row is compared in one assertEquals. The static helpers host, await and awaitHint are
 * also used by the windows-line tests, so their timeouts and looper handling apply there too.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.sdk.net.socket.protocol.p5068.RankingFields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The linux-line ranking lists that QuoteFragmentRouter builds (沪深A股, 资金流向, 板块): each asks
 * the quote stand-in's ranking list (5068, quote/rankings.txt) for its page, shows the rows in the
 * asked column's order, and a tap opens the stock (or, on a board list, the board).
 */
@RunWith(RobolectricTestRunner.class)
public class RankingListFragmentTest {

    @Before
    public void standIn() throws Exception {
        // AppContext gets the application before the server list is changed or any fragment is
        // hosted. Both steps are redone for each test because Robolectric hands each test a new
        // application.
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void aMarketListIsSortedByChangeAndATapOpensTheStock() throws Exception {
        // as the router builds "/hsa" with no extra: descending by RankingFields.rankingField
        FragmentActivity activity = host(RankingListFragment.newInstance("沪深A股", StockType.T1_HU_SHEN_A, (short) 0,
                HeaderCell.SortType.DESC, RankingFields.rankingField));
        // The table is found through the activity, which works only because host commits with
        // commitNow and so the fragment's view is attached when host returns.
        ListView list = (ListView) activity.findViewById(R.id.tableview);
        // await sleeps as well as idling the looper, so work finished on other threads has time to
        // post its result before the count is read.
        await(list, 4);
        // Descending change rate gives +3.12% > +1.25% > 0.00% > -0.87%, so this order shows the
        // asked column and direction reached the request.
        assertEquals("万科A SZ000002 16.32 +3.12%", list.getAdapter().getItem(0));
        assertEquals("浦发银行 SH600000 10.23 +1.25%", list.getAdapter().getItem(1));
        assertEquals("工商银行 SH601398 5.68 0.00%", list.getAdapter().getItem(2));
        assertEquals("平安银行 SZ000001 11.50 -0.87%", list.getAdapter().getItem(3));

        // Position 1 and id 1 pick the second row, 浦发银行, whose market-prefixed code the started
        // intent must carry.
        list.performItemClick(list, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.elveza.android.activity.StockActivity", started.getComponent().getClassName());
        assertEquals("SH600000", ((Stock) started.getSerializableExtra("stock")).getStockCodeWithMarket());
    }

    @Test
    public void aMoneyFlowListSortsAscendingByTheLinkedColumn() throws Exception {
        // a link's sort_field_value 6 names the main net inflow; ascending puts the largest outflow first
        MFTabFragment fragment = MFTabFragment.newInstance("资金流向-深证A股", StockType.T3_SHEN_A, 0,
                RankingFields.SortFieldLookup.lookup((short) 6), HeaderCell.SortType.ASC);
        ListView list = (ListView) host(fragment).findViewById(R.id.tableview);
        // Only the two SZ rows, 平安银行 and 万科A, belong to the T3_SHEN_A market, so two rows are
        // expected.
        await(list, 2);
        // The extra column carries the linked field's label, so a wrong lookup would show another
        // column name here.
        assertEquals("平安银行 SZ000001 11.50 -0.87% 主力净流入 -12840万", list.getAdapter().getItem(0));
        assertEquals("万科A SZ000002 16.32 +3.12% 主力净流入 -980万", list.getAdapter().getItem(1));
    }

    @Test
    public void theBoardTabsAskForTheirKindAndATapOpensTheBoard() throws Exception {
        // The CONCEPT tab is shown first; the TRADE click below relies on each BanKuaiType's
        // ordinal being its tab's index in quote_list_tabs.
        FragmentActivity activity = host(BKTabFragment.newInstance(BanKuaiType.CONCEPT, RankingFields.rankingField,
                HeaderCell.SortType.DESC));
        ListView list = (ListView) activity.findViewById(R.id.tableview);
        // One idle lets the first layout and request get going before the hint is polled.
        shadowOf(Looper.getMainLooper()).idle();
        // no concept boards in the stand-in's data
        awaitHint(activity, "暂无数据");
        assertEquals(0, list.getAdapter().getCount());

        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.quote_list_tabs);
        // Four tabs are expected, and they are picked by ordinal rather than by text.
        assertEquals(4, tabs.getChildCount());
        tabs.getChildAt(BanKuaiType.TRADE.ordinal()).performClick();
        // Switching to TRADE fetches again, and 银行 at +0.46% heads the descending order.
        await(list, 2);
        assertEquals("银行 BK0475 1056.32 +0.46%", list.getAdapter().getItem(0));

        // A board row starts BKDetailActivity with the board's code and name as string extras
        // instead of a serialized Stock.
        list.performItemClick(list, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elveza.android.stocktable.activity.BKDetailActivity", started.getComponent().getClassName());
        assertEquals("BK0477", started.getStringExtra("code"));
        assertEquals("酿酒行业", started.getStringExtra("name"));
    }

    @Test
    public void unknownSortFieldNumbersFindNoColumn() {
        // Field numbers 0 and 7 find no column and give null, 5 gives the change rate, and
        // sortOrder turns DESC into 2 and NONE into 0; the ASC value is not checked here.
        assertEquals(null, RankingFields.SortFieldLookup.lookup((short) 0));
        assertEquals(null, RankingFields.SortFieldLookup.lookup((short) 7));
        assertEquals(RankingFields.CHANGE_RATE, RankingFields.SortFieldLookup.lookup((short) 5));
        assertEquals(2, RankingListFragment.sortOrder(HeaderCell.SortType.DESC));
        assertEquals(0, RankingListFragment.sortOrder(HeaderCell.SortType.NONE));
    }

    /**
     * Hosts any fragment in a new, set-up FragmentActivity inside a FrameLayout with id
     * android.R.id.custom. replace plus commitNow makes the fragment's views findable as soon as
     * this returns. Each call makes a new activity, and none is destroyed here.
     */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(android.R.id.custom);
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.custom, fragment).commitNow();
        return activity;
    }

    /**
     * Polls every 100 ms for up to 45 s until the adapter holds at least rows items. The sleep
     * gives background work time, and the idle lets posted results reach the adapter. The final
     * assert is exact, so both too many rows and a timeout fail.
     */
    public static void await(ListView list, int rows) throws Exception {
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && list.getAdapter().getCount() < rows) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, list.getAdapter().getCount());
    }

    /**
     * Uses the same 45 s sleep-and-idle loop as await, but on the text of tv_quote_list_hint. The
     * closing assert reports the last text seen when the wait runs out.
     */
    public static void awaitHint(FragmentActivity activity, String hint) throws Exception {
        android.widget.TextView view = (android.widget.TextView) activity.findViewById(R.id.tv_quote_list_hint);
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && !hint.equals(String.valueOf(view.getText()))) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(hint, String.valueOf(view.getText()));
    }
}
