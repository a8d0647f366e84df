/*
 * Opens the recharge result page with a purchase result parsed from JSON, a fixed bank and a
 * coupon, then reads the right-hand texts of its header rows. One test follows a 1000 recharge
 * with a 5 coupon through to the paid amount. The other uses a coupon that covers the whole amount
 * and a status that should set the static newcomer flag, which restore() puts back afterwards.
 */
package com.elveza.android.fund.cashpalm.activity.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.cashpalm.activity.FundCashHmUserFragment;
import com.elveza.android.fund.retrofit.bean.UnifiedBuyFund;
import com.elveza.android.fund.ui.FundResultHeaderView;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The result page of a cash-account recharge, opened by intent as the purchase hands it on (the
 * purchase's result, the bank and the coupon): its rows name the recharge, the amount, the coupon
 * and what was paid; a status other than 0 or 1 marks the user a newcomer.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashRechargeResultActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    /**
     * Saved because the second test expects the page to set this static flag.
     */
    private final boolean newComerBefore = FundCashHmUserFragment.isNewComer;

    @Before
    public void logIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void restore() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
        FundCashHmUserFragment.isNewComer = newComerBefore;
    }

    /**
     * Gson fills the result bean from JSON, so any field the JSON leaves out stays at its default.
     */
    private FundCashRechargeResultActivity open(String resultJson, double coupon) {
        UnifiedBuyFund.SubscriptioResultBean result = new Gson().fromJson(resultJson, UnifiedBuyFund.SubscriptioResultBean.class);
        BankInfo bank = new BankInfo();
        bank.setBankName("示例银行");
        bank.setBankCardNo("6222000011112222");
        bank.setBankCode("002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundCashRechargeResultActivity.class)
                .putExtra("result", result).putExtra("result_bankinfo", bank).putExtra("fundcouponvalue", coupon);
        ActivityController<FundCashRechargeResultActivity> controller = Robolectric.buildActivity(FundCashRechargeResultActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashRechargeResultActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Casts row i to FundResultHeaderView, so a row of any other type throws ClassCastException.
     */
    private static String right(LinearLayout rows, int i) {
        return ((FundResultHeaderView) rows.getChildAt(i)).getRightText().getText().toString();
    }

    @Test
    public void theRowsShowTheRechargeTheCouponAndWhatWasPaid() {
        // ApplyAmount 1000 with a coupon of 5 gives an amount row of 1,000.00 元, a coupon row of
        // 5.00 元 and a paid row of 1000 - 5 = 995.00 元.
        FundCashRechargeResultActivity page = open("{\"FundName\":\"示例货币A\",\"FundCode\":\"000009\",\"ApplyAmount\":\"1000\",\"Status\":0,"
                + "\"ListTips\":[{\"Title\":\"充值申请已受理\"}]}", 5);

        LinearLayout rows = (LinearLayout) page.findViewById(R.id.f_result_header_container);
        assertEquals("活期宝充值", right(rows, 0));
        assertEquals("示例货币A", right(rows, 1));
        assertEquals("1,000.00 元", right(rows, 2));
        assertEquals("5.00 元", right(rows, 3));
        assertEquals("995.00 元", right(rows, 4));
        // The header's amount is the applied 1000, not the 995 actually paid.
        assertEquals(1000, page.getResultHeader().getAmount(), 0.001);
        // The page title comes from the Title of the first entry in ListTips.
        assertEquals("充值申请已受理", ((TextView) page.findViewById(R.id.f_result_title)).getText().toString());
    }

    @Test
    public void aCouponAsLargeAsTheAmountShowsNoPaidRow() {
        // With 5 - 5 = 0 left to pay, the row after the coupon is expected to be the bank row.
        FundCashRechargeResultActivity page = open("{\"FundName\":\"示例货币A\",\"ApplyAmount\":\"5\",\"Status\":3}", 5);

        LinearLayout rows = (LinearLayout) page.findViewById(R.id.f_result_header_container);
        // 交易, 充值, 金额, 优惠, then the bank row: no 实付 row.
        assertEquals("优惠", ((FundResultHeaderView) rows.getChildAt(3)).getLeftText().getText().toString());
        assertEquals("支付/转入方式", ((FundResultHeaderView) rows.getChildAt(4)).getLeftText().getText().toString());
        // Passing true to assertEquals compares boxed Booleans, so this fails if the page left the
        // flag false.
        assertEquals(true, FundCashHmUserFragment.isNewComer);
    }
}
