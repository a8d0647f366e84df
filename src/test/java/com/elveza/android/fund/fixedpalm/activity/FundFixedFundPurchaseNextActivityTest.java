/*
 * Logs in a Customer with a fixed number, captures the prior login state at construction, and
 * restores it afterwards. The test opens the pay-method page with a FixedFundChooseData extra and
 * registers the page with EmNetManager before setup. It polls until the balance text is filled in,
 * then checks which radio button is chosen. Finally it clicks next and inspects the PAYMENT and
 * BANK_LIST extras of the intent the page started.
 */
package com.elveza.android.fund.fixedpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elveza.android.fund.activity.indexpalm.FundIndexPurchasePayActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.FixedFundChooseData;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.net.EmNetManager;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The pay-method page of a fixed-term purchase, opened with the chosen fund: it sums the cash-bag
 * balance of the customer's pay accounts (fund/paybanks.txt through the trade server's stand-in),
 * preselects the cash bag when there is money in it, and "next" hands the cash-bag cards to the
 * pay page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFixedFundPurchaseNextActivityTest {

    /**
     * Read when JUnit builds the instance, before logIn alters them, so logOut can restore both.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();

    /**
     * Returns a fixed customer number in place of the value the app would read for the stored
     * user.
     */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
        // The static flag is written after setHasLogined, so it ends at its captured value
        // whatever that call sets.
        AccountManager.getInstance().setUser(userBefore);
    }

    @Test
    public void showsTheCashBagBalanceAndHandsItsCardsOn() throws Exception {
        FixedFundChooseData chosen = new FixedFundChooseData();
        chosen.setFundCode("000197");
        chosen.setFundName("示例定期宝30天");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundFixedFundPurchaseNextActivity.class)
                .putExtra("FixedFundChooseData", chosen);
        ActivityController<FundFixedFundPurchaseNextActivity> controller =
                Robolectric.buildActivity(FundFixedFundPurchaseNextActivity.class, intent);
        // Set before setup() so onCreate inflates the layout under the AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // The page asks in onCreate, before its listener would be added in onResume.
        EmNetManager.getInstance().registerListener(controller.get());
        FundFixedFundPurchaseNextActivity page = controller.setup().get();
        assertEquals("示例定期宝30天（000197）", ((TextView) page.findViewById(R.id.tv_codeandname)).getText().toString());

        TextView balance = (TextView) page.findViewById(R.id.tv_hqb_balancetext);
        // Up to 200 rounds of 50 ms, about 10 s, until the balance text is non-empty. Each idle
        // runs whatever the reply handler posted to the main thread.
        for (int i = 0; i < 200 && balance.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("可用余额:20000.00元", balance.getText().toString());
        // With money in the cash bag, its radio button is preselected, the card button is not, and
        // next is enabled.
        assertTrue(((RadioButton) page.findViewById(R.id.radio_HQB)).isChecked());
        assertFalse(((RadioButton) page.findViewById(R.id.radio_bankCard)).isChecked());
        assertTrue(page.findViewById(R.id.button_next).isEnabled());

        page.findViewById(R.id.button_next).performClick();
        // Robolectric records the intent passed to startActivity; this returns it, or null if none
        // was started, which would fail on the next line.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FundIndexPurchasePayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("800", next.getStringExtra("PAYMENT"));
        // BANK_LIST arrives as a serializable ArrayList. Exactly one entry is expected, and the
        // cast to BankInfo would throw if it held another type.
        ArrayList<?> cards = (ArrayList<?>) next.getSerializableExtra("BANK_LIST");
        assertEquals(1, cards.size());
        assertEquals("880012345001", ((BankInfo) cards.get(0)).getAccountNo());
    }
}
