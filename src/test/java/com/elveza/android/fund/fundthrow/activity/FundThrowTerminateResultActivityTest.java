/*
 * Opens the terminate result page with its extras as strings and reads each preview row's content,
 * then taps the title bar's right button and checks which activity was started next. The amount
 * extra 500 is shown with two decimals and the unit, as 500.00元. @After resets the back stack the
 * page touches.
 */
package com.elveza.android.fund.fundthrow.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The result of ending a plan, opened by intent with the plan's facts (no built file of the first
 * commit opens it): it shows them with the amount in yuan, and its done button goes to the plan
 * home.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowTerminateResultActivityTest {

    /**
     * ActivityBackStack is reached statically, so entries left by this page would carry into later
     * tests in the same run.
     */
    @After
    public void restore() {
        ActivityBackStack.resetStack();
    }

    /**
     * Each preview item holds its own tvPreviewItemContent, so the item is found first and the
     * content is looked up inside it.
     */
    private static String content(FundThrowTerminateResultActivity page, int item) {
        return ((TextView) page.findViewById(item).findViewById(R.id.tvPreviewItemContent)).getText().toString();
    }

    @Test
    public void showsThePlanAndDoneGoesToThePlanHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundThrowTerminateResultActivity.class)
                .putExtra("applytime", "2026-12-17 10:00:00").putExtra("applyworkday", "2026-12-17")
                .putExtra("rationreminder", "计划终止后不再扣款").putExtra("fundname", "示例成长混合")
                .putExtra("chargeperiod", "每月").putExtra("chargedate", "8日").putExtra("amountorvol", "500")
                .putExtra("fundcode", "110011");
        ActivityController<FundThrowTerminateResultActivity> controller = Robolectric.buildActivity(FundThrowTerminateResultActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundThrowTerminateResultActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("示例成长混合", content(page, R.id.pi_fundname));
        assertEquals("8日", content(page, R.id.pi_chargedate));
        assertEquals("500.00元", content(page, R.id.pi_chargeamount));
        assertEquals("计划终止后不再扣款", content(page, R.id.pi_reminder));

        ((GTitleBar) page.findViewById(R.id.title_fund)).getRightButton().performClick();
        assertEquals(FundThrowHomeActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
