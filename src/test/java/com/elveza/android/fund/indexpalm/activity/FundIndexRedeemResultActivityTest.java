/*
 * Builds the redemption result page from an intent carrying the redemption extras while an account
 * is marked logged in, lets the main looper run, then reads the shown fields and clicks the title
 * bar's right button. The login flag is set before the page is built and is put back after each
 * test, so the page starts as logged in and later tests see the flag as it was before.
 */
package com.elveza.android.fund.indexpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.indexpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The index-fund redemption result, opened with the extras the redemption preview puts from the
 * server's reply: it shows the application time, fund, shares and the expected arrival with the
 * recharge note; "完成" goes to the index-fund home.
 */
@RunWith(RobolectricTestRunner.class)
public class FundIndexRedeemResultActivityTest {

    /**
     * Read when JUnit creates the test instance, before the test changes the flag. JUnit makes a
     * new instance for each test method, so each test captures its own earlier value for logOut to
     * write back.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        // The static flag is written last, so whatever setHasLogined does to it, the value from
        // before the test is what remains.
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void showsTheApplicationAndDoneGoesToTheIndexHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric denies any permission the test has not granted, so these are granted up
        // front for checks the page may make while it starts.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Set before the page is created, because the whole lifecycle runs inside setup below.
        AccountManager.getInstance().setHasLogined(app, true);
        Intent intent = new Intent(app, FundIndexRedeemResultActivity.class)
                .putExtra("fundName", "示例指数A").putExtra("applyAmount", "1000.00")
                .putExtra("applyTime", "2026-12-16 14:30").putExtra("applyWorkDay", "T日")
                .putExtra("upperShare", "1,050.00元").putExtra("exceptConfirmTime", "预计12月18日到账")
                .putExtra("RedeemForRecharge", "null");
        ActivityController<FundIndexRedeemResultActivity> controller = Robolectric.buildActivity(FundIndexRedeemResultActivity.class, intent);
        // The theme must be set on the activity before setup creates it, or the AppCompat layout
        // will not inflate.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundIndexRedeemResultActivity page = controller.setup().get();
        // Runs the tasks posted to the main looper during start-up, so the fields are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2026-12-16 14:30", ((TextView) page.findViewById(R.id.txt_confirm_date)).getText().toString());
        assertEquals("T日", ((TextView) page.findViewById(R.id.txt_confirm_workday)).getText().toString());
        assertEquals("示例指数A", ((TextView) page.findViewById(R.id.txt_confirm_name)).getText().toString());
        // The applyAmount extra "1000.00" is expected here with the 份 suffix, while the upperShare
        // extra is never asserted.
        assertEquals("1000.00份", ((TextView) page.findViewById(R.id.txt_confirm_share)).getText().toString());
        // A "null" recharge note from the server is left out.
        assertEquals("预计12月18日到账", ((TextView) page.findViewById(R.id.txt_confirm_predict_time)).getText().toString());

        GTitleBar titleBar = (GTitleBar) page.findViewById(R.id.title_fund);
        assertEquals("完成", titleBar.getRightButton().getText().toString());
        // The click is expected to start the index home and finish this page.
        // getNextStartedActivity returns the intent Robolectric recorded for that start.
        titleBar.getRightButton().performClick();
        assertEquals(FundIndexPalmHomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
