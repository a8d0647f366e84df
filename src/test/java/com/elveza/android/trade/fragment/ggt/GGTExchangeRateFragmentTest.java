/*
 * Logs in through TradeStandIn before the test and logs out after it. The rate fragment is hosted
 * in a bare FragmentActivity, and the test waits with a lambda until the first rate arrives. The
 * second rate and the tabs are then read without any further waiting.
 */
package com.elveza.android.trade.fragment.ggt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.hk.trade.widget.TabLayoutView;
import com.elveza.android.trade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The southbound exchange rates: the page asks the trade host's stand-in for the rates and shows
 * today's for the Shanghai and Shenzhen connects; the second tab, named by the previous trading
 * day, shows that day's settlement rates.
 */
@RunWith(RobolectricTestRunner.class)
public class GGTExchangeRateFragmentTest {

    @Before
    public void setUp() throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
    }

    @After
    public void tearDown() {
        TradeStandIn.logOut();
    }

    @Test
    public void theRatesOfTheStandInAreShownByDay() throws Exception {
        // setup() runs the activity to resumed before the fragment is added; commitNow gives the
        // fragment its view at once.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final GGTExchangeRateFragment fragment = new GGTExchangeRateFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final TextView buyHgt = (TextView) fragment.getView().findViewById(R.id.buy_hgt);

        // Only the start of the text is compared, so further digits or a suffix are allowed.
        TradeStandIn.waitFor(() -> buyHgt.getText().toString().startsWith("0.9414"));
        TextView sellSgt = (TextView) fragment.getView().findViewById(R.id.sell_sgt);
        assertTrue(sellSgt.getText().toString().startsWith("0.886"));

        TabLayoutView tabs = (TabLayoutView) fragment.getView().findViewById(R.id.tab_layout_view);
        // The tab layout holds three tab views, the second of them named by a date.
        assertEquals(3, tabs.getChildCount());
        TextView secondTab = (TextView) tabs.getChildAt(1).findViewById(R.id.tab_text);
        assertEquals("12月11日", secondTab.getText().toString());
        // The settlement rate is checked right after the click, with no waitFor, so the tab switch
        // must update buy_hgt within the click itself.
        tabs.getChildAt(1).performClick();
        assertTrue(buyHgt.getText().toString().startsWith("0.9135"));
    }
}
