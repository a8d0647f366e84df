/*
 * Before each test, points NetConfig.backupHost at StubServer's host and waits for the self-stock
 * groups to load. After each test, it restores the host and clears the manager's user data. The
 * main test adds three stocks and hosts SelfDDEFragment. It taps the DDX header and waits until
 * the left name list starts with the expected stock. It then reads formatted cells from the right
 * value list, whose rows are matched to the names by position. The second test hosts the page with
 * no stocks added and checks that the hint replaces the table.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.network.net.NetConfig;
import com.elveza.android.stocktable.R;
import com.elveza.android.util.AppContext;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.stocktable.bean.DDEInfo;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The self-stock DDE page. No file of the app opens it, so it is hosted as the self-stock
 * tabs host their pages. Its rows are the DDE fields of the user's stocks, asked of the quote
 * host (5527) and answered by the stand-in from dde/stocks.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfDDEFragmentTest {

    /**
     * NetConfig.backupHost is static, so its value from before the test is kept here; restore puts
     * it back so later tests do not keep talking to StubServer.
     */
    private String quoteHost;

    @Before
    public void pointAtTheStandIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        quoteHost = NetConfig.backupHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
        // This polls up to 100 times at 50 ms, about 5 s, until getCurrentGroup(false) is
        // non-null.
        for (int waited = 0; waited < 100 && SelfStockManager.getInstance().getCurrentGroup(false) == null; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @After
    public void restore() {
        NetConfig.backupHost = quoteHost;
        SelfStockManager.getInstance().clearUserData("eastmoneyAnonymousUid");
    }

    /**
     * Hosts the page in android.R.id.content of a new activity; commitNow makes its view available
     * as soon as this returns.
     */
    private static SelfDDEFragment open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelfDDEFragment fragment = new SelfDDEFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Runs up to 150 rounds of a 100 ms looper advance plus a 100 ms sleep, until row 0 of the
     * left list is firstName. It asserts nothing itself, so callers check the count and order.
     * idleFor moves the main looper's clock as well, so delayed posts that come due also run.
     */
    private static ListView awaitRows(SelfDDEFragment fragment, String firstName) throws InterruptedException {
        ListView names = (ListView) fragment.getView().findViewById(R.id.leftpartlist);
        for (int i = 0; i < 150 && !firstName.equals(nameAt(names, 0)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return names;
    }

    /**
     * Returns null while the adapter is missing or has no item at row, so the wait loop can call
     * it before data arrives. Items are DDEInfo objects.
     */
    private static String nameAt(ListView names, int row) {
        return names.getAdapter() == null || names.getAdapter().getCount() <= row ? null
                : ((DDEInfo) names.getAdapter().getItem(row)).getName();
    }

    /**
     * Builds a new row view from the right list's adapter, with no view to recycle, and reads one
     * TextView from it, so it works whether or not the list has laid that row out.
     */
    private static String cell(SelfDDEFragment fragment, int row, int id) {
        ListView values = (ListView) fragment.getView().findViewById(R.id.rightpartlist);
        View view = values.getAdapter().getView(row, null, values);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDdeOfTheUsersStocksAndSortsThemByTheTappedColumn() throws Exception {
        // The stocks are added as 浦发银行, 宁德时代, 平安银行; the DDX sort below reorders them.
        assertTrue(SelfStockManager.getInstance().addStockByCode("SH600000", "浦发银行", false));
        assertTrue(SelfStockManager.getInstance().addStockByCode("SZ300750", "宁德时代", false));
        assertTrue(SelfStockManager.getInstance().addStockByCode("SZ000001", "平安银行", false));
        SelfDDEFragment fragment = open();

        // a tap on the DDX header asks the list again, largest DDX first
        fragment.getView().findViewById(R.id.headerlayout1).performClick();
        // Waiting until 宁德时代 comes first shows the sorted reply has arrived. Its DDX of 2.570 puts
        // it first, 浦发银行 second, and 平安银行 at -0.420 last.
        ListView names = awaitRows(fragment, "宁德时代");
        assertEquals(3, names.getAdapter().getCount());
        assertEquals("浦发银行", nameAt(names, 1));
        assertEquals("平安银行", nameAt(names, 2));
        // DDX, DDY, DDZ in thousandths, the price, the red days of the last ten days
        assertEquals("2.570", cell(fragment, 0, R.id.rowtext1));
        assertEquals("14.220", cell(fragment, 0, R.id.rowtext3));
        assertEquals("201.50", cell(fragment, 0, R.id.rowtext4));
        assertEquals("8", cell(fragment, 0, R.id.rowtext12));
        // Row 2 holds the only negative DDX, the smallest of the three, as a descending order
        // requires.
        assertEquals("-0.420", cell(fragment, 2, R.id.rowtext1));

        // a second tap turns the order
        fragment.getView().findViewById(R.id.headerlayout1).performClick();
        // names still refers to the same left list, which is read again once the reversed order
        // has arrived.
        awaitRows(fragment, "平安银行");
        assertEquals("宁德时代", nameAt(names, 2));

        // the bottom bar shows the stand-in's indices
        LinearLayout bottom = (LinearLayout) fragment.getView().findViewById(R.id.bottominfo);
        // The first child of bottominfo shows the index name, its value and its signed change as
        // one text.
        assertEquals("上证指数 3258.67 +0.52%", ((TextView) bottom.getChildAt(0)).getText().toString());
    }

    @Test
    public void withoutSelfStocksTheTableGivesWayToTheHint() {
        // No stock is added in this test, so the page opens with nothing to show.
        SelfDDEFragment fragment = open();
        TextView hint = (TextView) fragment.getView().findViewById(R.id.no_selfstock_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("您还没有添加自选股", hint.getText().toString());
        // The table container R.id.listview is GONE while the hint is shown.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.listview).getVisibility());
    }
}
