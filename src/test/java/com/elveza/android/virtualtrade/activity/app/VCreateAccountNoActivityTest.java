/*
 * Drives the account-creation screen end to end under Robolectric. Each test seeds the "eastmoney"
 * session preferences, then fills the name and money fields and clicks submit through submit(). It
 * then polls the main looper until the expected started intent or toast appears. The server
 * answers on another thread, so waitForStart and waitForToast idle the looper in 20 ms steps for
 * up to 15 seconds. Every controller built is recorded in OPENED so tearDown can destroy it.
 * tearDown also wipes both preference files and resets the server's trade state, so one test's
 * session or accounts never reach the next.
 */
package com.elveza.android.virtualtrade.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.activity.VTabActivity;
import com.elveza.stub.server.StubServer;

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
 * Opening a simulated account (the account list's create button opens this screen): the name is
 * checked here, the account is opened on the server (1003) and, once the session lists it (1001),
 * its screen opens. An expired session is renewed from mret0 and the opening sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class VCreateAccountNoActivityTest {

    /**
     * Holds every controller that submit built during one test; tearDown clears it after
     * destroying each one. It is static because the static submit helper adds to it.
     */
    private static final java.util.List<ActivityController<?>> OPENED = new java.util.ArrayList<ActivityController<?>>();
    private SharedPreferences session;
    private SharedPreferences cache;

    @Before
    public void setUp() {
        // The session store holds sid, uid and mret0, and the renewal test reads sid back from it
        // to see that the renewed session was saved.
        session = RuntimeEnvironment.getApplication().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        // The activity is expected to record the opened account here under CAPACCOUNT.
        cache = RuntimeEnvironment.getApplication().getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        // destroyed, so they leave the event bus
        for (ActivityController<?> controller : OPENED) {
            // setup() left each controller resumed, so it is taken down in the same order Android
            // uses: pause, then stop, then destroy.
            controller.pause().stop().destroy();
        }
        OPENED.clear();
        session.edit().clear().commit();
        cache.edit().clear().commit();
        // Resets the server's simulated-trade state so that accounts opened by one test are not
        // there for the next.
        StubServer.shared().resetVirtualTrade();
    }

    /**
     * On timeout it returns null, and the calling test then fails when it reads the intent's
     * component.
     */
    private static Intent waitForStart(VCreateAccountNoActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            // Idling first lets callbacks posted from the network thread run, and those callbacks
            // are what start the next activity.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            // The short sleep gives the background request time to finish, so the loop does not
            // only spin on an empty looper.
            Thread.sleep(20);
        }
        return next;
    }

    /**
     * Returns nothing either way, so each caller asserts the toast text itself and a timeout shows
     * up as that assertion failing.
     */
    private static void waitForToast(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * setup() runs create, start and resume, so the views exist before they are filled. The click
     * runs the local checks and, if they pass, sends the request; the method returns before any
     * reply arrives.
     */
    private static VCreateAccountNoActivity submit(String name, String money) {
        ActivityController<VCreateAccountNoActivity> controller = Robolectric.buildActivity(VCreateAccountNoActivity.class).setup();
        OPENED.add(controller);
        VCreateAccountNoActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.virtual_account_name)).setText(name);
        ((EditText) activity.findViewById(R.id.virtual_account_price)).setText(money);
        ((Button) activity.findViewById(R.id.virtual_account_submit)).performClick();
        return activity;
    }

    @Test
    public void aNewAccountOpensItsScreen() throws Exception {
        // With a valid session the opening succeeds, and the server's new account 880004 must
        // reach both the VTabActivity intent and the cache.
        session.edit().putString("sid", "s-7001").putString("uid", "7001").commit();
        VCreateAccountNoActivity activity = submit("趋势跟踪", "200000");

        Intent next = waitForStart(activity);
        assertEquals(VTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("880004", next.getStringExtra("capAccount"));
        assertEquals("880004", cache.getString("CAPACCOUNT", ""));
    }

    @Test
    public void aTakenNameIsRefusedWithTheServersReason() throws Exception {
        // The server rejects this name for user 7001, and the screen must show the server's own
        // message and start nothing.
        session.edit().putString("sid", "s-7001").putString("uid", "7001").commit();
        VCreateAccountNoActivity activity = submit("价值投资", "100000");

        waitForToast("账号名已存在，请重新输入");
        assertEquals("账号名已存在，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aNameOrMoneyOutOfTheRulesIsNotSent() {
        session.edit().putString("sid", "s-7001").putString("uid", "7001").commit();
        // "ab" is below the three-character minimum. The toast comes straight from the click, so
        // nothing is waited for.
        submit("ab", "100000");
        assertEquals("账号名不符合规则，请重新输入\n（最少3字符，最多20个字符或6个中文汉字）", ShadowToast.getTextOfLatestToast());
        // 2000000 is above the 1 to 1000000 range, so this valid name is still refused locally.
        submit("abcd", "2000000");
        assertEquals("初始金额为：1~1000000", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOpeningWithoutASessionEndsInTheFailureToast() throws Exception {
        // No sid or uid is stored here because tearDown cleared them, so the opening fails and
        // ends in the generic failure toast.
        submit("趋势跟踪", "200000");

        waitForToast("注册失败，请稍后再试...");
        assertEquals("注册失败，请稍后再试...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExpiredSessionIsRenewedAndTheOpeningSentAgain() throws Exception {
        // The server rejects "s-expired". The stored mret0 lets the activity get the new sid
        // s-7001, which must replace sid in the preferences and be passed on as the sId extra.
        session.edit().putString("sid", "s-expired").putString("uid", "7001").putString("mret0", "m-1001").commit();
        VCreateAccountNoActivity activity = submit("波段操作", "300000");

        Intent next = waitForStart(activity);
        assertEquals("s-7001", session.getString("sid", ""));
        assertEquals(VTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s-7001", next.getStringExtra("sId"));
    }
}
