/*
 * Drives the ChooseStockList activity by "type", with both NetConfig hosts pointed at the
 * StubServer in pointAtTheStandIn and put back in restore. The screen splits each row into a name
 * list and a value list; await polls the main looper until the name list has the expected size and
 * the expected name at one row. name and row then inflate adapter views to read the texts. Sorting
 * is triggered by clicking a header layout, and the tests check that the new order reaches both
 * lists.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.network.net.NetConfig;
import com.elveza.android.stocktable.R;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The older stock-picking list screen (no file of the app opens it: opened here by
 * intent with the "type" extra its code reads). 东方金股 (type 0) pages the picked stocks (5044,
 * quote/goldstocks.txt) by change rate, largest first; the other lists fetch their stocks from the
 * stock-picking stand-in (choosestock/lists.txt), drop repeated codes and show those stocks'
 * quotes (5028, quote/quotes.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseStockListTest {

    /**
     * Both hosts are static NetConfig fields, so their previous values are kept here for restore.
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
        // Without this, the static hosts would keep pointing at the StubServer in later test
        // classes.
        NetConfig.backupHost = backupHost;
        NetConfig.primaryHost = primaryHost;
    }

    private static ChooseStockList open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseStockList.class).putExtra("type", type);
        return Robolectric.buildActivity(ChooseStockList.class, intent).setup().get();
    }

    @Test
    public void goldStocksComeByRateWithTheirDateAndThePriceHeadSortsByPrice() throws Exception {
        ChooseStockList page = open(0);
        assertEquals("东方金股", ((TitleBar) page.findViewById(R.id.TitleBar)).getTitleName());
        ListView names = (ListView) page.findViewById(R.id.leftpartlist);
        ListView values = (ListView) page.findViewById(R.id.rightpartlist);
        awaitFirst(names, "贵州茅台", 3);
        // Rows read price, change rate and pick date; by rate, the order is 2.15% (1688.00), 0.56%
        // (47.88) and -1.32% (145.20).
        assertEquals("1688.00 2.15% 26-12-14", row(values, 0));
        assertEquals("中国平安", name(names, 1));
        assertEquals("145.20 -1.32% 26-12-15", row(values, 2));

        // Sorting by price, largest first, keeps 贵州茅台 (1688.00) first and moves 五粮液 (145.20) from
        // row 2 to row 1, ahead of 中国平安 (47.88).
        page.findViewById(R.id.headerlayout1).performClick();
        await(names, 1, "五粮液", 3);
        assertEquals("贵州茅台", name(names, 0));
        // Only the arrow of the column being sorted is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.sortarrow1).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.sortarrow2).getVisibility());
    }

    @Test
    public void aPickedListShowsEachStockOnceWithItsQuoteAndDate() throws Exception {
        ChooseStockList page = open(3);
        assertEquals("高管增持", ((TitleBar) page.findViewById(R.id.TitleBar)).getTitleName());
        ListView names = (ListView) page.findViewById(R.id.leftpartlist);
        ListView values = (ListView) page.findViewById(R.id.rightpartlist);
        // 浦发银行 is listed twice; the quotes come by change rate, largest first
        awaitFirst(names, "浦发银行", 3);
        // By rate, 1.25% comes before 0.00% and then -0.87%; the repeated 浦发银行 occupies a single
        // row.
        assertEquals("10.23 1.25% 16-12-11", row(values, 0));
        assertEquals("5.68 0.00% 16-12-14", row(values, 1));
        assertEquals("平安银行", name(names, 2));
        assertEquals("11.50 -0.87% 16-12-15", row(values, 2));
    }

    @Test
    public void theDateHeadSortsAPickedListHereLatestFirstAndTheQuotesKeepThatOrder() throws Exception {
        ChooseStockList page = open(3);
        ListView names = (ListView) page.findViewById(R.id.leftpartlist);
        awaitFirst(names, "浦发银行", 3);
        // Confirms that header 3 is the date column before clicking it.
        assertEquals("统计时间", ((TextView) page.findViewById(R.id.headview3)).getText().toString());

        // Latest first: 16-12-15 (平安银行), then 16-12-14, then 16-12-11 (浦发银行) last.
        page.findViewById(R.id.headerlayout3).performClick();
        await(names, 0, "平安银行", 3);
        assertEquals("5.68 0.00% 16-12-14", row((ListView) page.findViewById(R.id.rightpartlist), 1));
        assertEquals("浦发银行", name(names, 2));
    }

    @Test
    public void aPickedListWithNoStocksSaysSoInPlaceOfTheTable() throws Exception {
        // 大股东增持 (type 4): the stand-in holds no stocks for it
        ChooseStockList page = open(4);
        // Waits at most 30 s for the tip to become visible.
        View tip = page.findViewById(R.id.tip);
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && tip.getVisibility() != View.VISIBLE) {
            Thread.sleep(100);
            // idleFor also advances the looper's clock by 100 ms, so work posted with a delay
            // runs, not only work that is already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The table's list view is hidden while the tip is shown.
        assertEquals(View.GONE, page.findViewById(R.id.listview).getVisibility());
    }

    public static void awaitFirst(ListView names, String first, int rows) throws Exception {
        await(names, 0, first, rows);
    }

    /** Runs the main looper until the table holds rows rows and the given row is named so, 30 s at most. */
    public static void await(ListView names, int row, String name, int rows) throws Exception {
        // Needs the count and the name to hold together, so the wait lasts through a re-sort that
        // keeps the same number of rows.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !(count(names) == rows && name.equals(name(names, row)))) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(rows, count(names));
        assertEquals(name, name(names, row));
    }

    /**
     * Reports 0 while no adapter is set, before the first data arrives.
     */
    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    public static String name(ListView names, int row) {
        // Inflates a fresh row with a null convertView, so the text can be read whether or not the
        // row is laid out on screen.
        View view = names.getAdapter().getView(row, null, names);
        return ((TextView) view.findViewById(R.id.rowname)).getText().toString();
    }

    public static String row(ListView values, int row) {
        View view = values.getAdapter().getView(row, null, values);
        // Joins the three value cells with single spaces: price, change rate, then the third
        // column (the date in these lists).
        return ((TextView) view.findViewById(R.id.rowtext1)).getText() + " "
                + ((TextView) view.findViewById(R.id.rowtext2)).getText() + " "
                + ((TextView) view.findViewById(R.id.rowtext3)).getText();
    }
}
