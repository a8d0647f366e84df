/*
 * Puts an HK or US entrust page into a bare FragmentActivity with a sub tab parameter and waits
 * for the list inside that tab's child fragment to fill. The page holds its sub tabs as child
 * fragments, so the helper searches the child fragment manager for the visible one rather than the
 * page's own view. The tests check which child class was created for the requested tab and which
 * rows it lists for the logged-in fund id.
 */
package com.elveza.android.hk.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.elveza.android.common.fragment.HkTradeEntrustBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.usa.trade.fragment.UsaTradeDailyEntrustFragment;
import com.elveza.android.usa.trade.fragment.UsaTradeEntrustFragment;
import com.elveza.service.hk.trade.bean.DailyDeal;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The entrust page of the HK/US trade frame opens on the sub tab the frame asks for
 * (sub_tab_position: 0 daily entrusts, 1 daily deals, ...) and shows that list of the logged-in
 * account from the HK trade host, only of its own market.
 */
@RunWith(RobolectricTestRunner.class)
public class HkTradeEntrustFragmentTest {

    @After
    public void tearDown() {
        HkTradeAccountManager.getInstance().loginOutAllFunc();
    }

    /** Logs the stand-in's account in, shows the page and returns the list of its sub tab. */
    private static ListView show(HkTradeEntrustBaseFragment page, int subTab, String fundId) throws InterruptedException {
        // Registers and selects the account before the page is added, so an account is current
        // when the page starts loading.
        HkUser user = new HkUser();
        user.setUserId(fundId);
        user.setmToken("hk-session-" + fundId);
        HkTradeAccountManager.getInstance().addUser(user);
        HkTradeAccountManager.getInstance().setCurrentFundId(fundId);
        // the frame hands the entrust page its sub tab like this (HkTradeFrameFragment.createPage)
        page.setParameter("sub_tab_position", subTab);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme must be set on the activity before setup builds it and its views.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // list stays null until a visible child fragment with a view exists, which may take
        // several loop rounds.
        ListView list = null;
        long end = System.currentTimeMillis() + 20000;
        while ((list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Takes the list from the visible child that has a view; if several match, the last
            // one in the manager's list wins.
            for (Fragment child : page.getChildFragmentManager().getFragments()) {
                if (child != null && child.isVisible() && child.getView() != null) {
                    list = (ListView) child.getView().findViewById(R.id.hk_trade_list_view);
                }
            }
            Thread.sleep(20);
        }
        // One more idle after the loop lets work posted along with the last answer run before the
        // assertions read the views.
        shadowOf(Looper.getMainLooper()).idle();
        // On timeout the result may be null or empty, and the caller's assertions then fail.
        return list;
    }

    @Test
    public void opensOnTheDailyEntrustsOfHongKong() throws Exception {
        HkTradeEntrustFragment page = new HkTradeEntrustFragment();
        ListView list = show(page, 0, "88001234");

        // get(0) is the first child the page created, which must be the daily-entrust fragment for
        // sub tab 0.
        assertTrue(page.getChildFragmentManager().getFragments().get(0) instanceof HkTradeDailyEntrustFragment);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1001", ((DailyEntrust) list.getAdapter().getItem(0)).getmWtbh());
        assertEquals("00005", ((DailyEntrust) list.getAdapter().getItem(1)).getmZqdm());
        // the divider under the tabs belongs to the history tabs only
        assertEquals(View.GONE, page.getView().findViewById(R.id.divider_view).getVisibility());
    }

    @Test
    public void theAskedSubTabShowsTheDailyDeals() throws Exception {
        HkTradeEntrustFragment page = new HkTradeEntrustFragment();
        ListView list = show(page, 1, "88001234");

        assertTrue(page.getChildFragmentManager().getFragments().get(0) instanceof HkTradeDailyDealFragment);
        assertEquals(2, list.getAdapter().getCount());
        // The market is checked by code prefix: each HK code in this data starts with "00", such
        // as 00700 and 00005.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(((DailyDeal) list.getAdapter().getItem(i)).getmZqdm().startsWith("00"));
        }
    }

    @Test
    public void theUsPageListsOnlyItsMarketsEntrusts() throws Exception {
        UsaTradeEntrustFragment page = new UsaTradeEntrustFragment();
        // Sub tab 0 of the US page must create the US daily-entrust child and list only the AAPL
        // entrust of the same account.
        ListView list = show(page, 0, "88001234");

        assertTrue(page.getChildFragmentManager().getFragments().get(0) instanceof UsaTradeDailyEntrustFragment);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("AAPL", ((DailyEntrust) list.getAdapter().getItem(0)).getmZqdm());
    }
}
