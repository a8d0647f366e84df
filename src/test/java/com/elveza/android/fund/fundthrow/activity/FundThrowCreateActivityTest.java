/*
 * Checks the plan-creation flow in three parts. The create page is opened with a fund; the
 * new-plan and changed-plan password pages are opened directly with the extras the create page
 * would pass. Each test runs with a logged-in Customer whose customer number is fixed. @Before
 * sets this up, and @After restores the login flag and user captured when the test instance was
 * built. open() builds any of these pages with the AppCompat theme and registers it with
 * EmNetManager before setup. nextStarted() polls until a page launches its successor, because
 * server answers arrive asynchronously.
 */
package com.elveza.android.fund.fundthrow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.net.EmNetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A new investment plan, opened as the fund detail's plan button opens it
 * (FundNavigator.startThrowCreate): the page names the fund and takes the fund's plan limit from
 * the trade server's stand-in. Its password pages, opened with what it hands on, set the plan up or
 * change it on the stand-in (FundRationPlanStub) and open the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowCreateActivityTest {

    /**
     * These are read when JUnit builds the instance, before logIn() changes them, so logOut() can
     * restore what other tests expect.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();

    /**
     * Only getCustomerNo is overridden, which gives the pages a customer number without a stored
     * account.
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
        // After setHasLogined(false), the static hasLoggedIn flag is written back to its captured
        // value directly, whatever that call left in it.
        AccountManager.hasLoggedIn = loggedInBefore;
        AccountManager.getInstance().setUser(userBefore);
    }

    /**
     * Generic over the activity class so the create page and both password pages get the same
     * theme, listener and settle steps. The cast to HttpListener throws ClassCastException for a
     * page class that does not implement it.
     */
    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // The page asks for its cards in onCreate, before it listens from onResume: it listens now.
        EmNetManager.getInstance().registerListener((HttpListener) controller.get());
        T activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the page starts another one, at most 10 s. */
    private static Intent nextStarted(Activity page, Runnable action) throws InterruptedException {
        // Each round runs the action, sleeps 50 ms, idles the main looper and checks for a started
        // activity, for up to 200 rounds. If nothing starts it returns null, which the caller's
        // assertNotNull reports.
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            action.run();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(page).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void theCreatePageShowsTheFundAndItsPlanLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Fund fund = new Fund("示例成长混合", "110011");
        // This call only checks the route through login. The page itself is then built by open()
        // with the same fund under "fund".
        FundNavigator.startThrowCreate(app, fund);
        // Without a stored account the navigator goes through the login page, which names the page.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(login.getExtras()), String.valueOf(login.getExtras()).contains(FundThrowCreateActivity.class.getName()));

        FundThrowCreateActivity create = open(FundThrowCreateActivity.class,
                new Intent(app, FundThrowCreateActivity.class).putExtra("fund", fund));
        assertEquals("示例成长混合", ((TextView) create.findViewById(R.id.textview_name)).getText().toString());
        // The least amount of a plan comes from the fund's limits on the stand-in (MinSg 10).
        TextView amount = (TextView) create.findViewById(R.id.edittext);
        // Waits up to 200 rounds of 50 ms for the hint to begin with 最低, which happens once the
        // fund's limits have arrived; the exact text is asserted after the loop.
        for (int i = 0; i < 200 && !String.valueOf(amount.getHint()).startsWith("最低"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("最低10元起", String.valueOf(amount.getHint()));
    }

    @Test
    public void theNewPlanPasswordPageSetsThePlanUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the create page hands on (openPurchasePwd).
        Intent pwd = new Intent(app, FundThrowPurchasePwdActivity.class)
                .putExtra("fund", new Fund("示例成长混合", "110011")).putExtra("CODE", "110011")
                .putExtra("BANK_CODE", "003").putExtra("ACCOUNT", "880012345002").putExtra("AMOUNT", "500.00")
                .putExtra("PAYMENT", "bankcard").putExtra("ft_pay_type", 3).putExtra("ft_pay_type_day", "8")
                .putExtra("key_totay_pay", false).putExtra("ft_pay_type_day_text", "每月8日")
                .putExtra("key_bank_card", "银行卡（建设银行 | 9876）").putExtra("key_throw_payway", 5)
                .putExtra("key_throw_traceid", "T1");
        // The password page shows the fund name and the AMOUNT extra unchanged, before any request
        // is sent.
        final FundThrowPurchasePwdActivity password = open(FundThrowPurchasePwdActivity.class, pwd);
        assertEquals("示例成长混合", ((TextView) password.findViewById(com.elveza.android.fund.base.R.id.name)).getText().toString());
        assertEquals("500.00", ((TextView) password.findViewById(com.elveza.android.fund.base.R.id.sum)).getText().toString());
        ((TextView) password.findViewById(com.elveza.android.fund.base.R.id.et_pwd)).setText("135790");
        // Confirming with a password in the field sends the plan request. The result page starts
        // only after the answer is handled, hence the polling below.
        password.findViewById(com.elveza.android.fund.base.R.id.btn_comfirm).performClick();
        Intent result = nextStarted(password, new Runnable() {
            @Override
            public void run() {
            }
        });
        assertNotNull(result);
        // The result extras carry the fund name, amount and day text exactly as they were passed
        // in.
        assertEquals(FundThrowCreateResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("计划设置成功", result.getStringExtra("ft_result"));
        assertEquals("示例成长混合", result.getStringExtra("ft_NAME"));
        assertEquals("500.00", result.getStringExtra("ft_AMOUNT"));
        assertEquals("每月8日", result.getStringExtra("ft_pay_type_day_text"));
    }

    @Test
    public void theChangedPlanPasswordPageChangesThePlan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the create page hands on for a plan being changed (openModifyPwd).
        Intent pwd = new Intent(app, FundThrowMidfyPwdActivity.class)
                .putExtra("fundname", "示例成长混合").putExtra("chargedateparam", "3").putExtra("chargeperiodparam", "1")
                .putExtra("chargeamount", "1200").putExtra("BusinSerialNo", "RP20261101002").putExtra("fundcode", "110011")
                .putExtra("bankcode", "003").putExtra("ft_pay_type_day_text", "每周周三")
                .putExtra("key_bank_card", "银行卡（建设银行 | 9876）");
        // The modify page takes its facts under different keys (fundname, chargeamount,
        // BusinSerialNo, bankcode) from the new-plan page.
        final FundThrowMidfyPwdActivity password = open(FundThrowMidfyPwdActivity.class, pwd);
        assertEquals("示例成长混合", ((TextView) password.findViewById(com.elveza.android.fund.base.R.id.name)).getText().toString());
        ((TextView) password.findViewById(com.elveza.android.fund.base.R.id.et_pwd)).setText("135790");
        password.findViewById(com.elveza.android.fund.base.R.id.btn_comfirm).performClick();
        Intent result = nextStarted(password, new Runnable() {
            @Override
            public void run() {
            }
        });
        assertNotNull(result);
        assertEquals("计划修改成功", result.getStringExtra("ft_result"));
        // The plain amount 1200 comes back with two decimals as 1200.00, while the day text passes
        // through unchanged.
        assertEquals("1200.00", result.getStringExtra("ft_AMOUNT"));
        assertEquals("每周周三", result.getStringExtra("ft_pay_type_day_text"));
    }
}
