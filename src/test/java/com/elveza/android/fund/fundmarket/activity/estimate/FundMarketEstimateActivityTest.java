/*
 * Routes a fund-page link from a bare host screen and checks the intent that would be started. It
 * then builds the estimate screen from that same intent and polls until its first estimate tab has
 * rows. The host exists only so LinkRouter has a BaseActivity to start from, and Robolectric's
 * shadow records the started intent instead of launching it. Rows are read by reflection through
 * getFCODE, so the test is not tied to the row class. Rows arrive asynchronously through the main
 * looper, so the wait sleeps and drains it up to 200 times, about ten seconds.
 */
package com.elveza.android.fund.fundmarket.activity.estimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundmarket.R;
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
 * The market's estimate screen as the fund pages' link opens it ("estimatelist", its period as "periodtype"): its first tab lists the estimated funds of the fund market server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FundMarketEstimateActivityTest {
    /** The fund pages' base screen, with nothing of its own. */
    public static class Host extends BaseActivity {
    }

    @Test
    public void theLinkOpensTheScreenWithTheServersFunds() throws Exception {
        // Grants these permissions before any screen is built, so a permission check made by the
        // fund pages passes under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        // The theme must be set before setup, because AppCompat views need an AppCompat theme when
        // the layout inflates in onCreate.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        BaseActivity from = controller.setup().get();
        // The link's SYLID query value is expected to reach the new screen as its periodtype
        // extra, which the assertions below check.
        LinkRouter.routeUrl(from, null, LinkRouter.FUND_PAGE_PREFIX + "estimatelist?SYLID=Z", null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FundMarketEstimateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Z", started.getStringExtra("periodtype"));

        // setup() drives the screen through create, start and resume, so its main fragment is
        // attached by the time it is looked up.
        FundMarketEstimateActivity page = Robolectric.buildActivity(FundMarketEstimateActivity.class, started).setup().get();
        Fragment main = page.getSupportFragmentManager().findFragmentById(R.id.estimate_fragment);
        assertTrue(main instanceof FundEstimateMainFragment);
        FundEstimateItemFragment first = null;
        // Stops as soon as the first item fragment is found and its dataList holds rows; otherwise
        // it gives up after 200 rounds and the assertions fail.
        for (int i = 0; i < 200 && (first == null || first.dataList.isEmpty()); i++) {
            for (Fragment f : main.getChildFragmentManager().getFragments()) {
                // The first == null test keeps the first matching child fragment, so later tabs of
                // the same type never replace it.
                if (f instanceof FundEstimateItemFragment && first == null) {
                    first = (FundEstimateItemFragment) f;
                }
            }
            Thread.sleep(50);
            // Draining the main looper delivers any response that was posted back to it during the
            // sleep.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(first);
        List<String> codes = new ArrayList<String>();
        // getFCODE is looked up on each row's runtime class, so any row type with that public
        // method works; a row without it throws NoSuchMethodException.
        for (Object row : first.dataList) {
            Method code = row.getClass().getMethod("getFCODE");
            codes.add((String) code.invoke(row));
        }
        // Only the presence of the two codes is checked, not the row order or count; the code list
        // is the failure message.
        assertTrue(codes.toString(), codes.contains("110011") && codes.contains("161725"));
    }
}
