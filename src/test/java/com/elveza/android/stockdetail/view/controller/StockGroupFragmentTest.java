package com.elveza.android.stockdetail.view.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.elveza.android.base.stock.StockBaseFragment;
import com.elveza.android.base.stock.StockDetailBase;
import com.elveza.android.base.stock.StockGroupBtnClickListener;
import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.stockdetail.view.controller.MinuteFragmentTest.FullHost;
import com.elveza.android.stockdetail.view.controller.MinuteFragmentTest.Host;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.stockdetail.view.GZQHViewDrawer;
import com.elveza.android.stockdetail.view.PriceBoardView;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The stock group: the minute, five-day and K-line tabs under one price bar. No file of the app
 * creates it by name; the test hosts it on the stock page its casts name (the landscape
 * one for the full-screen group), which hands the group the answers it accepts, the group handing
 * them on to the page shown; it switches to SH600000 and the pages draw what the quote stand-in
 * answers (quote/minute.txt).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockGroupFragmentTest {

    private String quoteHost;
    private ActivityController<? extends HttpListenerActivity> controller;
    private final int[] tapped = { -1 };

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_TASKS);
        EmNetManager.getInstance();
        quoteHost = NetConfig.backupHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
    }

    private HttpListenerActivity host(Class<? extends HttpListenerActivity> page) {
        controller = MinuteFragmentTest.openPage(page);
        return controller.get();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            StockDetailBase group = ReflectionHelpers.getField(controller.get(), "page");
            if (group != null) {
                group.onPause();
            }
            controller.pause().stop().destroy();
            NetworkManager.cancel(controller.get());
        }
        NetConfig.backupHost = quoteHost;
    }

    @Test
    public void showsTheMinutePageThenTheFiveDaysOnItsTab() throws Exception {
        StockGroupFragment group = open(new StockGroupFragment(host(Host.class)));
        AbsMinuteFragment minute = (AbsMinuteFragment) group.currentFragment;
        waitFor(group, minute);
        // SH600000's day: 40 rows, 10.12 at 09:30 to 10.32 at 10:09
        assertEquals(40, minute.getMinuteController().getViewData().length);
        assertEquals("10.32", minute.getMinuteController().getMoveLinePriceByIndex(39));

        // a tap on the second tab of the index bar: the five-day page takes the group's place
        IndexBar.OnIndexClickListener tabs = ReflectionHelpers.getField(group.stockGroupView.getIndexBar(), "listener");
        tabs.onIndexClick(1);
        assertEquals(1, tapped[0]);
        assertEquals(1, group.getCurrentViewIndex());
        MinuteFiveFragment five = (MinuteFiveFragment) group.currentFragment;
        group.send(controller.get());
        waitFor(group, five);
        Object days = ReflectionHelpers.getField(five.minGroupView.getMinView(), "viewData");
        // four past days of four rows each before the day's 40
        assertEquals(56, (int) ReflectionHelpers.getField(days, "length"));
    }

    @Test
    public void theNextStockOnTheMinuteTabIsShownOnItsOwnMinutePage() throws Exception {
        StockGroupFragment group = open(new StockGroupFragment(host(Host.class)));
        StockDetailFragment first = group.currentFragment;
        waitFor(group, first);
        // the stock page steps on to another stock while the minute tab shows
        group.swithStock(new Stock("SZ000001", "Ping Bank"));
        assertNotSame(first, group.currentFragment);
        assertEquals("SZ000001", group.currentFragment.stock.getStockNum());
    }

    @Test
    public void theFullScreenGroupShowsTheSameDay() throws Exception {
        StockGroupFragmentFull group = open(new StockGroupFragmentFull(host(FullHost.class)));
        AbsMinuteFragment minute = (AbsMinuteFragment) group.currentFragment;
        assertTrue(minute instanceof MinuteFragmentFull);
        // the full-screen group shows its page at once and keeps no loading state
        for (int i = 0; i < 150 && minute.getMinuteController().getViewData().length < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(minute.getCurrentView(), group.getCurrentDetailView());
        assertEquals("10:09", minute.getMinuteController().getMoveLineTimeByIndex(39));
        assertEquals("10.32", minute.getMinuteController().getMoveLinePriceByIndex(39));
    }

    @Test
    public void thePairBlockShowsOnlyWhenThePairQuoteHasNumbers() {
        StockGroupFragment group = new StockGroupFragment(host(Host.class));
        group.mStock = new Stock("SH600000", "Mu Bank");
        StockGroupPriceData own = new StockGroupPriceData();
        own.setStrNewPrice("10.00");
        own.setStrYesterdayClosePrice("9.90");
        StockGroupPriceData pair = new StockGroupPriceData();
        pair.setExPrice("1.00");
        ReflectionHelpers.setField(group, "priceData", own);
        ReflectionHelpers.setField(group, "ahPriceData", pair);
        // no pair price nor close on an A-market stock: nothing to show, no premium
        assertEquals(false, group.calAHPriceData());
        assertEquals("—", pair.getAhYijia());
        // the pair at 8.00: 10.00 / (8.00 x 1.00) - 1
        pair.setAhPrice("8.00");
        assertTrue(group.calAHPriceData());
        assertEquals("25.00%", pair.getAhYijia());
    }

    @Test
    public void zeroIsOnlyANumberThatIsZero() {
        assertTrue(StockGroupFragment.isZero("0.00"));
        assertEquals(false, StockGroupFragment.isZero("—"));
        assertEquals(false, StockGroupFragment.isZero("10.32"));
    }

    @Test
    public void thePriceBoardTakesTheWidthItIsGiven() {
        // the test's screen is under 800 px tall: the board takes its fixed height and the width
        // of the spec, with no state bits (the spec's mode is none)
        PriceBoardView board = new PriceBoardView(host(Host.class), null);
        board.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(480, board.getMeasuredWidthAndState());
    }

    @Test
    public void aFutureBoardWithoutDataKeepsItsLastQuote() {
        GZQHViewDrawer board = new GZQHViewDrawer(host(Host.class));
        board.setData(null);
        board.paint(new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888)));
        assertEquals("", board.getData()[0]);
    }

    /** Hosts the group, switches it to SH600000 on its minute tab and sends, as the stock page does. */
    private <G extends StockBaseFragment> G open(G group) {
        ReflectionHelpers.setField(controller.get(), "page", group);
        group.setStockGroupBtnClickListener(new StockGroupBtnClickListener() {
            @Override
            public void onGroupBtnClick(int index) {
                tapped[0] = index;
            }

            @Override
            public void onBtnClick(int index) {
            }

            @Override
            public void onFullScreenClick() {
            }
        });
        group.swithStock(new Stock("SH600000", "Mu Bank"));
        group.switchView(0, true, true);
        group.onResume();
        group.send(controller.get());
        return group;
    }

    /** Waits until the page has its data and the group shows the page's view in its place. */
    private void waitFor(StockBaseFragment group, StockDetailFragment page) throws Exception {
        for (int i = 0; i < 150 && (page.getState() != 2 || group.getCurrentDetailView() != page.getCurrentView()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(page.getCurrentView(), group.getCurrentDetailView());
        assertEquals(2, page.getState());
    }
}
