/*
 * Opens the optimised-fund page by its link and checks the module it draws from a local test
 * server, once with a reachable config URL and once with a refused connection. Each test points
 * the static config URL at the server. Then open() routes the link, builds the started intent into
 * an activity and pumps the main looper until the loading board stops loading. The @Before and
 * @After pair saves that static URL and puts it back, so one test's change does not carry into
 * later tests.
 */
package com.elveza.android.fund.centralis.activity.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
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
 * The optimised-fund page as its link opens it (LinkRouter: fund://page/optimizefund): the modules
 * come from the config server's stand-in (FundOptimizationStub, fund/optimization.txt, picked by
 * the app's name); the page shows the module's head and one row for each fund; a failed request
 * leaves the error board.
 */
@RunWith(RobolectricTestRunner.class)
public class FundMarketChildPageOptiFundActivityTest {
    private String configUrl;

    @Before
    public void keepConfigUrl() {
        configUrl = UrlConfig.appConfigUrl;
    }

    @After
    public void restoreConfigUrl() {
        UrlConfig.appConfigUrl = configUrl;
    }

    private static FundMarketChildPageOptiFundActivity open() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The page is reached through the router, not an intent built by hand, so the page name's
        // mapping to this activity is tested too.
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + "optimizefund", null);
        // Robolectric does not launch the activity on startActivity; it only records the intent,
        // which is read back here and built by hand.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<FundMarketChildPageOptiFundActivity> controller =
                Robolectric.buildActivity(FundMarketChildPageOptiFundActivity.class, started);
        // The theme is set before setup(), because setup() runs onCreate and the layout is
        // inflated there with this theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundMarketChildPageOptiFundActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FundRefreshView board = (FundRefreshView) page.findViewById(com.elveza.android.fund.cashpalm.R.id.loading_board);
        // The request finishes off the main thread, so each round sleeps 50 ms and idles the main
        // looper to deliver the reply. The loop gives up after 200 rounds, about 10 seconds, and
        // the asserts then report whatever the page shows.
        for (int i = 0; i < 200 && board.isLoading(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void theModuleShowsItsHeadAndOneRowForEachFund() throws Exception {
        UrlConfig.appConfigUrl = StubServer.shared().baseUrl() + "/appconfig/";
        FundMarketChildPageOptiFundActivity page = open();
        // Head texts come from the module returned for this app; any change to the server's file
        // changes these expected strings.
        assertEquals("优选基金", ((TextView) page.findViewById(R.id.top_tv_1)).getText().toString());
        assertEquals("精选各类好基", ((TextView) page.findViewById(R.id.top_tv_2)).getText().toString());
        assertEquals("按业绩与风控挑出的基金  查看更多",
                ((TextView) page.findViewById(R.id.top_title_ds)).getText().toString());
        // Two funds, each followed by its divider.
        LinearLayout rows = (LinearLayout) page.findViewById(R.id.center_list_panel);
        assertEquals(4, rows.getChildCount());
        // Rows alternate between fund and divider, so the funds sit at indexes 0 and 2.
        assertEquals("示例纯债A", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_right_top)).getText().toString());
        assertEquals("近一年回撤低于2%", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_bottom)).getText().toString());
        assertEquals("示例沪深300指数", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_right_top)).getText().toString());
        // A page that loaded hides its loading board.
        assertEquals(View.GONE, page.findViewById(com.elveza.android.fund.cashpalm.R.id.loading_board).getVisibility());
    }

    @Test
    public void aFailedRequestLeavesTheErrorBoard() throws Exception {
        // A loopback port where nothing listens: the connection is refused.
        UrlConfig.appConfigUrl = StubServer.shared().baseUrl().replaceFirst(":\\d+$", ":1") + "/appconfig/";
        FundMarketChildPageOptiFundActivity page = open();
        // After the connection is refused, the board stays visible and the list panel gets no
        // rows.
        assertEquals(View.VISIBLE, page.findViewById(com.elveza.android.fund.cashpalm.R.id.loading_board).getVisibility());
        assertEquals(0, ((LinearLayout) page.findViewById(R.id.center_list_panel)).getChildCount());
    }
}
