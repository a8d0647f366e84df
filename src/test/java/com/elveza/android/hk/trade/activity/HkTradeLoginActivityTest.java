package com.elveza.android.hk.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.activity.TradeHKEntryActivityTest;
import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.hk.trade.fragment.HkTradeLoginFragment;
import com.elveza.android.usa.trade.activity.UsaTradeLoginActivityTest;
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
 * The HK login page, started as the HK entry starts it for a link asking for a login of an
 * account: it shows the HK login form (HkTradeLoginFragment), and the account's password logs
 * that account in at the HK/US trade stand-in and closes the page with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class HkTradeLoginActivityTest {

    /**
     * Holds each controller the test builds, so tearDown can pause, stop and destroy them even
     * after an assertion fails partway through.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // These are shared singletons, so clearing the login and the current fund id keeps this
        // test's state out of later tests.
        TradeStandIn.logOut();
        HkTradeAccountManager.getInstance().setCurrentFundId(null);
    }

    @Test
    public void theLinksAccountLogsInAndThePageCloses() throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
        TradeStandIn.logOut();
        ActivityController<TradeHKEntryActivity> entry = Robolectric.buildActivity(TradeHKEntryActivity.class,
                TradeHKEntryActivityTest.routeIntent(TradeHKEntryActivity.class, false, "dfcft://hktrade?islogin=1&funcid=88005678"));
        controllers.add(entry);
        // setup takes the entry activity through to resume. The login intent it starts is then
        // read back by nextStarted.
        entry.setup();
        Intent started = TradeHKEntryActivityTest.nextStarted(entry.get());
        ActivityController<HkTradeLoginActivity> login = Robolectric.buildActivity(HkTradeLoginActivity.class, started);
        controllers.add(login);
        login.setup();
        // Runs work posted to the main looper, such as fragment transactions, before the fragment
        // list is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Activity activity = login.get();
        assertTrue(login.get().getSupportFragmentManager().getFragments().get(0) instanceof HkTradeLoginFragment);

        // Logs in the same account, 88005678, that the link's funcid names.
        UsaTradeLoginActivityTest.logIn(activity, "88005678", "246800", 15000);

        assertTrue(HkTradeAccountManager.getInstance().isLogin("88005678"));
        assertEquals("林美华", HkTradeAccountManager.getInstance().getUser().getKhmc());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }
}
