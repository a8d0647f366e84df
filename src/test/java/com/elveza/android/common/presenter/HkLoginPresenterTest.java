/*
 * Runs HkLoginPresenter against the HK login host and records every LoginView callback in order in
 * calls. loginAndWait starts a login and drains the main looper until two callbacks have come or
 * twenty seconds pass, then once more. The right password leaves the account logged in and
 * current, with the session and customer name the host returned; a wrong one gives the host's
 * error and no login. tearDown releases the presenter and logs every HK account out.
 */
package com.elveza.android.common.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elveza.android.common.view.LoginView;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The HK/US login: the presenter fetches the host's public key, sends the RSA-encrypted password
 * and, when the host accepts it, keeps the account (with the session the host gives) as the
 * logged-in current one; a wrong password leaves it logged out with the host's message.
 */
@RunWith(RobolectricTestRunner.class)
public class HkLoginPresenterTest {

    /**
     * Callback names in the order they arrived; failures carry their message as "fail:<message>".
     */
    private final List<String> calls = new ArrayList<String>();
    private HkLoginPresenter presenter;

    private final LoginView view = new LoginView() {
        public void loginStart() { calls.add("start"); }
        public void loginSuccess() { calls.add("success"); }
        public void loginFail(String message) { calls.add("fail:" + message); }
        public void networkException() { calls.add("network"); }
        public void jumpToLoginPage() { calls.add("jump"); }
        public void jumpToLoginStreamlinePage(String account) { calls.add("jump:" + account); }
        public void notifyAccountStateChanged() { calls.add("changed"); }
        // Always an empty verification code.
        public String getVerCodeText() { return ""; }
        public void showVerCode() { calls.add("vercode"); }
    };

    @After
    public void tearDown() {
        if (presenter != null) {
            // Null only when a test failed before loginAndWait built one.
            presenter.release();
        }
        HkTradeAccountManager.getInstance().loginOutAllFunc();
    }

    private void loginAndWait(String account, String password) throws InterruptedException {
        presenter = new HkLoginPresenter(view);
        presenter.login(account, password, 0);
        long end = System.currentTimeMillis() + 20000;
        // Two callbacks means the start plus either the result or an error; on timeout the loop
        // just ends, and the tests then fail on calls.get(1).
        while (calls.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more drain runs anything posted after the second callback, such as saving the
        // account.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRightPasswordLogsTheAccountIn() throws Exception {
        loginAndWait("88001234", "135790");

        assertEquals("start", calls.get(0));
        assertEquals("success", calls.get(1));
        assertTrue(HkTradeAccountManager.getInstance().isLogin("88001234"));
        assertEquals("88001234", HkTradeAccountManager.getInstance().getCurrentFundId());
        // The session token is the one the host returned for this login.
        assertEquals("hk-session-88001234", HkTradeAccountManager.getInstance().getUser().getmToken());
        assertEquals("陈港生", HkTradeAccountManager.getInstance().getUser().getKhmc());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        loginAndWait("88005678", "135790");

        // The failure text is the host's message passed through unchanged.
        assertEquals("fail:资金账号或交易密码错误", calls.get(1));
        assertFalse(HkTradeAccountManager.getInstance().isLogin("88005678"));
    }
}
