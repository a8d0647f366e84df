package com.elveza.android.fund.centralis.activity.subaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.util.LinkRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The portfolio theme list as its link opens it (LinkRouter: fund://page/portfoliotopic with the
 * theme as tacticsType); when its filter bar applies the filters, the list loads the group
 * server's ranking of that theme from the stand-in (FundSubAccountStub, fund/composites.txt),
 * sorted by the bar's term (buyers).
 */
@RunWith(RobolectricTestRunner.class)
public class FundSubAccTypeListActivityTest {

    @Test
    public void appliedFiltersLoadTheRanking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + "portfoliotopic?tacticsType=102", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("102", started.getStringExtra("tacticsType"));
        ActivityController<FundSubAccTypeListActivity> controller =
                Robolectric.buildActivity(FundSubAccTypeListActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundSubAccTypeListActivity page = controller.setup().get();
        FundSubAccTypeListFragment list = (FundSubAccTypeListFragment) page.getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        page.onFilterApplied(true);
        for (int i = 0; i < 200 && list.rankItems.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The theme's portfolios (not the one of theme 101 alone), by buyers, most first.
        assertEquals(3, list.rankItems.size());
        assertEquals("稳健增长组合", list.rankItems.get(0).getSubAccountName());
        assertEquals("均衡配置组合", list.rankItems.get(1).getSubAccountName());
        assertEquals("积极进取组合", list.rankItems.get(2).getSubAccountName());
    }
}
