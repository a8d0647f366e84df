/*
 * Passes AdSlotResult objects to one TradeQrqmAdView in turn. A type 0 result with no ad hides the
 * panel; a type 2 result with singleAd set then makes it visible with one child. Reusing the same
 * panel checks that setData undoes an earlier hide, not just that the first call works.
 */
package com.elveza.android.trade.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ImageLoader2;
import com.elveza.home.config.AdConfigManager.AdSlotResult;
import com.elveza.my.TradeHomePageAdItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ad panel of the HK/US trade login: hidden for an empty slot, shown for a slot with its ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeQrqmAdViewTest {

    private FragmentActivity activity;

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
    }

    @Test
    public void aSlotWithItsAdAfterAnEmptyOneShowsThePanelAgain() {
        TradeQrqmAdView panel = new TradeQrqmAdView(activity);
        AdSlotResult empty = new AdSlotResult();
        empty.adType = 0;
        panel.setData(empty);
        assertEquals(View.GONE, panel.getVisibility());

        AdSlotResult single = new AdSlotResult();
        single.adType = 2;
        // A type 2 result carries its ad in singleAd; only the ad's text is set here.
        single.singleAd = new TradeHomePageAdItem();
        single.singleAd.mText = "港股开户";
        panel.setData(single);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(1, panel.getChildCount());
    }
}
