package com.elveza.android.stockdetail.view.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;

import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.stockdetail.bean.MinuteFiveViewData;
import com.elveza.android.stockdetail.view.StockGroupView;
import com.elveza.android.stockdetail.view.StockGroupViewFull;
import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.stockdetail.view.controller.MinuteFragmentTest.FullHost;
import com.elveza.android.stockdetail.view.controller.MinuteFragmentTest.Host;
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
 * The five-day minute page of the old stock group: switched to a stock it posts the price and
 * today's minute line (5057) as a push group and the history days' minutes (6015) with the base
 * packets, and draws the four past days of quote/minutehistory.txt before today's rows of
 * quote/minute.txt. Here it is tested alone (its group, StockGroupFragment, in StockGroupFragmentTest),
 * so it is hosted as MinuteFragmentTest hosts the one-day page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinuteFiveFragmentTest {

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
    public void drawsFourPastDaysBeforeToday() throws Exception {
        MinuteFiveViewData days = open(new MinuteFiveFragment(new StockGroupView(host()), host()), null);
        // the file's last four days of SH600000, four rows each, then today's 40 rows
        assertArrayEquals(new String[] { "04/05", "04/08", "04/09", "04/10" }, java.util.Arrays.copyOf(days.times, 4));
        assertEquals(4, days.historyDays);
        assertEquals(16, days.historyLength);
        assertEquals(56, days.length);
        assertEquals("[0, 4, 8, 12, 16]", days.dayStartIndexs.toString());
    }

    @Test
    public void theLandscapePageMovesOverTheSameDays() throws Exception {
        MinuteFiveFragmentFull page = new MinuteFiveFragmentFull(new StockGroupViewFull(fullHost()), fullHost());
        open(page, null);
        // the first minute of 04/08 (row 4) at 11.18, the last of today at 10:09 and 10.32
        assertEquals("09:30", page.minuteController.getMoveLineTimeByIndex(4));
        assertEquals("11.18", page.minuteController.getMoveLinePriceByIndex(4));
        assertEquals("10:09", page.minuteController.getMoveLineTimeByIndex(55));
        assertEquals("10.32", page.minuteController.getMoveLinePriceByIndex(55));
    }

    @Test
    public void daysMissingAfterTheAskedDateArePaddedBeforeTheRealOnes() throws Exception {
        Bundle from = new Bundle();
        from.putInt("date", 20240408);
        MinuteFiveViewData days = open(new MinuteFiveFragment(new StockGroupView(host()), host()), from);
        // only 04/09 and 04/10 come after the date: two empty days of as many rows go first
        assertArrayEquals(new String[] { "", "", "04/09", "04/10" }, java.util.Arrays.copyOf(days.times, 4));
        assertEquals(2, days.historyDays);
        assertEquals(-1, days.data[0][1]);
        assertEquals(11060, days.data[8][1]);
        assertEquals(56, days.length);
    }

    private Host host() {
        if (controller == null) {
            controller = MinuteFragmentTest.openPage(Host.class);
        }
        return (Host) controller.get();
    }

    private FullHost fullHost() {
        if (controller == null) {
            controller = MinuteFragmentTest.openPage(FullHost.class);
        }
        return (FullHost) controller.get();
    }

    /**
     * Switches the page to SH600000 as its group does (after a switch of view with its data), and
     * waits for the chart view to be handed the days: the view data it draws.
     */
    private MinuteFiveViewData open(AbsMinuteFiveFragment page, Bundle switchData) throws Exception {
        ReflectionHelpers.setField(controller.get(), "page", page);
        page.onSwitchView(0, switchData);
        page.switchStock(new Stock("SH600000", "Mu Bank"), true);
        // the group's price packet: 2 decimals, previous close 10.10
        page.setDecLen(2);
        page.setClosePrice(1010);
        MinuteFiveViewData shown = null;
        for (int i = 0; i < 150 && (shown == null || shown.length == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown = ReflectionHelpers.getField(page.minGroupView.getMinView(), "viewData");
        }
        assertSame(page.getCurrentView(), page.minGroupView);
        return shown;
    }
}
