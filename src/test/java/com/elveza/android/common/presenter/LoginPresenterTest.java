/*
 * Runs LoginPresenter.login against the shared TradeSocketStub server and checks two things: the
 * LoginView callbacks recorded in calls, and the state left in UserInfo, TradeNetManager and
 * TradeLocalManager. setUp points the default trade URL and the branch server table at the stub's
 * address and logs every account out, and logOut does the same after each test, so no singleton
 * state carries from one test into the next. The login answer reaches the view later, through the
 * main looper, so each test first waits with waitFor for the callback it expects, then releases
 * the presenter and asserts.
 */
package com.elveza.android.common.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.elveza.android.common.view.LoginView;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.net.TradeNetConfig;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.device.EuidUtil;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.crypto.CryptoUtils.Base64Utils;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stub.server.TradeSocketStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The A-share trade login as the login page runs it (LoginPresenter): the branch's trade server
 * from the app's server mapping (pointed at the trade socket stand-in), the key handshake, the
 * login packet, and what the answer leaves behind (the current account, its session, the view's
 * callbacks).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginPresenterTest {

    /**
     * Static and filled in setUp from TradeSocketStub.shared(), so every test talks to the same
     * server and can ask it for the session it gave an account.
     */
    private static TradeSocketStub stub;
    /**
     * View callbacks in the order they arrived; callbacks with an argument store it after a colon,
     * which is why waitFor matches by prefix.
     */
    private final List<String> calls = new ArrayList<String>();

    /**
     * Records each callback by name; getVerCodeText returns an empty string, so no verification
     * code goes with the login.
     */
    private final LoginView view = new LoginView() {
        @Override
        public void loginStart() {
            calls.add("start");
        }

        @Override
        public void loginSuccess() {
            calls.add("success");
        }

        @Override
        public void loginFail(String message) {
            calls.add("fail:" + message);
        }

        @Override
        public void networkException() {
            calls.add("network");
        }

        @Override
        public void jumpToLoginPage() {
            calls.add("loginPage");
        }

        @Override
        public void jumpToLoginStreamlinePage(String account) {
            calls.add("streamline:" + account);
        }

        @Override
        public void notifyAccountStateChanged() {
            calls.add("changed");
        }

        @Override
        public String getVerCodeText() {
            return "";
        }

        @Override
        public void showVerCode() {
            calls.add("verCode");
        }
    };

    /**
     * The URL and the server table must be set before a presenter is built, so that the login
     * resolves branch "0000" to the stub's address.
     */
    @Before
    public void pointAtStandIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        stub = TradeSocketStub.shared();
        TradeNetConfig.defaultUrl = stub.address();
        // the server mapping the trade config gives: every branch ("0000") at the stand-in
        TradeAppConfig.YybdmServer all = new TradeAppConfig.YybdmServer();
        all.yybdm = "0000";
        HashMap<String, String> servers = new HashMap<String, String>();
        servers.put("tradeserver-1", stub.address());
        all.serverList.add(servers);
        // Cleared before the add so this one mapping is the only one present, whatever the config
        // held before.
        TradeAppConfig.getInstance().yybdmServers.clear();
        TradeAppConfig.getInstance().yybdmServers.add(all);
        // Each test starts with no logged-in account and no key function left in UserInfo.
        UserInfo.getInstance().loginOutAllFunc();
        UserInfo.getInstance().setKeyFunc(null);
    }

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    /**
     * Polls for up to 15 seconds. Each round runs the tasks queued on the main looper with idle(),
     * so posted view callbacks execute, then looks for any entry starting with call, and otherwise
     * sleeps 50 ms. On timeout it fails and lists what did arrive. For example, waitFor("fail:")
     * matches a "fail:" entry whatever its message.
     */
    private void waitFor(String call) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (String c : calls) {
                if (c.startsWith(call)) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + call + " in " + calls);
    }

    @Test
    public void rightPasswordMakesTheAccountCurrentWithTheSessionItGot() throws Exception {
        LoginPresenter presenter = new LoginPresenter(view);
        presenter.login("540600012345", "135790", 600);
        // Waits for the account-state notification; "success" is then checked with contains rather
        // than by its position.
        waitFor("changed");
        presenter.release();
        // loginStart must be the very first callback, before any result.
        assertEquals("start", calls.get(0));
        assertTrue(calls.contains("success"));
        User user = UserInfo.getInstance().getUser();
        assertNotNull(user);
        assertEquals("540600012345", user.getUserId());
        // The current user's session id must be the one the stub issued to this account.
        assertEquals(stub.sessionOf("540600012345"), user.getSessionId());
        assertEquals("张三", user.getKhmc());
        assertEquals(2, user.getmHolderList().size());
        // The 600 passed to login is stored on the user as its timeout.
        assertEquals(600, user.getmTimeout());
        // A DES key is held once the key handshake has run.
        assertNotNull(TradeNetManager.getInstance().getDesKey());
        // kept for a later start, without the password
        assertEquals("540600012345", TradeLocalManager.getTradeUserInfo(RuntimeEnvironment.getApplication()).getUserId());
        assertEquals("", TradeLocalManager.getTradeUserInfo(RuntimeEnvironment.getApplication()).getPassword());
    }

    @Test
    public void theLoginPacketCarriesTheDeviceMac() throws Exception {
        LoginPresenter presenter = new LoginPresenter(view);
        presenter.login("540600012345", "135790", 600);
        waitFor("changed");
        presenter.release();
        // the mac field (64 bytes) stands at 477 of the login body
        String mac = new String(stub.lastBody(2002), 477, 64, "GBK").trim();
        // The field is decoded as GBK and trimmed so the padding of the fixed 64-byte field drops
        // off; it must equal the Base64 of the device EUID bytes.
        assertEquals(Base64Utils.encodeBase64(EuidUtil.getEuid(RuntimeEnvironment.getApplication()).getBytes()), mac);
    }

    @Test
    public void wrongPasswordFailsAsksForTheCodeAndCountsTheError() throws Exception {
        // The error count is read first because it persists across runs, so the check below is
        // relative to it.
        int errors = TradeLocalManager.getTradePasswordErrorTime(RuntimeEnvironment.getApplication());
        LoginPresenter presenter = new LoginPresenter(view);
        presenter.login("540600067890", "999999", 600);
        waitFor("fail:");
        presenter.release();
        // calls.toString() is the failure message, so a wrong result shows every callback
        // received.
        assertTrue(calls.toString(), calls.contains("fail:密码错误"));
        assertTrue(calls.contains("verCode"));
        // A failed login makes no account current.
        assertNull(UserInfo.getInstance().getUser());
        assertTrue(TradeLocalManager.getTradePasswordErrorTime(RuntimeEnvironment.getApplication()) > errors);
    }
}
