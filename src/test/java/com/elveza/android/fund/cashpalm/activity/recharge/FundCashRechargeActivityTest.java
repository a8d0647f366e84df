/*
 * Saves a one-fund list that carries a 100 minimum. It then opens the single-fund recharge with an
 * intent that names the fund only by its code and name, and waits for the customer's card to load.
 * The assertions check that the name and code reach the header and that a card ending 9876 is
 * shown. They also check that the money input's minimum is 100, a value the intent never carries.
 * Login and the current user are swapped in before the test and restored after it.
 */
package com.elveza.android.fund.cashpalm.activity.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.ui.FundInputMoneyView;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * The cash bag's recharge of one fund as the transfer-in list's buy button opens it
 * (FundCashRechargeAdapter: the fund's code and name under KEY_SELECTED_FUND), for a logged-in
 * customer (880012345) whose cards the stand-in keeps (FundCashRechargeStub: fund/paybanks.txt):
 * the page takes the fund from the fund list (its least amount) and picks the customer's card.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashRechargeActivityTest {

    /**
     * Captured at construction, before logIn() changes it, for logOut() to write back.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Application app;

    /** The app keeps the customer number encrypted by a native library the JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(app, true);
        // The Customer subclass makes any request for the user's customer number return 880012345.
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * Depth-first flattening in which each TextView adds its text and a bar, and any view that is
     * neither a TextView nor a group adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void theBuyButtonOpensTheRechargeWithTheListsMinimumAndTheCustomersCard() throws Exception {
        FundInfo listed = new FundInfo();
        listed.setCode("000009");
        listed.setName("示例货币A");
        // Only this saved entry carries the minimum purchase. The picked fund below has only a
        // code and a name, so the page's minimum of 100 has to come from matching code 000009 in
        // the saved list.
        listed.setMinShengou(100);
        ArrayList<FundInfo> funds = new ArrayList<FundInfo>();
        funds.add(listed);
        FundDatabase.saveFundList(app, funds, "1");
        FundInfo picked = new FundInfo();
        picked.setCode("000009");
        picked.setName("示例货币A");
        // The fund goes in as a Serializable extra under the same key that the transfer-in list's
        // buy button uses.
        Intent started = new Intent(app, FundCashRechargeActivity.class)
                .putExtra(FundConst.SelectedTypeKeys.KEY_SELECTED_FUND, picked);

        ActivityController<FundCashRechargeActivity> controller = Robolectric.buildActivity(FundCashRechargeActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashRechargeActivity page = controller.setup().get();
        View cards = page.findViewById(R.id.layout_bankCard);
        // Waits up to about five seconds (100 rounds of 50 ms) for the card's last digits, running
        // main-thread work after each sleep.
        for (int i = 0; i < 100 && !texts(cards).contains("9876"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("示例货币A", ((TextView) page.findViewById(R.id.textview_fundName)).getText().toString());
        assertEquals("000009", ((TextView) page.findViewById(R.id.textview_fundCode)).getText().toString());
        assertTrue(texts(cards), texts(cards).contains("9876"));
        // The minimum read back from the money input is compared with a tolerance of 0.001.
        assertEquals(100.0, ((FundInputMoneyView) page.findViewById(R.id.fundInputMoneyView)).getdMinValue(), 0.001);
    }
}
