/*
 * Shows the HK login page in a BaseSkinActivity with FORCE_NORMAL_LOGIN set and a plain keyboard
 * container, types an account and password, and presses login. After polling for the account to be
 * logged in, the right password must leave it logged in with the expected getKhmc value, and the
 * activity finishing with RESULT_OK. The wrong password must leave nobody logged in and the
 * activity open.
 */
package com.elveza.android.hk.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import skin.lib.BaseSkinActivity;

/**
 * The HK login page (HkTradeLoginFragment), set up the way HkTradeLoginActivity sets it up (its
 * arguments and the keyboard container) in a skin activity, as the app's activities are: the fund
 * account and trade password typed in and the login button pressed log the account in at the HK
 * trade stand-in and close the page with RESULT_OK; a wrong password logs nobody in and the page
 * stays.
 */
@RunWith(RobolectricTestRunner.class)
public class HkTradeLoginFragmentTest {

    @After
    public void logOut() {
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        // Besides logging out, the current fund id is cleared so no login from this class stays
        // selected.
        HkTradeAccountManager.getInstance().setCurrentFundId(null);
    }

    private static FragmentActivity showLoginPage() {
        FragmentActivity activity = Robolectric.buildActivity(BaseSkinActivity.class).setup().get();
        HkTradeLoginFragment fragment = new HkTradeLoginFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("FORCE_NORMAL_LOGIN", true);
        fragment.setArguments(arguments);
        // The fragment is given a plain LinearLayout as its keyboard container before it is added.
        fragment.setKeyboardContainer(new LinearLayout(activity));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling after commitNow lets posted setup work finish before the views are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void typeAndLogIn(Activity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.account_tv)).setText(account);
        ((EditText) activity.findViewById(R.id.password_tv)).setText(password);
        activity.findViewById(R.id.trade_login_btn).performClick();
    }

    /**
     * Polls isLogin every 50 ms until it turns true or the time runs out, then idles once more so
     * work posted after the login also runs before the checks.
     */
    private static void waitFor(String account, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!HkTradeAccountManager.getInstance().isLogin(account) && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStandInsAccountLogsInAndThePageCloses() throws Exception {
        FragmentActivity activity = showLoginPage();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trade_login_btn).getVisibility());

        typeAndLogIn(activity, "88001234", "135790");
        // 15 seconds leaves room for the asynchronous login round trip.
        waitFor("88001234", 15000);

        assertTrue(HkTradeAccountManager.getInstance().isLogin("88001234"));
        assertEquals("陈港生", HkTradeAccountManager.getInstance().getUser().getKhmc());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void aWrongPasswordLogsNobodyIn() throws Exception {
        FragmentActivity activity = showLoginPage();

        typeAndLogIn(activity, "88001234", "000000");
        // isLogin never turns true here, so the wait always runs its full 4 seconds, and the
        // shorter limit keeps the test quick.
        waitFor("88001234", 4000);

        assertFalse(HkTradeAccountManager.getInstance().isLogin("88001234"));
        assertFalse(activity.isFinishing());
    }
}
