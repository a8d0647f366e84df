/*
 * Builds the second step of a smart recharge straight from an intent that carries an amount, a
 * card and a 200 minimum. It waits for the fund list to fill, then reads that list back as
 * flattened text. One test checks how 120000 is split and which default volume is offered. The
 * other switches to manual entry and types two amounts that add up to the total. Login and the
 * current user are swapped in before each test and put back after it.
 */
package com.elveza.android.fund.cashpalm.activity.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The second step of a smart recharge, opened by intent as the first step's next button opens it
 * (the amount and the picked card): the stand-in (FundCashRechargeStub, fund/hqbintellfunds.txt)
 * splits 120000 over the cash funds in order, each up to its limit, so the page lists the first two
 * funds and not the third. Split by hand, amounts in cents that make the total are accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashMultRechargeNextActivityTest {

    /**
     * Read when the instance is built, before logIn() changes the flag, so logOut() can write back
     * the value from before the test.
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
        // Both the persisted login and the user object are set, because the page may read either
        // of them.
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * Flattens a view tree into text, depth first. Each TextView, including an EditText, adds its
     * text and a bar. A group adds its children's texts in child order, and any other view adds
     * nothing. A row holding a price and a name therefore prints as price|name|, so the expected
     * strings below depend on the layout's order.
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

    /**
     * The card JSON goes through BankInfo's JSONObject constructor and is passed under
     * BankInfo.CLASSNAME. The page is handed back only after await() has seen the first fund's
     * name.
     */
    private FundCashMultRechargeNextActivity open(double amount) throws Exception {
        BankInfo card = new BankInfo(new JSONObject("{\"AccountNo\":\"880012345002\",\"BankCode\":\"003\","
                + "\"BankName\":\"建设银行\",\"BankCardNo\":\"6217000012349876\",\"BankState\":true,\"HasBranch\":true}"));
        Intent started = new Intent(app, FundCashMultRechargeNextActivity.class).putExtra("amountvalue", amount)
                .putExtra(BankInfo.CLASSNAME, card).putExtra("minVol", 200.0);
        ActivityController<FundCashMultRechargeNextActivity> controller = Robolectric.buildActivity(FundCashMultRechargeNextActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashMultRechargeNextActivity page = controller.setup().get();
        await(page, "示例货币A");
        return page;
    }

    /**
     * Polls up to 100 times, 50 ms apart, about five seconds in all. The sleep lets background
     * work finish, and idle() runs whatever that work posted to the main thread. On timeout it
     * returns quietly and leaves the caller's assertions to fail.
     */
    private static void await(FundCashMultRechargeNextActivity page, String text) throws Exception {
        View funds = page.findViewById(R.id.fundMultiCashRechargeView);
        for (int i = 0; i < 100 && !texts(funds).contains(text); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theAmountIsSplitOverTheCashFunds() throws Exception {
        // The assertions expect 50000 for the first fund and 70000 for the second, which make up
        // all of 120000, so the third fund is not listed.
        FundCashMultRechargeNextActivity page = open(120000.0);
        View funds = page.findViewById(R.id.fundMultiCashRechargeView);
        String shown = texts(funds);
        assertFalse(shown, shown.contains("示例货币C"));
        assertTrue(shown, shown.contains("¥ 50000.00|万份收益 12-16|000009|示例货币A|2.1050|2.1050%|"));
        assertTrue(shown, shown.contains("¥ 70000.00|万份收益 12-16|000010|示例货币B|1.9870|1.9870%|"));
        // the customer's fast-available 356000 offered in whole ten-thousands
        assertEquals("35万（默认最大）", ((TextView) page.findViewById(R.id.tv_vol_desc)).getText().toString());
    }

    /**
     * Collects EditTexts in the same depth-first order as texts(), so index 0 is the first amount
     * box in the list.
     */
    private static void inputs(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                inputs(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void aManualSplitInCentsThatMakesTheAmountIsAccepted() throws Exception {
        // 1000.3 can only be met by a split in cents, here 100.08 + 900.22 = 1000.30.
        FundCashMultRechargeNextActivity page = open(1000.3);
        // the manual entry, after 35万 down to 1万
        page.onSelect(35);
        // Selecting a volume reloads the list, so this waits for that list's text to appear before
        // its inputs are collected.
        await(page, "示例货币E");
        List<EditText> amounts = new ArrayList<EditText>();
        inputs(page.findViewById(R.id.fundMultiCashRechargeView), amounts);
        amounts.get(0).setText("100.08");
        amounts.get(1).setText("900.22");
        // GONE means the page shows no error, so the split is accepted as making up the amount.
        assertEquals(View.GONE, page.findViewById(R.id.llwrongInfo).getVisibility());
    }
}
