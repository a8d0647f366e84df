/*
 * Opens TradeEntrustFragment inside TradeFrameActivity, named by class in the intent extra, after
 * a login. It checks that the child fragment for today's entrusts shows first, and that clicking
 * the second of the tab switcher's four children brings up the daily deals child listing three
 * deals, the first for code 600000. The frame controller is kept in a field so logOut can destroy
 * it before logging out.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.service.trade.bean.DailyDeal;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The entrusts and deals page (委托成交; no file of the app opens it: opened here in the
 * trade frame by its fragment class name): it opens on today's entrusts, and its second tab shows
 * today's deals that the trade socket stand-in holds for the account.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeEntrustFragmentTest {
    private ActivityController<TradeFrameActivity> frame;

    @After
    public void logOut() {
        if (frame != null) {
            frame.pause().stop().destroy();
        }
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void switchesFromTodaysEntrustsToTodaysDeals() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, TradeEntrustFragment.class.getName());
        // setup() creates the frame, which puts the named fragment into its trade_container.
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup();
        Fragment page = frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(page instanceof TradeEntrustFragment);
        // Child fragment work is posted to the main looper, so it is idled before the child is
        // looked up by its tag.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getChildFragmentManager().findFragmentByTag("TradeTabDailyEntrustFragment").isVisible());

        ViewGroup tabs = (ViewGroup) page.getView().findViewById(R.id.tab_switcher);
        assertEquals(4, tabs.getChildCount());
        // Index 1 is the second tab; the count of four checked just above guards this index.
        tabs.getChildAt(1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment deals = page.getChildFragmentManager().findFragmentByTag("TradeTabDailyDealFragment");
        assertTrue(deals instanceof TradeTabDailyDealFragment);
        ListView list = (ListView) deals.getView().findViewById(R.id.trade_list_view);
        // The deals arrive later from the server: poll up to 15 seconds, running main-looper work
        // every 50 ms, then assert even when the deadline passed, so a timeout shows as a wrong
        // count.
        long end = System.currentTimeMillis() + 15000;
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("600000", ((DailyDeal) list.getAdapter().getItem(0)).mZqdm);
    }
}
