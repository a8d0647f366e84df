/*
 * Logs in a Customer with a fixed number and restores the prior login state after the test. The
 * test opens the sale amount page with "fundCode" and "fundName" extras and polls until the
 * out-card RadioGroup has children. It then checks the single card's label and that the first
 * button is checked.
 */
package com.elveza.android.fund.fixedpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.util.BankList;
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
 * The amount page of a fixed-term sale, opened by intent with the held fund ("fundCode",
 * "fundName"; the file of the app that opens it is not built): it lists the cards the sale
 * can pay out to, each with the most it can take, from the fixed-term server's stand-in
 * (fund/fixbags.txt, fund/paybanks.txt), and picks the first.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFixedFundSellNextActivityTest {

    /**
     * Captured before logIn runs, so logOut restores the account state the test found.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();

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
        AccountManager.getInstance().setUser(userBefore);
    }

    @Test
    public void listsThePayoutCardsWithTheirLimit() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundFixedFundSellNextActivity.class)
                .putExtra("fundCode", "000197").putExtra("fundName", "示例定期宝30天");
        ActivityController<FundFixedFundSellNextActivity> controller = Robolectric.buildActivity(FundFixedFundSellNextActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundFixedFundSellNextActivity page = controller.setup().get();
        // Runs work posted during setup; the card list itself arrives later, hence the poll below.
        shadowOf(Looper.getMainLooper()).idle();

        RadioGroup banks = (RadioGroup) page.findViewById(R.id.rdg_out_banks);
        // Up to 200 rounds of 50 ms, about 10 s, until at least one card button is added. The idle
        // runs the posted reply handling.
        for (int i = 0; i < 200 && banks.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, banks.getChildCount());
        RadioButton card = (RadioButton) banks.getChildAt(0);
        // The expected label is built from BankList.getBankName("003"), so the bank name is not
        // spelled out here. Only the " | 9876" tail and the bracketed limit of 3000.00 are fixed.
        assertEquals(BankList.getBankName("003") + " | 9876[最大可取:3000.00元]", card.getText().toString());
        // getCheckedRadioButtonId returns 0, so the first button carries id 0 and is checked. A
        // value of -1 would mean no button is checked.
        assertEquals(0, banks.getCheckedRadioButtonId());
    }
}
