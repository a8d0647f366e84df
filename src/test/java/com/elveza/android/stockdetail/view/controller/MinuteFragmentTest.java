package com.elveza.android.stockdetail.view.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.activity.HorizontalStockActivity;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.base.stock.StockDetailBase;
import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.stockdetail.view.StockGroupView;
import com.elveza.android.stockdetail.view.StockGroupViewFull;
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
 * The minute page of the old stock group: switched to a stock it posts the five levels, the
 * minute line (5057) and the newest deals to the linux quote host, and draws the day's minute
 * rows of quote/minute.txt. Here it is tested alone (its group, StockGroupFragment, in StockGroupFragmentTest;
 * the group needs a host), so the test hosts it as the group does: on the stock page its casts name (the
 * landscape one for the full-screen pages), which hands the page the answers it accepts, with the
 * price decimals and previous close the group reads from the price packet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinuteFragmentTest {

    /** The stock page with the group's part: hands the page the answers to its own requests. */
    public static class Host extends StockActivity {
        StockDetailBase page;

        @Override
        public boolean acceptResponse(Request2 request) {
            return page != null && page.acceptResponse(request);
        }

        @Override
        public void httpCompleted(ResponseHandler response) {
            page.onCompleted(response);
        }
    }

    /** The same on the landscape stock page, for the full-screen pages. */
    public static class FullHost extends HorizontalStockActivity {
        StockDetailBase page;

        @Override
        public boolean acceptResponse(Request2 request) {
            return page != null && page.acceptResponse(request);
        }

        @Override
        public void httpCompleted(ResponseHandler response) {
            page.onCompleted(response);
        }
    }

    /** Opens the stock page on SH600000, as a tap on a stock does. */
    static <A extends HttpListenerActivity> ActivityController<A> openPage(Class<A> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("stock", new Stock("SH600000", "Mu Bank"));
        return Robolectric.buildActivity(page, intent).setup();
    }

    private String quoteHost;
    private ActivityController<? extends HttpListenerActivity> controller;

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

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
            NetworkManager.cancel(controller.get());
        }
        NetConfig.backupHost = quoteHost;
    }

    @Test
    public void drawsTheMinuteRowsOfTheDay() throws Exception {
        MinuteController minutes = open(new MinuteFragment(new StockGroupView(host()), host()), host());
        // SH600000 has 40 rows, 09:30 at 10.12 to 10:09 at 10.32
        assertEquals(40, minutes.getViewData().length);
        assertEquals("10.12", minutes.getMoveLinePriceByIndex(0));
        assertEquals("10.32", minutes.getMoveLinePriceByIndex(39));
    }

    @Test
    public void theLandscapePageHoldsTheSameDay() throws Exception {
        FullHost host = fullHost();
        MinuteController minutes = open(new MinuteFragmentFull(new StockGroupViewFull(host), host), host);
        // the move line's time and price at the last minute of the file's day
        assertEquals("10:09", minutes.getMoveLineTimeByIndex(minutes.getViewData().length - 1));
        assertEquals("10.32", minutes.getMoveLinePriceByIndex(minutes.getViewData().length - 1));
    }

    private Host host() {
        if (controller == null) {
            controller = openPage(Host.class);
        }
        return (Host) controller.get();
    }

    private FullHost fullHost() {
        if (controller == null) {
            controller = openPage(FullHost.class);
        }
        return (FullHost) controller.get();
    }

    /** Switches the page to SH600000 as its group does, and waits for the minute rows. */
    private MinuteController open(AbsMinuteFragment page, Activity host) throws Exception {
        ReflectionHelpers.setField(host, "page", page);
        page.switchStock(new Stock("SH600000", "Mu Bank"), true);
        // the group's price packet: 2 decimals, previous close 10.10
        page.setDecLen(2);
        page.setClosePrice(1010);
        MinuteController minutes = page.getMinuteController();
        for (int i = 0; i < 150 && minutes.getViewData().length == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(page.getCurrentView(), page.minGroupView);
        return minutes;
    }
}
