/*
 * Opens MoneyFlowList and MoneyFlowBKList by intent and checks their rows against the StubServer
 * that NetConfig.backupHost points at during each test. The tests cover the A-share list by net
 * inflow, the main-force tab on ChiNext, header sorting on a board list, and the step from a board
 * row to its own list. Tests wait with awaitRows, which drives the looper clock and sleeps until
 * the name column holds enough rows. name reads a row's item, and cell builds a row view of the
 * right-hand list to read one of its texts.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.StockModuleTest;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.stocktable.R;
import com.elveza.stock.stocktable.bean.MoneyFlowInfoIntf;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** No file opens MoneyFlowList: it is opened by intent as its onCreate reads it. */
@RunWith(RobolectricTestRunner.class)
public class MoneyFlowListTest {

    /**
     * backupHost as it was before the test, restored after; it is static and shared by other
     * tests.
     */
    private String quoteHost;

    @Before
    public void pointAtTheStandIn() throws Exception {
        // the linux quote host the money-flow packets are posted to, at the stand-in
        quoteHost = NetConfig.backupHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
    }

    @After
    public void restore() {
        NetConfig.backupHost = quoteHost;
    }

    /**
     * listRange is sent as a byte extra, so the int argument is narrowed: 105 and 106 fit, but
     * values outside -128 to 127 would wrap. extra and title go unchanged as listRangeExtra and
     * titleName.
     */
    private static MoneyFlowList open(int listRange, int extra, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoneyFlowList.class);
        intent.putExtra("listRange", (byte) listRange);
        intent.putExtra("listRangeExtra", extra);
        intent.putExtra("titleName", title);
        return Robolectric.buildActivity(MoneyFlowList.class, intent).setup().get();
    }

    /** Runs the main looper until the list's name column has rows, 15 s at most. */
    static ListView awaitRows(android.app.Activity page, int atLeast) throws InterruptedException {
        ListView names = (ListView) page.findViewById(R.id.leftpartlist);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Waits for at least atLeast rows, up to 150 passes of 100 ms; on timeout it returns
        // whatever is there, and the assertions catch any shortfall.
        for (int i = 0; i < 150 && (names.getAdapter() == null || names.getAdapter().getCount() < atLeast); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return names;
    }

    static String name(ListView list, int row) {
        return ((MoneyFlowInfoIntf) list.getAdapter().getItem(row)).getName();
    }

    static String cell(android.app.Activity page, int row, int id) {
        ListView values = (ListView) page.findViewById(R.id.rightpartlist);
        // getView with a null convertView inflates a fresh row for that position, so the text read
        // is what the adapter binds now, even for rows off screen.
        View view = values.getAdapter().getView(row, null, values);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theAShareListShowsTheStandInsStocksByNetInflowLargestFirst() throws Exception {
        MoneyFlowList list = open(0, 0, "资金流向-沪深A股");
        ListView names = awaitRows(list, 10);
        // all ten stocks of dde/stocks.txt, by today's net inflow of moneyflow/flows.txt
        assertEquals(10, names.getAdapter().getCount());
        assertEquals("贵州茅台", name(names, 0));
        assertEquals("比亚迪", name(names, 1));
        assertEquals("宁德时代", name(names, 9));
        assertEquals("1688.50", cell(list, 0, R.id.rowtext1));
        assertEquals("2.12%", cell(list, 0, R.id.rowtext2));
        assertEquals("5.268亿", cell(list, 0, R.id.rowtext3));
    }

    @Test
    public void theMainForceTabRanksTheStocksByTheirAddedHoldingShare() throws Exception {
        MoneyFlowList list = open(106, 0, "资金流向-创业板");
        ListView names = awaitRows(list, 2);
        // Selecting tab 1 switches to main-force data. The wait checks that the first item is an
        // MFBigDealInfo because the first tab already gave two rows, so the row count alone would
        // end it too early.
        list.onItemSelected(null, 1);
        for (int i = 0; i < 150 && (names.getAdapter().getCount() < 2
                || !(names.getAdapter().getItem(0) instanceof com.elveza.stock.stocktable.bean.MFBigDealInfo)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // ChiNext stocks; the tab's first click sorts on the rank (field 3), best first: 示例财讯's
        // share 1.98 % ranks 1st, 宁德时代's -2.33 % 2nd
        assertEquals(2, names.getAdapter().getCount());
        assertEquals("示例财讯", name(names, 0));
        assertEquals("1.98%", cell(list, 0, R.id.rowtext1));
        assertEquals("1", cell(list, 0, R.id.rowtext2));
        assertEquals("宁德时代", name(names, 1));
        assertEquals("2", cell(list, 1, R.id.rowtext2));
    }

    @Test
    public void theFourthHeadSortsAFourColumnBoardTabChosenAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoneyFlowBKList.class);
        intent.putExtra("bkCode", "BK0438");
        intent.putExtra("titleName", "食品饮料");
        MoneyFlowBKList board = Robolectric.buildActivity(MoneyFlowBKList.class, intent).setup().get();
        awaitRows(board, 2);
        // the main-force tab (four columns) is tapped, then tapped again while it shows
        board.onItemSelected(null, 1);
        board.onItemSelected(null, 1);
        // A click on the fourth header must show its sort arrow.
        board.findViewById(R.id.headerlayout4).performClick();
        assertEquals(View.VISIBLE, board.findViewById(R.id.sortarrow4).getVisibility());
    }

    @Test
    public void aTapOnABoardOpensTheBoardsOwnListWithTheBoardOnTop() throws Exception {
        MoneyFlowList list = open(105, 2, "资金流向-行业板块");
        ListView names = awaitRows(list, 4);
        // the industry boards of dde/boards.txt
        assertEquals(4, names.getAdapter().getCount());
        assertEquals("食品饮料", name(names, 0));
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        Intent started = StockModuleTest.startedOf(list, MoneyFlowBKList.class.getName());
        assertNotNull(started);
        assertEquals("BK0438", started.getStringExtra("bkCode"));

        // The board list is built from the intent the tap started.
        MoneyFlowBKList board = Robolectric.buildActivity(MoneyFlowBKList.class, started).setup().get();
        ListView members = awaitRows(board, 2);
        // the board's two stocks, by net inflow
        assertEquals("贵州茅台", name(members, 0));
        assertEquals("五粮液", name(members, 1));
    }
}
