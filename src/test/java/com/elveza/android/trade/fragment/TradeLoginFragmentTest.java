package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.trade.R;
import com.elveza.android.util.ImageLoader2;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import skin.lib.BaseSkinActivity;

/**
 * The A-share login page: the fund account and trade password typed in and the login button
 * pressed log the account in at the trade socket stand-in; a wrong password logs nobody in. The
 * page is shown in a skin activity, as the app's activities are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeLoginFragmentTest {

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    private static View showLoginPage() throws Exception {
        TradeStandInLogin.pointAtStandIn();
        UserInfo.getInstance().loginOutAllFunc();
        // as the app's start-up does (Glide takes its tag id once per process)
        try {
            ImageLoader2.init(RuntimeEnvironment.getApplication(), R.drawable.transparent, R.drawable.transparent);
        } catch (IllegalArgumentException alreadySet) {
        }
        FragmentActivity activity = Robolectric.buildActivity(BaseSkinActivity.class).setup().get();
        TradeLoginFragment fragment = new TradeLoginFragment();
        fragment.setArguments(new Bundle());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        org.junit.Assert.assertTrue((Object) fragment instanceof com.elveza.android.trade.fragment.TradeLoginBaseFragment);
        return fragment.getView();
    }

    private static void typeAndLogIn(View page, String account, String password) {
        ((EditText) page.findViewById(R.id.account_tv)).setText(account);
        ((EditText) page.findViewById(R.id.password_tv)).setText(password);
        page.findViewById(R.id.trade_login_btn).performClick();
    }

    private static void waitFor(String account, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!UserInfo.getInstance().isLogin(account) && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void theStandInsAccountLogsIn() throws Exception {
        View page = showLoginPage();
        typeAndLogIn(page, "540600012345", "135790");
        waitFor("540600012345", 15000);
        assertTrue(UserInfo.getInstance().isLogin("540600012345"));
    }

    @Test
    public void aWrongPasswordLogsNobodyIn() throws Exception {
        View page = showLoginPage();
        typeAndLogIn(page, "540600012345", "000000");
        waitFor("540600012345", 4000);
        assertFalse(UserInfo.getInstance().isLogin("540600012345"));
    }
}
