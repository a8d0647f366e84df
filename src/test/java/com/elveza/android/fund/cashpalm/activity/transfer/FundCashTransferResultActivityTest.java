/*
 * Checks that the conversion result page lays out four header rows when it is started with a
 * transfer reply parsed by Gson and the two fund names as intent extras. The right-hand texts of
 * those rows must give the fund out, the fund in and the shares. The test grants permissions and
 * logs in before building the activity. It sets the AppCompat theme before setup inflates the
 * layout, then drains the main looper so posted work has run before the rows are read. The static
 * login and newcomer flags are captured when the instance is built and put back afterwards.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.cashpalm.activity.FundCashHmUserFragment;
import com.elveza.android.fund.cashpalm.bean.FundCashTransferBean;
import com.elveza.android.fund.ui.FundResultHeaderView;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The result page of a cash-account conversion, opened with the reply the conversion received and
 * the two funds: its rows name the conversion, the fund out, the fund in and the shares.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashTransferResultActivityTest {

    /**
     * Read when JUnit builds the test instance, before the test logs in, so restore returns the
     * static flag to its earlier value.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final boolean newComerBefore = FundCashHmUserFragment.isNewComer;

    @After
    public void restore() {
        // The stored login is cleared through the manager first, and the static flag is assigned
        // last, so the captured value is what remains.
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
        FundCashHmUserFragment.isNewComer = newComerBefore;
    }

    @Test
    public void theRowsNameBothFundsAndTheShares() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        // Only the amount and status are given. The amount 2500 must come out in the fourth row as
        // 2,500.00 with the share unit: two decimals and a thousands separator.
        FundCashTransferBean result = new Gson().fromJson("{\"ApplyAmount\":\"2500\",\"Status\":0}", FundCashTransferBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundCashTransferResultActivity.class)
                .putExtra("transferResult", result).putExtra("FundOutName", "示例货币A").putExtra("FundInName", "示例货币B");
        ActivityController<FundCashTransferResultActivity> controller = Robolectric.buildActivity(FundCashTransferResultActivity.class, intent);
        // The theme is set on the not-yet-created activity because setup runs onCreate, where the
        // layout is inflated.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashTransferResultActivity page = controller.setup().get();
        // Runs everything posted to the main looper during setup, so the rows are filled before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout rows = (LinearLayout) page.findViewById(R.id.f_result_header_container);
        // Row 0 is only counted. Rows 1 to 3 must hold the fund out, the fund in and the shares,
        // in that order.
        assertEquals(4, rows.getChildCount());
        assertEquals("示例货币A", ((FundResultHeaderView) rows.getChildAt(1)).getRightText().getText().toString());
        assertEquals("示例货币B", ((FundResultHeaderView) rows.getChildAt(2)).getRightText().getText().toString());
        assertEquals("2,500.00 份", ((FundResultHeaderView) rows.getChildAt(3)).getRightText().getText().toString());
    }
}
