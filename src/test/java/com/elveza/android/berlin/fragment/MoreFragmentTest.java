/*
 * Tests the home screen's trade tab in Robolectric. The test first loads a trade page config, then
 * builds the home and clicks the tab whose text matches the trade string. It then reads the child
 * fragments and walks the view trees to collect texts and adapter views. One test seeds a saved HK
 * account session to bring up the HK/US tab, and clears those preferences afterwards. The home
 * controller is kept in a field so tearDown can destroy the activity and end the quote requests
 * its pages keep making.
 */
package com.elveza.android.berlin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.util.GlobalPrefs;
import com.elveza.home.config.TradeConfigFeed;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
    /**
     * Set by openMore and read by tearDown; it stays null in a test that never opens the home
     * screen.
     */
    private ActivityController<HomeActivity> homeController;

    /**
     * The config is loaded before any home screen is built, so the trade pages read this config
     * when they are made.
     */
    @Before
    public void setUp() throws Exception {
        // a trade page config as the config service sends it: two shown grid entries and the
        // treasury-repo row of the list
        TradeConfigFeed.load("{\"AStock\":{\"trade_home_gridmenu\":["
                + "{\"menuname\":\"grid_buy\",\"title\":\"买入\",\"status\":\"0\",\"type\":\"native\",\"islogin\":\"1\",\"linkurl\":\"dfcft://quicktrade?tab_position=0\"},"
                + "{\"menuname\":\"grid_sell\",\"title\":\"卖出\",\"status\":\"0\",\"type\":\"native\",\"islogin\":\"1\",\"linkurl\":\"dfcft://quicktrade?tab_position=1\"}],"
                + "\"trade_home_listmenu\":{\"trade_home_listmenu1\":["
                + "{\"menuname\":\"list_gznhg\",\"title\":\"国债逆回购\",\"status\":\"0\",\"type\":\"native\",\"linkurl\":\"dfcft://gznhg\"}]}}}");
    }

    @After
    public void tearDown() {
        // the home's pages keep asking the quote server while it lives: it ends with the test
        if (homeController != null) {
            // Pause, stop and destroy run in lifecycle order, which a destroy-only call would
            // skip.
            homeController.pause().stop().destroy();
        }
    }

    private Fragment openTradeTab() {
        Fragment more = openMore();
        // no HK/US account has logged in here: the page is the A-share entry alone
        Fragment entry = more.getChildFragmentManager().findFragmentByTag("TradeAEntryFragment");
        assertNotNull(entry);
        return entry;
    }

    /**
     * Every tab whose text matches the trade string is clicked. If none matches, no trade page
     * appears and the assertNotNull below fails.
     */
    private Fragment openMore() {
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        ShadowLooper.idleMainLooper();
        RadioGroup tabs = (RadioGroup) home.findViewById(R.id.home_tab_bar);
        String trade = home.getString(R.string.home_tab_trade);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            // contentEquals compares the resource string with the tab's CharSequence text,
            // whatever type that text is.
            if (trade.contentEquals(tab.getText())) {
                tab.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        Fragment more = home.getSupportFragmentManager().findFragmentByTag(MoreFragment.class.getName());
        assertNotNull("the trade tab shows its page", more);
        return more;
    }

    @Test
    public void anHkAccountSeenBeforeAddsTheHkUsTab() {
        Context context = RuntimeEnvironment.getApplication();
        // an HK/US account logged in here before (its session timeout is saved on login)
        HkTradeLocalManager.saveTradeOnlineTimePosition(context, "88001234", 3);
        // The finally block clears the saved HK session and the clicked-tab flag, so later tests
        // again see no HK account and a first click.
        try {
            Fragment more = openMore();
            // The HK/US tab is found by its view tag, which is its label string.
            more.getView().findViewWithTag("港美").performClick();
            ShadowLooper.idleMainLooper();

            Fragment hkUsa = more.getChildFragmentManager().findFragmentByTag("TradeHKUSAEntryFragment");
            assertNotNull(hkUsa);
            assertNotNull("the HK sub-tab comes first",
                    hkUsa.getChildFragmentManager().findFragmentByTag("TradeHKEntryFragment"));
            assertTrue(hkUsa.getChildFragmentManager().findFragmentByTag("TradeHKEntryFragment")
                    instanceof com.elveza.android.trade.fragment.TradeBaseHKEntryFragment);
            // the first click of the tab ever warns once, and that is kept
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(TradeConfigManager.isHkTabHaveClicked());
            // the US sub-tab shows the US entries in place of the HK ones
            View usa = hkUsa.getView().findViewById(com.elveza.android.trade.R.id.btn_usa_trade);
            usa.performClick();
            // The click commits its transaction asynchronously; executing pending transactions
            // makes the US page findable on the next line.
            hkUsa.getChildFragmentManager().executePendingTransactions();
            Fragment usaPage = hkUsa.getChildFragmentManager().findFragmentByTag("TradeUSAEntryFragment");
            assertTrue(usaPage instanceof com.elveza.android.trade.fragment.TradeUSAEntryFragment && usaPage.isVisible());
            assertTrue(usa.isSelected());
        } finally {
            context.getSharedPreferences("hk_trade_share_pref", Context.MODE_PRIVATE).edit().clear().commit();
            GlobalPrefs.remove("trade_hk_tab_clicked");
        }
    }

    @Test
    public void tradeTabShowsTheAShareEntryPage() {
        Fragment entry = openTradeTab();
        List<String> texts = new ArrayList<>();
        List<AdapterView<?>> lists = new ArrayList<>();
        collect(entry.getView(), texts, lists);
        // nobody is logged in to trade: the login and account-opening head over the config's grid
        assertTrue(texts.toString(), texts.contains("交易登录") && texts.contains("开户"));
        // collect walks the tree depth-first, so the grid is the first adapter view met in the
        // page.
        AdapterView<?> grid = lists.get(0);
        // two entries, padded with empty cells to a row of four
        assertEquals(4, grid.getAdapter().getCount());
        List<String> cells = new ArrayList<>();
        // Cell views come from the adapter, because cells that are not laid out are not among the
        // grid's children.
        collect(grid.getAdapter().getView(0, null, grid), cells, lists);
        collect(grid.getAdapter().getView(1, null, grid), cells, lists);
        assertTrue(cells.toString(), cells.contains("买入") && cells.contains("卖出"));
    }

    @Test
    public void repoRowShowsTheBestRepoRateFromTheQuoteServer() throws Exception {
        Fragment entry = openTradeTab();
        List<String> texts = new ArrayList<>();
        List<AdapterView<?>> lists = new ArrayList<>();
        collect(entry.getView(), texts, lists);
        // The list menu is taken to be the last adapter view in depth-first order.
        AdapterView<?> list = lists.get(lists.size() - 1);
        // of the 18 repos the stand-in quotes (5059), the 1-day Shenzhen one pays most: 2.400
        String tip = entry.getString(com.elveza.android.trade.R.string.trade_gznhg_tips, "1", "2.400") + "%";
        List<String> rows = new ArrayList<>();
        // The rate arrives asynchronously, so each pass clears the rows and rebuilds them from
        // fresh adapter views, until the tip appears or 100 passes (about 5 seconds) have gone by.
        for (int i = 0; i < 100 && !rows.contains(tip); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            rows.clear();
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                collect(list.getAdapter().getView(p, null, list), rows, new ArrayList<AdapterView<?>>());
            }
        }
        assertTrue(rows.toString(), rows.contains(tip));
    }

    /**
     * A pre-order walk: a TextView adds its text and an AdapterView adds itself. Any ViewGroup,
     * AdapterView included, then has its present children walked, so item views that are not laid
     * out are missed unless fetched through the adapter.
     */
    private static void collect(View v, List<String> texts, List<AdapterView<?>> lists) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof AdapterView) {
            lists.add((AdapterView<?>) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts, lists);
            }
        }
    }
}
