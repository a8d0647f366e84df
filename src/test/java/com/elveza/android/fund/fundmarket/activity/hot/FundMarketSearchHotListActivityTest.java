/*
 * Opens the most-searched fund screen through LinkRouter from the application context and builds
 * it from the started intent. It then waits until the first tab's loading board stops loading and
 * returns the panel of rows. UrlConfig.suggestUrl is a static shared setting, so each test saves
 * it before and restores it after. A test that points it elsewhere therefore cannot leak into
 * later tests. The first test checks names, rank numbers and search counts in row order, and the
 * second redirects the URL and expects no rows.
 */
package com.elveza.android.fund.fundmarket.activity.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The most searched funds as their link opens them (LinkRouter: fund://page/searchhotlist): the
 * first tab lists every fund of the search server's stand-in (FundHotSearchStub,
 * fund/hotsearch.txt), most searched first; a failed request leaves the empty board.
 */
@RunWith(RobolectricTestRunner.class)
public class FundMarketSearchHotListActivityTest {
    /**
     * Holds the suggest URL for the length of one test; the field is static, so it must be put
     * back.
     */
    private String suggestUrl;

    @Before
    public void keepSuggestUrl() {
        suggestUrl = UrlConfig.suggestUrl;
    }

    @After
    public void restoreSuggestUrl() {
        UrlConfig.suggestUrl = suggestUrl;
    }

    /**
     * Used by both tests. It returns the rows panel even if loading timed out, so a timeout shows
     * up as a wrong child count rather than an exception.
     */
    private static LinearLayout open() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Routing from the application works here because the shadow records intents started from
        // the application as well as from activities.
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + LinkRouter.PAGE_SEARCH_HOT_LIST, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<FundMarketSearchHotListActivity> controller =
                Robolectric.buildActivity(FundMarketSearchHotListActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundMarketSearchHotListActivity page = controller.setup().get();
        // This first idle runs the work posted during setup, such as attaching the tab fragments,
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment in the support manager is taken as the first tab; if another fragment
        // came first, the cast would throw ClassCastException.
        FundMarketSearchHotListFragment first = (FundMarketSearchHotListFragment) page.getSupportFragmentManager().getFragments().get(0);
        FundRefreshView board = (FundRefreshView) first.getView().findViewById(R.id.loading_board);
        // Waits only while the board reports loading, up to 200 rounds of 50 ms, so a success and
        // a failure both end the wait.
        for (int i = 0; i < 200 && board.isLoading(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (LinearLayout) first.getView().findViewById(R.id.center_list_panel);
    }

    @Test
    public void theFirstTabRanksEveryFundByItsSearches() throws Exception {
        LinearLayout rows = open();
        // Seven funds, each followed by its divider, then the footer tip.
        assertEquals(15, rows.getChildCount());
        // Child 0 is the top fund. Its rank reads 1 and its count 12040, which shows the list is
        // ordered by searches, highest first.
        assertEquals("招商中证白酒指数", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_fund_name)).getText().toString());
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());
        assertEquals("12040", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_search_count)).getText().toString());
        // Funds sit at even indices because each is followed by its divider. Index 2 is the second
        // fund, index 12 the seventh and last, and index 14 the footer.
        assertEquals("易方达蓝筹精选混合", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_fund_name)).getText().toString());
        assertEquals("华夏现金增利货币A", ((TextView) rows.getChildAt(12).findViewById(R.id.tv_fund_name)).getText().toString());
    }

    @Test
    public void aFailedRequestLeavesTheListEmpty() throws Exception {
        // A loopback port where nothing listens: the connection is refused.
        UrlConfig.suggestUrl = "http://127.0.0.1:9/";
        LinearLayout rows = open();
        // After a refused connection not even the footer tip is added, so the count is zero.
        assertEquals(0, rows.getChildCount());
    }
}
