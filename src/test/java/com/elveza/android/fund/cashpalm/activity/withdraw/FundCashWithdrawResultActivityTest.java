/*
 * Checks the withdrawal result page built from a result bean parsed by Gson and the IsFast flag.
 * The page must lay out exactly three header rows: the withdrawal kind, the single related fund
 * and the amount. The test grants permissions and logs in, themes the controller's activity before
 * setup, and idles the main looper before reading the rows. Afterwards the stored and static login
 * flags and the newcomer flag are put back.
 */
package com.elveza.android.fund.cashpalm.activity.withdraw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.cashpalm.activity.FundCashHmUserFragment;
import com.elveza.android.fund.cashpalm.bean.FundCashWithdrawResultBean;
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
 * The result page of a cash-account withdrawal, opened with the reply the withdrawal received:
 * its rows name the fast withdrawal, the one related fund and the amount with thousands
 * separators in yuan.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashWithdrawResultActivityTest {

    /**
     * Captured at construction, before the test logs in, so restore can return the static flag to
     * its earlier value.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final boolean newComerBefore = FundCashHmUserFragment.isNewComer;

    @After
    public void restore() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
        FundCashHmUserFragment.isNewComer = newComerBefore;
    }

    @Test
    public void theRowsNameTheWithdrawalItsFundAndAmount() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        // RelaFund is a one-element list, which yields one fund row. Amount 12345.6 must render in
        // the third row as 12,345.60 with the yuan unit. The serial number and business type are
        // given but not asserted.
        FundCashWithdrawResultBean result = new Gson().fromJson(
                "{\"BusinSerialNo\":\"s-1\",\"BusinType\":\"取现\",\"RelaFund\":[\"示例货币A\"],\"Amount\":\"12345.6\"}",
                FundCashWithdrawResultBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundCashWithdrawResultActivity.class)
                .putExtra("result", result).putExtra("IsFast", true);
        ActivityController<FundCashWithdrawResultActivity> controller = Robolectric.buildActivity(FundCashWithdrawResultActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashWithdrawResultActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout rows = (LinearLayout) page.findViewById(R.id.f_result_header_container);
        // Three rows in order: kind, related fund, amount. For the amount row the left label is
        // checked as well as the value.
        assertEquals(3, rows.getChildCount());
        assertEquals("活期宝快速取现", ((FundResultHeaderView) rows.getChildAt(0)).getRightText().getText().toString());
        assertEquals("示例货币A", ((FundResultHeaderView) rows.getChildAt(1)).getRightText().getText().toString());
        assertEquals("金额", ((FundResultHeaderView) rows.getChildAt(2)).getLeftText().getText().toString());
        assertEquals("12,345.60 元", ((FundResultHeaderView) rows.getChildAt(2)).getRightText().getText().toString());
    }
}
