/*
 * Follows the settings page link through LinkRouter, builds the page from the intent the router
 * started, and checks that the optional-setting and about rows open their pages. The back stack
 * that routing and taps may touch is reset after the test, so its records do not reach other
 * tests.
 */
package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The fund settings page, as the fund's page link "pushtosetting" opens it (LinkRouter): its rows
 * lead on to the self-fund settings and to the about page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSettingsActivityTest {

    @After
    public void restore() {
        // Resets the shared back stack, dropping any records that routing or the row taps pushed.
        ActivityBackStack.resetStack();
    }

    @Test
    public void theSettingsLinkOpensThePageAndItsRowsLeadOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The link is the fund page prefix joined to the push-setting page name; routing from the
        // application context means the started intent is read from the application's shadow.
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + LinkRouter.PAGE_PUSH_SETTING, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FundSettingsActivity.class.getName(), started.getComponent().getClassName());

        // Built from the routed intent, so the page gets exactly the extras the router set.
        ActivityController<FundSettingsActivity> controller = Robolectric.buildActivity(FundSettingsActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundSettingsActivity page = controller.setup().get();
        // Runs any work the page posted during setup before its rows are tapped.
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.f_settings_optional_container).performClick();
        // The self-fund settings page must be the next activity started by the first row.
        assertEquals(FundOptionalRefreshSettingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Taps less than 700 ms apart are dropped as a double tap.
        Thread.sleep(750);
        // Comes after the 750 ms wait above, past the 700 ms double-tap window, so this second tap
        // is not dropped.
        page.findViewById(R.id.f_settings_about_container).performClick();
        assertEquals(FundAboutActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
