/*
 * Opens the estimated-unpaid-profit page with a cash home bean, the way the total-profit page
 * passes it. The test checks the title, that the detail fragment sits in the content container,
 * the rounded floating profit, and the list size. Sign-in state and isNewComer are static, so
 * their earlier values are restored after the test.
 */
package com.elveza.android.fund.cashpalm.activity.profit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.activity.FundCashHmUserFragment;
import com.elveza.android.fund.cashpalm.bean.FundCashHomeBean;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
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
 * The estimated-unpaid-profit page, opened as the total-profit page opens it (the cash home bean
 * in "cashHomeBean"); its detail fragment shows the floating profit rounded with separators and
 * one row per fund of the bean, then a footer.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashEstimateProfitActivityTest {

    /**
     * Captured at construction, before the test signs in.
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
    public void showsTheFloatingProfitAndOneRowPerFund() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        // FloatBenefit has three decimals to exercise rounding. Two funds carry UnPaid values.
        FundCashHomeBean home = new Gson().fromJson("{\"FloatBenefit\":\"12345.678\",\"HqbBalanceDetailList\":["
                + "{\"FundCode\":\"000001\",\"FundName\":\"示例货币A\",\"UnPaid\":\"1.2\"},"
                + "{\"FundCode\":\"000002\",\"FundName\":\"示例货币B\",\"UnPaid\":\"3.4\"}]}", FundCashHomeBean.class);
        Bundle bundle = new Bundle();
        // Passed as a Serializable extra under "cashHomeBean", the key the page reads.
        bundle.putSerializable("cashHomeBean", home);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundCashEstimateProfitActivity.class).putExtras(bundle);
        ActivityController<FundCashEstimateProfitActivity> controller = Robolectric.buildActivity(FundCashEstimateProfitActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashEstimateProfitActivity page = controller.setup().get();
        // The page must still be open after setup with this bean.
        assertFalse(page.isFinishing());
        assertEquals("估算未付收益（元）", ((GTitleBar) page.findViewById(R.id.tittlebar)).getTitleName());

        // The page's layout holds the detail fragment.
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof FundCashEstimateProfitFragment);
        // Lets the fragment bind its views and adapter before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // 12345.678 is rounded to two places and grouped, giving "12,345.68".
        assertEquals("12,345.68", ((TextView) page.findViewById(R.id.right_profit)).getText().toString());
        // Two fund rows and the footer.
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.content_list_view)).getAdapter().getItemCount());
    }
}
