/*
 * Opens the big-data page by its link and reads the rows of the tab whose fragment argument
 * position is 0, after pointing the static config host at a local test server. The @Before and
 * @After pair saves that host and restores it around each test. firstTitleRows is not used here;
 * firstTabRows routes the link, builds the activity, finds the first tab's fragment and waits for
 * its rows.
 */
package com.elveza.android.fund.centralis.activity.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The big-data page as its link opens it (LinkRouter: fund://page/bigdatalist): each tab's list
 * comes from the config server's stand-in (FundBigDataStub, fund/bigdatalist.txt, picked by the
 * tab's category; the first tab, "0", takes every list).
 */
@RunWith(RobolectricTestRunner.class)
public class FundMarketChildPageTacticsActivityTest {
    private String configHost;

    @Before
    public void keepConfigHost() {
        // The address manager sets the hosts when it starts: started first, so the test's host stays.
        ServerAddressManager.getInstance(RuntimeEnvironment.getApplication());
        configHost = FundApiUrls.appConfigHost;
    }

    @After
    public void restoreConfigHost() {
        FundApiUrls.appConfigHost = configHost;
    }

    private static LinearLayout firstTabRows() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Routing through the link also checks that the page name maps to this activity;
        // Robolectric only records the start, and the intent is read back next.
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + LinkRouter.PAGE_BIG_DATA_LIST, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<FundMarketChildPageTacticsActivity> controller =
                Robolectric.buildActivity(FundMarketChildPageTacticsActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundMarketChildPageTacticsActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the fragment whose arguments give position 0. Fragments without arguments, or
        // without the key (read as -1), are skipped; if several match, the last one wins.
        Fragment first = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("position", -1) == 0) {
                first = f;
            }
        }
        // instanceof on null is false, so this also fails when no fragment has position 0.
        assertTrue(first instanceof FundBigDataFragment);
        LinearLayout rows = (LinearLayout) first.getView().findViewById(R.id.center_list_panel);
        // Waits until the first row appears or 30 seconds pass, idling the main looper every 50 ms
        // so the reply's callback can add rows. A timeout leaves zero rows for the count assert to
        // report.
        long end = System.currentTimeMillis() + 30000;
        while (rows.getChildCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rows;
    }

    @Test
    public void theFirstTabListsEveryRowOfTheStandIn() throws Exception {
        // The host is set before the page opens, so its request goes to the test server.
        FundApiUrls.appConfigHost = StubServer.shared().baseUrl() + "/appconfig/";
        LinearLayout rows = firstTabRows();
        // Three lists, each followed by its divider.
        assertEquals(6, rows.getChildCount());
        // Rows alternate between list and divider, so the lists sit at even indexes 0, 2 and 4.
        assertEquals("近一年收益榜", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_right_top)).getText().toString());
        assertEquals("回撤控制榜", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_right_top)).getText().toString());
        assertEquals("新能源主题", ((TextView) rows.getChildAt(4).findViewById(R.id.tv_right_top)).getText().toString());
    }
}
