/*
 * Runs the trade entry activity end to end against the shared TradeSocketStub server under
 * Robolectric. Setup points the trade network config and the server list at that server and waits
 * for the trade global config. It then turns quick login on, logs the account in with a password
 * through LoginPresenter, gives it a rapid key and saves a four-cell gesture. Each test builds
 * AEntry, answers the page it starts with a chosen result, and polls the main looper until the
 * expected outcome appears. The static loggedIn and failure fields carry the login outcome from
 * Page back to the polling code.
 */
package com.elveza.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.presenter.LoginPresenter;
import com.elveza.android.common.presenter.QuickLoginPresenter;
import com.elveza.android.common.view.LoginView;
import com.elveza.android.trade.net.TradeNetConfig;
import com.elveza.android.tradefp.activity.FingerprintGestureActivity;
import com.elveza.android.tradefp.fingerprint.FingerprintPrefs;
import com.elveza.android.tradefp.view.LockPatternView;
import com.elveza.android.util.AppContext;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stub.server.TradeSocketStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The trade entry check (TradeEntryBaseActivity) for an A-share account that has quick login
 * open and a gesture saved: the entry asks for the gesture first, and a passed gesture logs the
 * account in again at the trade socket stand-in through QuickLoginPresenter.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeEntryBaseActivityTest {

    /**
     * The account and password used by setup's password login, which must succeed; the
     * refused-login test later replaces the stored password.
     */
    private static final String ACCOUNT = "540600012345";
    private static final String PASSWORD = "135790";

    /** The A-share hooks of an entry, with stand-in login and frame pages. */
    public static class AEntry extends TradeEntryBaseActivity {
        /**
         * Each hook hands the base activity over to QuickLoginPresenter for logging in and to the
         * UserInfo singleton for account state. The frame and login pages are plain
         * FragmentActivity and Activity, because the tests only read which class an intent names.
         */
        @Override
        protected void initPresenter() {
            presenter = new QuickLoginPresenter();
            presenter.attachView(this);
        }

        @Override
        protected boolean isLoggedIn(String funcId) {
            return UserInfo.getInstance().isLogin(funcId);
        }

        @Override
        protected void setCurrentFund(String funcId) {
            UserInfo.getInstance().setKeyFunc(funcId);
        }

        @Override
        protected boolean isLoginCurrentUser(String funcId) {
            return UserInfo.getInstance().isLoginCurrentUser(funcId);
        }

        @Override
        protected Class<? extends Activity> getFrameActivityClass() {
            return FragmentActivity.class;
        }

        @Override
        protected boolean isUserAvailable() {
            return UserInfo.getInstance().isUserAvailable();
        }

        @Override
        protected String getFrameUriPrefix() {
            return "dfcft://trade?";
        }

        @Override
        protected Class<? extends Activity> getLoginActivityClass() {
            // The forgotten-gesture test expects its login intent to name this class.
            return Activity.class;
        }

        @Override
        protected boolean isQuickLoginOpen(String funcId) {
            return UserInfo.getInstance().isQuickLoginOpen(funcId);
        }

        @Override
        protected User getUniqueQuickLoginAccount() {
            return UserInfo.getInstance().getUniqueQuickLoginAccount();
        }

        @Override
        protected String getLoginUriPrefix() {
            return "dfcft://tradelogin?";
        }
    }

    /**
     * Written by Page and read by the polling loops; volatile makes a write from any thread
     * visible to the loop.
     */
    private static volatile boolean loggedIn;
    private static volatile String failure;

    @Before
    public void anAccountWithQuickLoginAndAGesture() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Robolectric grants these two permissions to the application, so checks for them pass in
        // every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        TradeSocketStub stub = TradeSocketStub.shared();
        // The default trade URL and the only server entry, under yybdm "0000", both name the
        // shared server's address.
        TradeNetConfig.defaultUrl = stub.address();
        TradeAppConfig.YybdmServer all = new TradeAppConfig.YybdmServer();
        all.yybdm = "0000";
        HashMap<String, String> servers = new HashMap<String, String>();
        servers.put("tradeserver-1", stub.address());
        all.serverList.add(servers);
        // The singleton's list is cleared first, so this entry is the only one left, whatever an
        // earlier test or the app start put there.
        TradeAppConfig.getInstance().yybdmServers.clear();
        TradeAppConfig.getInstance().yybdmServers.add(all);
        // the app's start asks the trade global config, whose answer sets the quick-login switch
        // too: it comes first, then quick login is on
        long end = System.currentTimeMillis() + 15000;
        // Polls until readMd5 is non-empty or fifteen seconds pass, idling the main looper every
        // 50 ms so posted callbacks can run. A timeout simply ends the loop and raises no failure
        // here.
        while (TradeAppConfig.getInstance().readMd5().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        TradeAppConfig.quickLoginStatus = "1";
        // Logging every account out and resetting both flags gives each test the same starting
        // point.
        UserInfo.getInstance().loginOutAllFunc();
        loggedIn = false;
        failure = null;
        // Page records the outcome in the static flags, waitFor polls them, and the presenter is
        // released once the login has settled.
        LoginPresenter login = new LoginPresenter(new Page());
        login.login(ACCOUNT, PASSWORD, 600);
        waitFor();
        login.release();
        // On a timeout neither flag is set, and the message reads "login failed: null".
        assertTrue("login failed: " + failure, loggedIn);
        // quick login opened for the account (the rapid key the opening gives)
        UserInfo.getInstance().getCurrentUser(ACCOUNT).setmRapidKey("rk-" + ACCOUNT);
        // Saves the gesture as the cells (0,0), (1,1), (2,2) and (2,1). The tests answer the
        // gesture page directly, so the pattern is never drawn.
        FingerprintPrefs.savePattern(RuntimeEnvironment.getApplication(), Arrays.asList(LockPatternView.Cell.of(0, 0),
                LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 2), LockPatternView.Cell.of(2, 1)));
    }

    @After
    public void clear() {
        // Undoes setup: switches quick login off, logs everyone out and clears the gesture
        // preferences.
        TradeAppConfig.quickLoginStatus = "0";
        UserInfo.getInstance().loginOutAllFunc();
        RuntimeEnvironment.getApplication().getSharedPreferences(FingerprintPrefs.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    @Test
    public void aPassedGestureLogsTheAccountInAgainAtTheTradeServer() throws Exception {
        // The count already includes setup's password login, so the check compares against the
        // value read here rather than against a fixed number.
        int loginsBefore = TradeSocketStub.shared().heardCount(TradeSocketStub.LOGIN);
        AEntry entry = Robolectric.buildActivity(AEntry.class, entryIntent()).setup().get();

        // With quick login open and a gesture saved, the first thing the entry does is start the
        // gesture page for a result.
        ShadowActivity.IntentForResult gesture = shadowOf(entry).getNextStartedActivityForResult();
        assertNotNull(gesture);
        assertEquals(FingerprintGestureActivity.class.getName(), gesture.intent.getComponent().getClassName());
        assertEquals("process_gesture_auth", gesture.intent.getStringExtra("process"));
        assertEquals(ACCOUNT, gesture.intent.getStringExtra("fg_key_account"));
        assertTrue(gesture.intent.getBooleanExtra("fg_is_can_switch_account", false));

        // Result code 102, carrying the account, is the passed-gesture answer this test feeds
        // back.
        Intent passed = new Intent();
        passed.putExtra("fg_key_account", ACCOUNT);
        shadowOf(entry).receiveResult(gesture.intent, 102, passed);
        long end = System.currentTimeMillis() + 15000;
        // The relogin goes over the socket, so the test idles the main looper in 50 ms steps until
        // the entry finishes or fifteen seconds pass.
        while (!entry.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        // Exactly one more LOGIN request reached the server, namely the quick relogin.
        assertEquals(loginsBefore + 1, TradeSocketStub.shared().heardCount(TradeSocketStub.LOGIN));
        User user = UserInfo.getInstance().getCurrentUser(ACCOUNT);
        assertTrue(UserInfo.getInstance().isLogin(ACCOUNT));
        // The session id stored on the user must be the one the server gave this account, which
        // shows that the relogin's answer was applied.
        assertEquals(TradeSocketStub.shared().sessionOf(ACCOUNT), user.getSessionId());
        // still open for quick login afterwards
        assertTrue(user.isQuickLoginOpen());
    }

    @Test
    public void aRefusedQuickLoginOffersThePasswordLoginWithTheServersMessage() throws Exception {
        // The account's stored password is replaced before the entry starts, and the test then
        // expects the server to refuse the quick relogin.
        UserInfo.getInstance().getCurrentUser(ACCOUNT).setPassword("000000");
        AEntry entry = Robolectric.buildActivity(AEntry.class, entryIntent()).setup().get();
        ShadowActivity.IntentForResult gesture = shadowOf(entry).getNextStartedActivityForResult();
        Intent passed = new Intent();
        passed.putExtra("fg_key_account", ACCOUNT);
        shadowOf(entry).receiveResult(gesture.intent, 102, passed);
        Dialog dialog = null;
        long end = System.currentTimeMillis() + 15000;
        // Polls until a showing dialog appears or fifteen seconds pass. getLatestDialog can return
        // a dialog that is no longer showing, so isShowing is checked as well.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                break;
            }
            Thread.sleep(50);
        }

        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // the stand-in's refusal text, with the password login offered
        assertTrue(shows(dialog.getWindow().getDecorView(), "密码错误"));
        assertTrue(shows(dialog.getWindow().getDecorView(), "密码登录"));
        // The entry must stay open while the dialog is up.
        assertFalse(entry.isFinishing());
    }

    @Test
    public void aForgottenGestureOpensThePasswordLoginForTheAccount() {
        AEntry entry = Robolectric.buildActivity(AEntry.class, entryIntent()).setup().get();
        ShadowActivity.IntentForResult gesture = shadowOf(entry).getNextStartedActivityForResult();

        // Result code 110 is the forgotten-gesture answer here. Its intent carries no account, yet
        // the login page must still receive the account from the entry.
        shadowOf(entry).receiveResult(gesture.intent, 110, new Intent());

        ShadowActivity.IntentForResult login = shadowOf(entry).getNextStartedActivityForResult();
        assertNotNull(login);
        assertEquals(Activity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(ACCOUNT, login.intent.getStringExtra("login_funcid"));
    }

    @Test
    public void aFrameEntryForAnotherLoggedInAccountSwitchesToItWithoutALogin() throws Exception {
        // A second account is logged in through the same password flow, and then ACCOUNT is made
        // current again, so the entry has to switch.
        String other = "540600067890";
        loggedIn = false;
        LoginPresenter login = new LoginPresenter(new Page());
        login.login(other, "246801", 600);
        waitFor();
        login.release();
        assertTrue("login failed: " + failure, loggedIn);
        UserInfo.getInstance().setKeyFunc(ACCOUNT);
        Intent intent = entryIntent();
        // These three extras ask the entry for the frame page of the other account, marked as
        // already logged in through islogin "1".
        intent.putExtra("LOGIN_TO_FRAME_PAGE", true);
        intent.putExtra("islogin", "1");
        intent.putExtra("login_funcid", other);

        AEntry entry = Robolectric.buildActivity(AEntry.class, intent).setup().get();

        // No page is started for a result, the entry finishes, and the other account becomes
        // current.
        assertNull(shadowOf(entry).getNextStartedActivityForResult());
        assertTrue(entry.isFinishing());
        assertEquals(other, UserInfo.getInstance().getKeyFunc());
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given string
     * exactly; a partial match does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Explicit intent for AEntry carrying the source extra "me"; each test adds its own extras on
     * top.
     */
    private static Intent entryIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AEntry.class);
        intent.putExtra("source", "me");
        return intent;
    }

    /**
     * Idles the main looper in 50 ms steps until Page reports success or failure, or fifteen
     * seconds pass. It returns quietly on a timeout, so callers assert loggedIn afterwards.
     */
    private static void waitFor() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!loggedIn && failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * A LoginView that records only success and failure in the static flags. A network exception
     * counts as a failure with the text "network", and every other callback does nothing.
     */
    private static class Page implements LoginView {
        public void loginStart() {
        }

        public void loginSuccess() {
            loggedIn = true;
        }

        public void loginFail(String message) {
            failure = message;
        }

        public void networkException() {
            failure = "network";
        }

        public void jumpToLoginPage() {
        }

        public void jumpToLoginStreamlinePage(String account) {
        }

        public void notifyAccountStateChanged() {
        }

        public String getVerCodeText() {
            return "";
        }

        public void showVerCode() {
        }
    }
}
