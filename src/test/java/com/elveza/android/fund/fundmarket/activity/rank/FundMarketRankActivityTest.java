/*
 * route() grants permissions, builds a bare Host, routes a fund-page link and returns the intent
 * it would start. Each test then builds the rank screen from that intent. It polls the tagged
 * page's child fragments until the first item fragment has rows. The rank test also checks two
 * expected fund codes, read by reflection, while the fixed-investment test only requires some
 * rows.
 */
package com.elveza.android.fund.fundmarket.activity.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.util.LinkRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The market's ranking screen as the fund pages' link opens it ("rankhome"): it shows the ranking
 * page, whose first tab ranks the funds of the fund market server's stand-in (FundRankStub,
 * fund/netvalues.txt). The fixed-investment link ("fixranklist") opens the same screen on its
 * second page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundMarketRankActivityTest {
    /** The fund pages' base screen, with nothing of its own. */
    public static class Host extends BaseActivity {
    }

    /**
     * Public and static so other tests can reuse it; it fails the test at once if routing started
     * nothing.
     */
    public static Intent route(String page) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        BaseActivity from = controller.setup().get();
        // The page string is appended after the prefix, so it may carry its own query, as both
        // tests pass.
        LinkRouter.routeUrl(from, null, LinkRouter.FUND_PAGE_PREFIX + page, null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    @Test
    public void theRankLinkShowsTheServersFundsRanked() throws Exception {
        // SYLID and FUNDTYPE are passed as query parameters of the rank link; only the target
        // class is asserted here.
        Intent started = route("rankhome?SYLID=Z&FUNDTYPE=all");
        assertEquals(FundMarketRankActivity.class.getName(), started.getComponent().getClassName());
        // Built straight from the routed intent, so the screen sees exactly the extras the router
        // set.
        FundMarketRankActivity page = Robolectric.buildActivity(FundMarketRankActivity.class, started).setup().get();
        FundRankingItemFragment first = null;
        for (int i = 0; i < 200 && (first == null || first.dataList.isEmpty()); i++) {
            // Looked up by tag every round, because the ranking fragment may not be attached yet
            // when setup returns.
            Fragment main = page.getSupportFragmentManager().findFragmentByTag("ranking");
            if (main != null) {
                for (Fragment f : main.getChildFragmentManager().getFragments()) {
                    // Keeps the first ranking item fragment found and ignores later ones of the
                    // same class.
                    if (f instanceof FundRankingItemFragment && first == null) {
                        first = (FundRankingItemFragment) f;
                    }
                }
            }
            Thread.sleep(50);
            // Each round drains the main looper so the asynchronously loaded rows reach the
            // fragment.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(first);
        List<String> codes = new ArrayList<String>();
        // Codes come from each row's public getFCODE through reflection; a row without that method
        // throws NoSuchMethodException.
        for (Object row : first.dataList) {
            Method code = row.getClass().getMethod("getFCODE");
            codes.add((String) code.invoke(row));
        }
        // Checks only that both codes appear, not their position in the ranking.
        assertTrue(codes.toString(), codes.contains("110011") && codes.contains("161725"));
    }

    @Test
    public void theFixedInvestmentLinkOpensTheThrowsPage() throws Exception {
        // Same query as the rank link; only the page name differs.
        Intent started = route("fixranklist?SYLID=Z&FUNDTYPE=all");
        FundMarketRankActivity page = Robolectric.buildActivity(FundMarketRankActivity.class, started).setup().get();
        // The idle lets the screen attach the page chosen from the link before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        // A null here means the fixed-investment link did not bring up the page tagged throw.
        Fragment throwsPage = page.getSupportFragmentManager().findFragmentByTag("throw");
        assertNotNull(throwsPage);
        // its first tab's list is asked for at once: the answer is awaited here, not left to the next test
        FundThrowsItemFragment first = null;
        for (int i = 0; i < 200 && (first == null || first.dataList.isEmpty()); i++) {
            for (Fragment f : throwsPage.getChildFragmentManager().getFragments()) {
                if (f instanceof FundThrowsItemFragment && first == null) {
                    first = (FundThrowsItemFragment) f;
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the arrival of some rows is checked here, not which funds they are.
        assertTrue(first != null && !first.dataList.isEmpty());
    }
}
