/*
 * Opens the multi-fund trade-password activity twice through one helper, first with an amount and
 * a context id and then with a bare intent. For each it checks the conversion name and how the
 * amount is formatted. The login switch is turned on in the test and put back after it.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import static org.junit.Assert.assertEquals;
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
 * The trade-password page of a smart multi-fund conversion, opened by intent with the amount its
 * confirm page hands on ("FundAmount"): it shows the conversion and the amount in shares with two
 * decimals and thousands separators; without an amount it shows 0.00.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashMultTransferPwdActivityTest {

    /**
     * Read at construction, before the test logs in, so logOut can restore the static flag.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * setup() drives the activity through create, start and resume. The theme has to be set on the
     * activity before that, and idling the main looper afterwards runs anything the page posted.
     */
    private FundCashMultTransferPwdActivity open(Intent intent) {
        ActivityController<FundCashMultTransferPwdActivity> controller = Robolectric.buildActivity(FundCashMultTransferPwdActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashMultTransferPwdActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void theConversionAndItsAmountAreShown() {
        // Granted on the application's shadow before any activity starts, so permission checks
        // made during setup find these permissions granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundCashMultTransferPwdActivity.class)
                .putExtra("FundAmount", "1234.5").putExtra("contextId", "ctx-1");
        FundCashMultTransferPwdActivity page = open(intent);

        assertEquals("智能转换", ((TextView) page.findViewById(R.id.name)).getText().toString());
        // "1234.5" is given two decimals, 1234.50, and then thousands grouping, which gives
        // "1,234.50".
        assertEquals("1,234.50", ((TextView) page.findViewById(R.id.sum)).getText().toString());

        // A second activity in the same test. The login is still on from above, but the intent has
        // no "FundAmount" extra, so the sum shows 0.00.
        FundCashMultTransferPwdActivity empty = open(new Intent(RuntimeEnvironment.getApplication(), FundCashMultTransferPwdActivity.class));
        assertEquals("0.00", ((TextView) empty.findViewById(R.id.sum)).getText().toString());
    }
}
