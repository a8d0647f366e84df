/*
 * Drives the suspend, recover and terminate password pages of a plan through one login and a
 * polled submit, then checks the page each submit starts. @Before signs in a customer with a fixed
 * number, and @After puts back the login flag and user that were current when the instance was
 * built. Each test builds its plan with plan(), opens a page with open(), and submit() types a
 * password, taps confirm and polls for the next started activity. A null from submit() means no
 * page was started within its wait, which the terminate test reads as a refusal.
 */
package com.elveza.android.fund.fundthrow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundthrow.R;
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
 * The password pages of an investment plan, opened by intent with the plan as the plan's detail
 * page hands it on: each shows the plan's fund and amount, sends the typed password to the trade
 * server's stand-in (FundRationPlanStub, fund/rationplans.txt) and opens the result page, which
 * shows the plan and the server's answer. The stand-in keeps the plan's new state.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowPlanPwdPagesTest {

    /**
     * JUnit builds a new instance for each test, so these capture the login state before logIn()
     * changes it.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();

    /**
     * Fixes the customer number; every other answer comes from FundUser.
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
        // Assigned after setHasLogined(false), so the saved flag is what remains even if that call
        // also sets it.
        AccountManager.hasLoggedIn = loggedInBefore;
        AccountManager.getInstance().setUser(userBefore);
    }

    /**
     * Sets only a serial, fund name, amount and a fixed bank; no payment cycle is set, so any
     * cycle text a later page shows is not one handed in here.
     */
    private static InvestmentPlanDetail plan(String serial, String fundName, String amount) {
        InvestmentPlanDetail plan = new InvestmentPlanDetail();
        plan.BusinSerialNo = serial;
        plan.FundName = fundName;
        plan.AmountOrVol = amount;
        plan.BankCode = "002";
        plan.ReletiveBank = "示例银行|6222000011112222";
        return plan;
    }

    private <T extends Activity> T open(Class<T> page, InvestmentPlanDetail plan) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("plan", plan);
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        // Set on the unstarted activity so the AppCompat theme is in place when setup() runs
        // onCreate and inflates the layout.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        T activity = controller.setup().get();
        // Runs tasks the page posted during start-up, so the fields read next are filled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types the password, confirms, and waits for the page the answer opens. */
    private static Intent submit(Activity page) throws InterruptedException {
        ((TextView) page.findViewById(com.elveza.android.fund.base.R.id.et_pwd)).setText("135790");
        page.findViewById(com.elveza.android.fund.base.R.id.btn_comfirm).performClick();
        Intent next = null;
        // Polls at most 200 times, 50 ms apart, about 10 s in all; each round runs work posted to
        // the main looper and the loop stops at the first started page.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(page).getNextStartedActivity();
        }
        return next;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void restoringAPausedPlanShowsItRestored() throws Exception {
        FundThrowRecoverPwdActivity page = open(FundThrowRecoverPwdActivity.class, plan("RP20261101002", "示例成长混合", "1000.00"));
        assertEquals("示例成长混合", text(page, com.elveza.android.fund.base.R.id.name));
        // The amount 1000.00 is shown with a thousands separator, as 1,000.00.
        assertEquals("1,000.00", text(page, com.elveza.android.fund.base.R.id.sum));

        Intent next = submit(page);

        assertNotNull(next);
        assertEquals(FundThrowCreateResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("计划已恢复", next.getStringExtra("ft_result"));
        assertEquals("每周周三", next.getStringExtra("ft_pay_type_day_text"));
    }

    @Test
    public void theResultPageShowsThePausedPlan() throws Exception {
        Intent next = submit(open(FundThrowSuspendPwdActivity.class, plan("RP20261101001", "示例白酒指数", "500.00")));

        assertEquals("计划已暂停", next.getStringExtra("ft_result"));
        ActivityController<FundThrowCreateResultActivity> controller = Robolectric.buildActivity(FundThrowCreateResultActivity.class, next);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundThrowCreateResultActivity result = controller.setup().get();
        assertEquals("示例白酒指数", text(result, R.id.textview_fund_name));
        // Under 1000 the amount shows as handed in, 500.00.
        assertEquals("500.00", text(result, R.id.textview_amount));
        assertEquals("每月8日", text(result, R.id.textview_cycle));
        // The account line is the plan's bank text exactly as plan() set it.
        assertEquals("示例银行|6222000011112222", text(result, R.id.textview_account));
    }

    @Test
    public void terminatingAPlanTwiceIsRefusedTheSecondTime() throws Exception {
        Intent first = submit(open(FundThrowTerminatePwdActivity.class, plan("RP20261101003", "示例货币A", "200.00")));
        assertEquals("示例货币A", first.getStringExtra("ft_NAME"));

        // A second page for the same serial; the first termination is still held, so this submit
        // starts no page and returns null after the full wait.
        FundThrowTerminatePwdActivity again = open(FundThrowTerminatePwdActivity.class, plan("RP20261101003", "示例货币A", "200.00"));
        assertNull(submit(again));
    }
}
