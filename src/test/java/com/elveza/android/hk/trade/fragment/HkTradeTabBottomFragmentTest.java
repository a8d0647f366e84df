/*
 * Opens the HK frame through the routed entry with tab_position=1, then walks down from the frame
 * fragment to its sell page and the tab fragment under that page. The tab fragment fills its list
 * later, so each check first waits for rows of the expected bean type before reading the list's
 * adapter. Tapping the tab whose text is the daily entrust title swaps the holdings rows for the
 * day's entrusts.
 */
package com.elveza.android.hk.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.activity.TradeHKEntryActivityTest;
import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.trade.R;
import com.elveza.android.usa.trade.fragment.UsaBuyFragmentTest;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs under the HK sell page (a frame link naming the sell tab): the account's HK holdings
 * first, and on the third tab its HK entrusts of the day, from the HK/US trade stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HkTradeTabBottomFragmentTest {

    /**
     * Every activity built is kept here so tearDown can destroy it even if an assertion fails.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // Ends the session that pointTradeHostsAndLogIn opened, so later tests start signed out.
        TradeStandIn.logOut();
    }

    @Test
    public void theThirdTabListsTheHkEntrustsOfTheDay() throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
        HkTradeAccountManager.getInstance().getUser().setmToken("hk-session-" + TradeStandIn.HK_ACCOUNT);
        ActivityController<TradeHKEntryActivity> entry = Robolectric.buildActivity(TradeHKEntryActivity.class,
                TradeHKEntryActivityTest.routeIntent(TradeHKEntryActivity.class, true, "dfcft://hktrade?tab_position=1"));
        controllers.add(entry);
        entry.setup();
        // The entry only forwards; the frame is built from the intent it started.
        Intent started = TradeHKEntryActivityTest.nextStarted(entry.get());
        ActivityController<HkTradeFrameActivity> frame = Robolectric.buildActivity(HkTradeFrameActivity.class, started);
        controllers.add(frame);
        frame.setup();
        HkTradeFrameFragment page = (HkTradeFrameFragment) frame.get().getSupportFragmentManager()
                .findFragmentById(R.id.trade_container);
        // The page helpers from the US trade tests find a child fragment of the given class, first
        // the sell page inside the frame fragment, then the tabs inside the sell page.
        HkSellFragment sell = UsaBuyFragmentTest.page(page, HkSellFragment.class);
        HkTradeTabBottomFragment tabs = UsaBuyFragmentTest.page(sell, HkTradeTabBottomFragment.class);

        // Reading the adapter before Position rows arrive would find an empty or stale list.
        UsaBuyFragmentTest.waitForRows(tabs, Position.class);
        assertEquals("00700", ((Position) TradeHKEntryActivityTest.findList(tabs).getAdapter().getItem(0)).getmZqdm());

        // The tab is found by its visible title text, and assertTrue requires the helper to report
        // that it hit such a view.
        assertTrue(UsaBuyFragmentTest.tap(tabs.getView(), RuntimeEnvironment.getApplication().getString(R.string.daily_entrust_title)));
        // Waiting for DailyEntrust rows specifically ensures the list now holds the third tab's
        // data, not the holdings still shown from before.
        UsaBuyFragmentTest.waitForRows(tabs, DailyEntrust.class);
        ListView entrusts = TradeHKEntryActivityTest.findList(tabs);
        // Two entrusts are listed: the first is identified by its entrust number 1001, the second
        // by its security code.
        assertEquals(2, entrusts.getAdapter().getCount());
        assertEquals("1001", ((DailyEntrust) entrusts.getAdapter().getItem(0)).getmWtbh());
        assertEquals("00005", ((DailyEntrust) entrusts.getAdapter().getItem(1)).getmZqdm());
    }
}
