/*
 * Checks that the request try-out page shows its log row and device code only while
 * FundConst.isDebugMode is true. The flag is read again on resume, not just once at creation. The
 * test flips the static flag around a pause and resume, and the finally block restores the old
 * value, so a failed assertion cannot leave debug mode on for other tests.
 */
package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.FundConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The request try-out page, which the fund search opens for the word "rxtest": laid out as the
 * about page (title 关于我们); its log row and device code show only in debug mode, checked on resume.
 */
@RunWith(RobolectricTestRunner.class)
public class FundRxTestActivityTest {

    @Test
    public void theLogRowShowsOnlyInDebugMode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Saved because isDebugMode is one static flag shared by every test in the run.
        boolean debugBefore = FundConst.isDebugMode;
        try {
            FundConst.isDebugMode = false;
            // The intent names the class by string, so the test also checks that this name still
            // points at the page.
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    "com.elveza.android.fund.fundmore.activity.FundRxTestActivity");
            ActivityController<FundRxTestActivity> controller = Robolectric.buildActivity(FundRxTestActivity.class, intent);
            controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            FundRxTestActivity page = controller.setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            // The page reuses the about-page layout, so its title bar carries the about page's
            // title.
            assertEquals("关于我们", ((GTitleBar) page.findViewById(R.id.TitleBar)).getTitleName());
            // With debug mode off at setup, both debug views must be fully gone, not merely
            // invisible.
            assertEquals(View.GONE, page.findViewById(R.id.log).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.tv_identify).getVisibility());

            FundConst.isDebugMode = true;
            // Setup ran onResume once with the flag off; pausing and resuming runs it again now
            // that the flag is on, which is what makes the views appear.
            controller.pause().resume();
            assertEquals(View.VISIBLE, page.findViewById(R.id.log).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.tv_identify).getVisibility());
        } finally {
            // Restored even when an assertion throws, since the flag outlives this test.
            FundConst.isDebugMode = debugBefore;
        }
    }
}
