/*
 * Opens the auto-recovery page with the logged-in flag set and a plan whose only set field is its
 * trigger index. It then checks the title, the prefilled index and the result left by the title
 * bar's left button. No user object is set, only the flag. @After clears the flag and restores the
 * static value captured when the test instance was built.
 */
package com.elveza.android.fund.fundthrow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The auto-recovery condition of a paused plan, as the plan detail opens it (the plan under "plan",
 * for result 222): the plan's trigger index is in the input, and 取消 answers 222 without success.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowDetailRecoveryActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void showsThePlansTriggerAndCancelAnswersNoSuccess() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(app, true);
        InvestmentPlanDetail plan = new InvestmentPlanDetail();
        // The field shows this value as "3500.0", so the page writes the number in decimal form
        // rather than as an integer.
        plan.TriggerIndexValue = 3500;
        Intent intent = new Intent(app, FundThrowDetailRecoveryActivity.class).putExtra("plan", plan);
        ActivityController<FundThrowDetailRecoveryActivity> controller = Robolectric.buildActivity(FundThrowDetailRecoveryActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // setup() runs the whole create-to-visible sequence, and idling the main looper then runs
        // anything the page posted while starting.
        FundThrowDetailRecoveryActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        GTitleBar title = (GTitleBar) page.findViewById(R.id.title_fund);
        assertEquals("设置自动恢复条件", title.getTitleName());
        assertEquals("3500.0", ((TextView) page.findViewById(R.id.et_index)).getText().toString());

        // The left button must finish the page with result code 222. getBooleanExtra defaults to
        // true here, so a false result proves the page put an explicit success=false extra into
        // its result intent.
        title.getLeftButton().performClick();
        ShadowActivity shadow = shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(222, shadow.getResultCode());
        assertFalse(shadow.getResultIntent().getBooleanExtra("success", true));
    }
}
