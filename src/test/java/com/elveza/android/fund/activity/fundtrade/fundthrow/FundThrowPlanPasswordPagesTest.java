/*
 * Tests the plan suspend, recover, end and change-preview pages, opened with the same plan extras.
 * For each page it checks four preview rows, then clicks confirm with no password and expects a
 * showing dialog and no started activity. The open helper grants permissions, sets the theme, runs
 * setup and idles the looper. The shared assertion helper holds the checks that apply to every
 * page. Login state is static and is set and restored around each test.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.R;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.bean.user.User;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The old plan pages' suspend, recover, end and change-preview pages, opened with the plan as the plan's detail
 * page hands it on: each shows the plan, its amount rounded to fen; confirming without a password
 * asks for it and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowPlanPasswordPagesTest {

    /**
     * Captured per test instance before logIn runs, so logOut restores the flag as it was.
     */
    private final boolean loggedInBefore = LoginActivity.bHasLogined;
    private final User userBefore = FundApp.mUser;

    /** The old trade pages read the signed-in customer 880012345 from FundApp.mUser. */
    @Before
    public void logIn() {
        User customer = new User();
        customer.setUID("880012345");
        // Unlike the preview tests, the customer also carries both tokens, which these pages read
        // from the static user.
        customer.setcToken("ctoken-880012345");
        customer.setuToken("utoken-880012345");
        FundApp.mUser = customer;
        LoginActivity.bHasLogined = true;
    }

    @After
    public void logOut() {
        // Restores the static flag and user after every test, pass or fail.
        LoginActivity.bHasLogined = loggedInBefore;
        FundApp.mUser = userBefore;
    }

    /**
     * nextChargeDate is null for pages that do not show a next charge date. putExtra stores the
     * null as it is.
     */
    private static <T extends Activity> T open(Class<T> type, String nextChargeDate) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("fundname", "示例白酒指数").putExtra("fundcode", "161725").putExtra("chargetype", "银行卡支付")
                .putExtra("payaccount", "示例银行|6222000011112222").putExtra("chargeperiod", "每月")
                .putExtra("chargedate", "8日").putExtra("chargeamount", "500.456").putExtra("BusinSerialNo", "RP20261101001")
                .putExtra("nextchargedate", nextChargeDate);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The theme is set before setup() calls onCreate.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        T page = controller.setup().get();
        // Runs work posted during creation, so the rows are filled before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Reads the content text of a preview row. A missing id makes the cast of null throw.
     */
    private static String content(Activity page, int row) {
        return ((TextView) page.findViewById(row).findViewById(R.id.tvPreviewItemContent)).getText().toString();
    }

    private static void showsThePlanAndAsksForThePassword(Activity page) {
        assertEquals("示例白酒指数", content(page, R.id.pi_fundname));
        assertEquals("示例银行|6222000011112222", content(page, R.id.pi_payaccount));
        assertEquals("8日", content(page, R.id.pi_chargedate));
        assertEquals("500.46元", content(page, R.id.pi_chargeamount));

        // Confirm is clicked with the password field left empty.
        page.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the most recent dialog, or null. Any showing dialog passes,
        // because its text is not checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void suspendPage() {
        // The suspend page needs no next charge date.
        showsThePlanAndAsksForThePassword(open(FundThrowSuspendActivity.class, null));
    }

    @Test
    public void recoverPage() {
        // The recover page is opened with the same extras as the suspend page.
        showsThePlanAndAsksForThePassword(open(FundThrowRecoverActivity.class, null));
    }

    @Test
    public void terminatePage() {
        // The end page is opened with the same extras as the suspend page.
        showsThePlanAndAsksForThePassword(open(FundThrowTerminateActivity.class, null));
    }

    @Test
    public void modifyPreviewPage() {
        // Only the change preview receives a next charge date, which it shows in its own row.
        Activity page = open(FundThrowModifyPreviewActivity.class, "2027-01-08");
        assertEquals("2027-01-08", content(page, R.id.pi_nextchagedate));
        // The shared checks run after the extra row has been checked.
        showsThePlanAndAsksForThePassword(page);
    }
}
