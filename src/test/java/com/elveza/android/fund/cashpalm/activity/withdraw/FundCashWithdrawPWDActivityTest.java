/*
 * Checks how the withdrawal's trade-password page renders the extras it is started with. The fund
 * name goes into its own text view. The Vol string is reformatted with a thousands separator and
 * two decimals beside the yuan unit. Each test logs in before and logs out after. The shared open
 * helper builds, themes, sets up and drains the looper, so the text views are final when they are
 * read.
 */
package com.elveza.android.fund.cashpalm.activity.withdraw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The trade-password page of a cash-account withdrawal, opened by intent with what the withdraw
 * page hands on: the fund's name and the amount in yuan with two decimals; without a name the
 * name row is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashWithdrawPWDActivityTest {

    /**
     * Holds the static login flag as it stood before this instance's test, for logOut to restore.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @Before
    public void logIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * Applies the AppCompat theme before setup inflates the layout, then idles the main looper so
     * work posted in onCreate has run before the caller reads any view.
     */
    private FundCashWithdrawPWDActivity open(Intent intent) {
        ActivityController<FundCashWithdrawPWDActivity> controller = Robolectric.buildActivity(FundCashWithdrawPWDActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashWithdrawPWDActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void theFundAndTheAmountInYuanAreShown() {
        // 1234.5 must become 1,234.50: the comma groups thousands and the fraction is padded to
        // two places. IsFast is passed, but no assertion here depends on it.
        FundCashWithdrawPWDActivity page = open(new Intent(RuntimeEnvironment.getApplication(), FundCashWithdrawPWDActivity.class)
                .putExtra("FundName", "示例货币A").putExtra("Vol", "1234.5").putExtra("IsFast", true));

        assertEquals("示例货币A", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertEquals("1,234.50", ((TextView) page.findViewById(R.id.sum)).getText().toString());
        assertEquals(" 元", ((TextView) page.findViewById(R.id.unit)).getText().toString());
    }

    @Test
    public void withoutAFundNameTheNameRowIsHidden() {
        // Only Vol is given, so there is no FundName. 80 is padded to 80.00, which shows the
        // two-decimal rule also holds for whole numbers.
        FundCashWithdrawPWDActivity page = open(new Intent(RuntimeEnvironment.getApplication(), FundCashWithdrawPWDActivity.class)
                .putExtra("Vol", "80"));

        assertEquals(View.GONE, page.findViewById(R.id.name).getVisibility());
        assertEquals("80.00", ((TextView) page.findViewById(R.id.sum)).getText().toString());
    }
}
