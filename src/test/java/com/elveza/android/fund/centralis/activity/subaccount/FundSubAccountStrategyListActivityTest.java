/*
 * Opens the portfolio sales list by its link and waits for the ranking fragment to fill its data
 * list from a local test server. Each test routes the link, builds the started intent into an
 * activity and reports window focus. It then idles the main looper in 50 ms steps, at most 200,
 * until dataList is no longer empty. One test sends risk type 2 and checks the order; the other
 * leaves out the risk type and checks only that something loads.
 */
package com.elveza.android.fund.centralis.activity.subaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundSubAccRankItemBean;
import com.elveza.android.fund.util.LinkRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The portfolio sales list as its link opens it (LinkRouter: fund://page/PortfoliosSales with the
 * risk type and title): the ranking of that risk type comes from the fund group server's stand-in
 * (FundSubAccountStub, fund/composites.txt), sorted by the day change.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSubAccountStrategyListActivityTest {
    @Test
    public void theRankingListsThePortfolios() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // PortfoliosLinkType carries the risk type and name carries the title, both as query
        // parameters of the page link.
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + "PortfoliosSales?PortfoliosLinkType=2&name=组合", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<FundSubAccountStrategyListActivity> controller =
                Robolectric.buildActivity(FundSubAccountStrategyListActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundSubAccountStrategyListActivity page = controller.setup().get();
        // Needed before the wait: the loop only watches dataList, so if nothing starts the load it
        // runs its full 10 seconds and the size assert fails.
        controller.windowFocusChanged(true);
        // The ranking fragment is the one in the fragment_highend container of this activity's
        // layout.
        FundSubAccRankFragment ranking = (FundSubAccRankFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_highend);
        for (int i = 0; i < 200 && ranking.dataList.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The risk type 2 portfolios, by day change, highest first.
        assertEquals(2, ranking.dataList.size());
        // dataList holds untyped items, so each is cast to the rank bean to read its name; index 0
        // has the higher day change.
        assertEquals("均衡配置组合", ((FundSubAccRankItemBean) ranking.dataList.get(0)).getSubAccountName());
        assertEquals("稳健增长组合", ((FundSubAccRankItemBean) ranking.dataList.get(1)).getSubAccountName());
    }

    @Test
    public void aLinkWithoutTheRiskTypeListsAllThePortfolios() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The link has no PortfoliosLinkType; the page must still load a ranking and not stay
        // empty.
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + "PortfoliosSales?name=组合", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<FundSubAccountStrategyListActivity> controller =
                Robolectric.buildActivity(FundSubAccountStrategyListActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundSubAccountStrategyListActivity page = controller.setup().get();
        // The first focus loads the header ad and the first page.
        controller.windowFocusChanged(true);
        FundSubAccRankFragment ranking = (FundSubAccRankFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_highend);
        for (int i = 0; i < 200 && ranking.dataList.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only a non-empty list is checked here, with no count or order.
        assertFalse(ranking.dataList.isEmpty());
    }
}
