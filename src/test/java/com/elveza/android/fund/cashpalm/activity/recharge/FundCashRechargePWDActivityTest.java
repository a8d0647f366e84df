/*
 * Opens the trade-password page with the extras a recharge hands on, runs the main looper once,
 * then reads the label and sum views. The two tests cover a single-fund recharge that has a coupon
 * and a multi-fund recharge that has none.
 */
package com.elveza.android.fund.cashpalm.activity.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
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
 * The trade-password page of a cash-account recharge, opened by intent with what the recharge page
 * hands on: it shows the amount to pay (the amount less the coupon) under "待支付", or under
 * "智能充值" for a multi-fund recharge.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashRechargePWDActivityTest {

    /**
     * Saved per test instance and restored in logOut(), after the manager has logged out.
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
     * Runs setup() and then one idle(), so any work posted while the page was being created has
     * run before the views are read.
     */
    private FundCashRechargePWDActivity open(Intent intent) {
        ActivityController<FundCashRechargePWDActivity> controller = Robolectric.buildActivity(FundCashRechargePWDActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashRechargePWDActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * The amount is passed as a string and the coupon as a double. The bank carries only a trade
     * flow.
     */
    private Intent recharge(String amount, double coupon) {
        BankInfo bank = new BankInfo();
        bank.setTradeFlow("default");
        return new Intent(RuntimeEnvironment.getApplication(), FundCashRechargePWDActivity.class)
                .putExtra("FundAmount", amount).putExtra("fundcouponvalue", coupon)
                .putExtra("FundCode", "000009").putExtra("BankInfo", bank);
    }

    @Test
    public void theAmountLessTheCouponIsToPay() {
        FundCashRechargePWDActivity page = open(recharge("12000", 5));

        assertEquals("待支付", ((TextView) page.findViewById(R.id.name)).getText().toString());
        // 12000 - 5 = 11995, shown grouped and with two decimals as 11,995.00.
        assertEquals("11,995.00", ((TextView) page.findViewById(R.id.sum)).getText().toString());
    }

    @Test
    public void aMultiFundRechargeIsNamedSmartRecharge() {
        // The per-fund parts, 100 for 000009 and 200 for 000010, add up to the 300 amount. With no
        // coupon the sum shows 300.00.
        FundCashRechargePWDActivity page = open(recharge("300", 0).putExtra("isCashMultRecharge", true)
                .putExtra("FundAmountList", "000009:100,000010:200"));

        assertEquals("智能充值", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertEquals("300.00", ((TextView) page.findViewById(R.id.sum)).getText().toString());
    }
}
