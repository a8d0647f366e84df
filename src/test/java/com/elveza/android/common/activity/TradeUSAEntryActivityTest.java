/*
 * Runs the US trade entry activity with the same route intents as the HK entry, reusing
 * TradeHKEntryActivityTest's static helpers to build the intent, read the next started activity
 * and find the holdings list. One test follows a logged-in launch into the US trade frame and
 * checks its holdings. The other launches logged out with an islogin link and checks the login
 * intent. After each test, every collected controller is destroyed and the account is logged out.
 */
package com.elveza.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.trade.R;
import com.elveza.android.usa.trade.activity.UsaTradeFrameActivity;
import com.elveza.android.usa.trade.activity.UsaTradeLoginActivity;
import com.elveza.android.usa.trade.fragment.UsaTradeFrameFragment;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The US trade entry, started as the trade module's "usa" route starts it: a logged-in account goes
 * to the US trade frame on the page its link names (tab_position=4, the holdings), which lists the
 * account's US holdings from the HK/US trade stand-in; unlike the HK entry, the link's funcid names
 * no account for the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeUSAEntryActivityTest {

    /**
     * Holds each controller a test builds so tearDown can destroy it; a controller that is not
     * added here outlives the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        TradeStandIn.logOut();
    }

    @Test
    public void theUsaRouteOpensTheFrameOnTheHoldingsOfItsLink() throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
        // The US route is set up with the same HK account manager token as the HK test, and the US
        // frame is then expected to list that account's US holding.
        HkTradeAccountManager.getInstance().getUser().setmToken("hk-session-" + TradeStandIn.HK_ACCOUNT);

        // tab_position=4 is the only page selector in the link; finding the holdings list
        // afterwards is the check that the frame opened on that page.
        ActivityController<TradeUSAEntryActivity> entry = Robolectric.buildActivity(TradeUSAEntryActivity.class,
                TradeHKEntryActivityTest.routeIntent(TradeUSAEntryActivity.class, true, "dfcft://usatrade?tab_position=4"));
        controllers.add(entry);
        entry.setup();
        Intent started = TradeHKEntryActivityTest.nextStarted(entry.get());
        assertEquals(UsaTradeFrameActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<UsaTradeFrameActivity> frame = Robolectric.buildActivity(UsaTradeFrameActivity.class, started);
        controllers.add(frame);
        frame.setup();
        final UsaTradeFrameFragment page = (UsaTradeFrameFragment) frame.get().getSupportFragmentManager()
                .findFragmentById(R.id.trade_container);
        // Polls until findList finds a list with at least one row, since the holdings arrive after
        // setup returns.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = TradeHKEntryActivityTest.findList(page);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        ListView holdings = TradeHKEntryActivityTest.findList(page);
        // Exactly one row with code AAPL is expected, so the HK codes 00700 and 00005 that the HK
        // test lists must not appear here.
        assertEquals(1, holdings.getAdapter().getCount());
        assertEquals("AAPL", ((Position) holdings.getAdapter().getItem(0)).getmZqdm());
    }

    @Test
    public void aFrameLinkAskingForLoginNamesNoAccountForTheLoginPage() throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
        TradeStandIn.logOut();

        // Same link shape as the HK login test, but here login_funcid must be absent from the
        // started login intent, so the read returns null, while islogin still carries "1".
        ActivityController<TradeUSAEntryActivity> entry = Robolectric.buildActivity(TradeUSAEntryActivity.class,
                TradeHKEntryActivityTest.routeIntent(TradeUSAEntryActivity.class, false, "dfcft://usatrade?islogin=1&funcid=88005678"));
        controllers.add(entry);
        entry.setup();
        Intent started = TradeHKEntryActivityTest.nextStarted(entry.get());
        assertEquals(UsaTradeLoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("islogin"));
        assertEquals(null, started.getStringExtra("login_funcid"));
    }
}
