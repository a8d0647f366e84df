package com.elveza.android.usa.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elveza.android.common.activity.TradeHKEntryActivityTest;
import com.elveza.android.common.activity.TradeUSAEntryActivity;
import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.trade.R;
import com.elveza.android.usa.trade.fragment.UsaTradeLoginFragment;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The US login page, started as the US entry starts it for a link asking for a login: it shows
 * the US login form (UsaTradeLoginFragment); the stand-in's account and password log the account
 * in at the HK/US trade stand-in and close the page with RESULT_OK; a wrong password logs nobody in.
 */
@RunWith(RobolectricTestRunner.class)
public class UsaTradeLoginActivityTest {

    /**
     * Every activity controller built in a test, in build order, so tearDown can destroy them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // Runs each activity through pause, stop and destroy, so no activity of this test
            // outlives it.
            controller.pause().stop().destroy();
        }
        TradeStandIn.logOut();
        // HkTradeAccountManager is a singleton that lives across tests, so the fund id chosen
        // during a login is cleared here.
        HkTradeAccountManager.getInstance().setCurrentFundId(null);
    }

    /** Opens the login page the entry starts for a link asking for a login. */
    private Activity openLoginPage() throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
        TradeStandIn.logOut();
        ActivityController<TradeUSAEntryActivity> entry = Robolectric.buildActivity(TradeUSAEntryActivity.class,
                TradeHKEntryActivityTest.routeIntent(TradeUSAEntryActivity.class, false, "dfcft://usatrade?islogin=1"));
        controllers.add(entry);
        entry.setup();
        // The login activity is built from the exact intent the entry started, so it receives the
        // same extras the entry put there.
        Intent started = TradeHKEntryActivityTest.nextStarted(entry.get());
        ActivityController<UsaTradeLoginActivity> login = Robolectric.buildActivity(UsaTradeLoginActivity.class, started);
        controllers.add(login);
        login.setup();
        // Idling the main looper runs posted work, so the login fragment is attached before the
        // activity is returned.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return login.get();
    }

    /**
     * Polls in rounds: each round idles the main looper, which delivers callbacks posted from
     * background work, then sleeps 50 ms. It stops once isLogin(account) is true or millis have
     * passed; 15000 ms allows about 300 rounds. A login that never succeeds waits the full time.
     * The final idle runs anything posted after the last check, such as finishing the page.
     */
    public static void logIn(Activity activity, String account, String password, long millis) throws Exception {
        ((EditText) activity.findViewById(R.id.account_tv)).setText(account);
        ((EditText) activity.findViewById(R.id.password_tv)).setText(password);
        activity.findViewById(R.id.trade_login_btn).performClick();
        long end = System.currentTimeMillis() + millis;
        while (!HkTradeAccountManager.getInstance().isLogin(account) && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStandInsAccountLogsInAndThePageCloses() throws Exception {
        Activity activity = openLoginPage();
        assertTrue(((UsaTradeLoginActivity) activity).getSupportFragmentManager().getFragments().get(0) instanceof UsaTradeLoginFragment);
        assertTrue(TradeHKEntryActivityTest.texts(activity.getWindow().getDecorView(), new ArrayList<String>())
                .contains(activity.getString(R.string.hk_usa_trade_login_title)));

        logIn(activity, "88001234", "135790", 15000);

        assertTrue(HkTradeAccountManager.getInstance().isLogin("88001234"));
        assertEquals("陈港生", HkTradeAccountManager.getInstance().getUser().getKhmc());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void aWrongPasswordLogsNobodyIn() throws Exception {
        Activity activity = openLoginPage();

        // A wrong password never logs in, so logIn waits the full 4 s before these checks run.
        logIn(activity, "88001234", "000000", 4000);

        assertFalse(HkTradeAccountManager.getInstance().isLogin("88001234"));
        assertFalse(activity.isFinishing());
    }
}
