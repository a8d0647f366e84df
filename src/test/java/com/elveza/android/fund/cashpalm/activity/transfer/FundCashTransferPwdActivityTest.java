/*
 * Opens the trade-password activity of a single conversion with the extras the conversion page
 * puts: the in and out codes, the in and out names, the account and the amount. It checks that the
 * name line uses the out fund only, that the shares are formatted, and the unit text. The login
 * flag is static and is put back after the test.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The trade-password page of a cash-account conversion, opened with the extras the conversion
 * page puts: it names the fund converted out of and the shares with separators and their unit.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashTransferPwdActivityTest {

    /**
     * Read at construction, before the test logs in, so logOut can restore the static flag.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void namesTheFundOutAndTheShares() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        // The extra keys must match the ones the activity reads, and an amount is given so the sum
        // has something to format.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundCashTransferPwdActivity.class)
                .putExtra("FundIn", "000002").putExtra("FundOut", "000001")
                .putExtra("FundInName", "示例货币B").putExtra("FundOutName", "示例货币A")
                .putExtra("BankAccountNo", "acc-1").putExtra("FundAmount", "23456.7");
        ActivityController<FundCashTransferPwdActivity> controller = Robolectric.buildActivity(FundCashTransferPwdActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashTransferPwdActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Checks that the page stayed open with these extras.
        assertFalse(page.isFinishing());
        // The name line is "转出 " followed by FundOutName, and FundInName does not appear in it.
        assertEquals("转出 示例货币A", ((TextView) page.findViewById(R.id.name)).getText().toString());
        // "23456.7" is padded to two decimals, 23456.70, and grouped by thousands, which gives
        // "23,456.70".
        assertEquals("23,456.70", ((TextView) page.findViewById(R.id.sum)).getText().toString());
        // The unit text starts with a space.
        assertEquals(" 份", ((TextView) page.findViewById(R.id.unit)).getText().toString());
    }
}
