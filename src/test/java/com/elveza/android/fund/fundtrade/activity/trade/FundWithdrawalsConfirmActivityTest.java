/*
 * Runs the revoke confirmation page in Robolectric with a logged-in test customer whose trade base
 * address is read from FundApiUrls once ServerAddressManager has been initialised. Each test
 * builds the page with a one-order intent and polls the main looper until the order's detail fills
 * the name field. It then checks the detail shown and what the commit button does. logIn must run
 * before a page is built. logOut restores the account state that was captured when JUnit created
 * the test instance.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.FundWithdrawalsData;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The revoke confirmation of one order (opened by intent with its "fundWithdrawalsData", as no
 * page of the app opens it): on resume it shows the order's detail that the stand-in keeps
 * (FundRevokeStub, fund/cancelapps.txt), and the commit revokes it with the trade password.
 */
@RunWith(RobolectricTestRunner.class)
public class FundWithdrawalsConfirmActivityTest {

    /**
     * Field initialisers run when JUnit creates the instance, before logIn, so these hold the
     * shared AccountManager state from before this test; logOut writes them back.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    /**
     * Static so the nested static Customer can read it; logIn sets it before installing the user,
     * so any trade address asked for later in the test is this run's value.
     */
    private static String tradeBase;
    private Context app;

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }

        @Override
        public String getCurrentKey(Context context) {
            return "880012345";
        }

        /**
         * Sends this customer's trade requests to the base address captured in logIn instead of
         * one derived from the user's own data.
         */
        @Override
        public String getTradeApiBaseAddress(Context context) {
            return tradeBase;
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The trade addresses are set up as at start, before anyone signs in.
        ServerAddressManager.getInstance(app);
        // Must come after ServerAddressManager.getInstance, because the field is read here as that
        // initialisation left it; reading it first could capture an unset address.
        tradeBase = FundApiUrls.tradeApiBaseUrl;
        // The flag is set before the user, so by the time any page is built both the login state
        // and the customer's overridden getters are in place.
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
     * setup() takes the page through create, start and resume, then the loop waits until the name
     * field has text. It waits at most 200 rounds of idle plus 50 ms, about ten seconds. If the
     * text never arrives it still returns the page, so the test's own assertion reports the empty
     * field.
     */
    private FundWithdrawalsConfirmActivity open(String serialNo) throws Exception {
        FundWithdrawalsData order = new FundWithdrawalsData();
        // The two tests pass different serial numbers and expect different funds back ("…001"
        // gives the growth mix, "…002" the bond fund), so the serial is what picks the detail
        // shown.
        order.setAppSheetSerialNo(serialNo);
        order.setBusinType("申购");
        Intent intent = new Intent(app, FundWithdrawalsConfirmActivity.class).putExtra("fundWithdrawalsData", order);
        ActivityController<FundWithdrawalsConfirmActivity> controller = Robolectric.buildActivity(FundWithdrawalsConfirmActivity.class, intent);
        // The theme is set before setup, so the AppCompat views get an AppCompat theme when the
        // layout is inflated.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundWithdrawalsConfirmActivity page = controller.setup().get();
        TextView name = (TextView) page.findViewById(R.id.txt_confirm_name);
        for (int i = 0; i < 200 && name.getText().length() == 0; i++) {
            // idle() runs callbacks already posted to the main thread; the sleep gives the
            // background request time to answer and post the next one.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return page;
    }

    /**
     * A general form of the wait in open: polls any condition for up to about ten seconds and
     * returns quietly on timeout, leaving the failure to the next assertion.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void showsTheOrderAndTheCommitRevokesIt() throws Exception {
        FundWithdrawalsConfirmActivity page = open("W20261216001");
        assertEquals("示例成长混合(110011)", ((TextView) page.findViewById(R.id.txt_confirm_name)).getText().toString());
        assertEquals("建设银行 2222", ((TextView) page.findViewById(R.id.txt_confirm_bank_card)).getText().toString());
        assertEquals("1000.00", ((TextView) page.findViewById(R.id.txt_confirm_money)).getText().toString());
        assertEquals("2026-12-16", ((TextView) page.findViewById(R.id.txt_confirm_workday)).getText().toString());

        ((EditText) page.findViewById(R.id.et_confirm_password)).setText("123456");
        page.findViewById(R.id.btn_confirm_commit).performClick();
        // peek does not consume the started intent, so getNextStartedActivity below still returns
        // it.
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(FundWithdrawalsAcceptActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRevokeWithoutPasswordIsRefusedAndStays() throws Exception {
        FundWithdrawalsConfirmActivity page = open("W20261216002");
        assertEquals("示例债券A(000001)", ((TextView) page.findViewById(R.id.txt_confirm_name)).getText().toString());

        // No password has been typed, so the commit has to be refused before any revoke is sent.
        page.findViewById(R.id.btn_confirm_commit).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null when nothing was started, so this proves the refusal
        // kept the page in place.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
