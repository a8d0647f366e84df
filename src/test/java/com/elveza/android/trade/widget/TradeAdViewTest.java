/*
 * Writes JSON into TradeGlobalConfig.homeConfig and refreshes AdConfig so it parses the new slots.
 * Each test then builds a TradeAdView and hands it the list AdConfig returns. What the view shows
 * is read back by collecting the text of every TextView under it. setUp saves the config and
 * tearDown writes it back and refreshes again, so one test's JSON does not stay in the shared
 * singletons.
 */
package com.elveza.android.trade.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.ImageLoader2;
import com.elveza.android.trade.R;
import com.elveza.config.TradeGlobalConfig;
import com.elveza.home.config.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad strip of the trade login page: the slot comes from the trade home config through
 * AdConfig, and TradeAdView shows it only when the slot carries the payload of its type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeAdViewTest {

    private FragmentActivity activity;
    /**
     * The home config as it was before the test, put back in tearDown.
     */
    private String savedConfig;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // as the app's start-up does (Glide takes its tag id once per process)
        try {
            // The empty catch lets setUp run again in later tests of the same process.
            ImageLoader2.init(RuntimeEnvironment.getApplication(), R.drawable.transparent, R.drawable.transparent);
        } catch (IllegalArgumentException alreadySet) {
        }
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        savedConfig = TradeGlobalConfig.homeConfig.get();
    }

    @After
    public void tearDown() {
        TradeGlobalConfig.homeConfig.update(savedConfig);
        AdConfig.getInstance().refresh();
    }

    /**
     * Every update is followed by refresh, and the tests rely on that for AdConfig to see the new
     * JSON.
     */
    private static void useConfig(String json) {
        TradeGlobalConfig.homeConfig.update(json);
        AdConfig.getInstance().refresh();
    }

    /**
     * One ad entry as JSON, with a link that differs by text length, so a four-character text
     * gives a link ending in /4. The text goes in unescaped, so it must not contain quotes.
     */
    private static String item(String text) {
        return "{\"text\":\"" + text + "\",\"linkUrl\":\"https://example.invalid/" + text.length() + "\"}";
    }

    /**
     * Depth-first walk: a TextView adds its text, a ViewGroup recurses into its children in order,
     * and any other view adds nothing.
     */
    private static List<String> texts(View view) {
        List<String> result = new ArrayList<String>();
        if (view instanceof TextView) {
            result.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                result.addAll(texts(group.getChildAt(i)));
            }
        }
        return result;
    }

    @Test
    public void threeAdsOfTheLoginSlotAreShown() {
        // A type 0 login slot with three items; each text must appear somewhere under the view, in
        // any order.
        useConfig("{\"loginAd\":{\"type\":0,\"items\":[" + item("开户有礼") + "," + item("港股通开通") + ","
                + item("美股行情") + "]}}");
        TradeAdView view = new TradeAdView(activity);
        view.setData(AdConfig.getInstance().getLoginAdList());

        assertEquals(View.VISIBLE, view.getVisibility());
        List<String> shown = texts(view);
        assertTrue(shown.toString(), shown.contains("开户有礼"));
        assertTrue(shown.toString(), shown.contains("港股通开通"));
        assertTrue(shown.toString(), shown.contains("美股行情"));
    }

    @Test
    public void aTripleSlotWithTwoAdsKeepsThePlaceholders() {
        // The same slot with only two items is expected to show none of the ad texts but still
        // exactly three text views, so the view keeps its three placeholders.
        useConfig("{\"loginAd\":{\"type\":0,\"items\":[" + item("开户有礼") + "," + item("港股通开通") + "]}}");
        TradeAdView view = new TradeAdView(activity);
        view.setData(AdConfig.getInstance().getLoginAdList());

        List<String> shown = texts(view);
        assertFalse(shown.toString(), shown.contains("开户有礼"));
        assertEquals(3, shown.size());
    }

    @Test
    public void noLoginSlotHidesTheStrip() {
        // Only a page ad (page 0, position 9) and no loginAd, so getLoginAdList returns null, and
        // a null list hides the strip.
        useConfig("{\"adList\":[{\"page\":0,\"position\":9,\"type\":2,\"items\":[" + item("新股申购") + "]}]}");
        assertNull(AdConfig.getInstance().getLoginAdList());
        TradeAdView view = new TradeAdView(activity);
        view.setData(AdConfig.getInstance().getLoginAdList());
        assertEquals(View.GONE, view.getVisibility());

        TradeAdView pageView = new TradeAdView(activity);
        // The same item fetched by page and position is shown; endsWith allows for text placed
        // before the ad's own words.
        pageView.setData(AdConfig.getInstance().getAdList(0, 9));
        assertEquals(View.VISIBLE, pageView.getVisibility());
        assertTrue(texts(pageView).toString(), texts(pageView).get(0).endsWith("新股申购"));
    }
}
