/*
 * Drives FundHomeTitleAdView through setData with a JSON module, then reads its pager and dot row
 * by id. It moves the main looper's emulated clock forward to watch the automatic page turns. With
 * three items the test expects three pages, visible dots and page 0, then pages 1 and 2 and back
 * to 0, one per five-second step. With an empty Items array it expects a single page, hidden dots
 * and no movement.
 */
package com.elveza.android.fund.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.ui.cyclescroll.CyclingViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * The banner of the fund pages: the module's ads become the pager's pages with one dot each, and the
 * pager turns to the next page every five seconds, back to the first after the last; a module
 * without ads shows one placeholder page, no dots and no turning.
 */
@RunWith(RobolectricTestRunner.class)
public class FundHomeTitleAdViewTest {
    /**
     * The third item has an empty Image and its path in Url, yet the test still expects three
     * pages, so it counts as a page like the other two.
     */
    private static final String ADS = "{\"ModuleCode\":\"M1\",\"Title\":\"banner\",\"Items\":["
            + "{\"Image\":\"fund/img/ad1.png\",\"Url\":\"\"},{\"Image\":\"fund/img/ad2.png\",\"Url\":\"\"},"
            + "{\"Image\":\"\",\"Url\":\"fund/img/ad3.png\"}]}";

    @Test
    public void theAdsTurnEveryFiveSecondsAndCycle() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FundHomeTitleAdView view = new FundHomeTitleAdView(host, null);
        host.setContentView(view);
        view.setData(ADS, "20");
        CyclingViewPager pager = (CyclingViewPager) view.findViewById(R.id.gallery);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.point).getVisibility());
        assertEquals(0, pager.getCurrentItem());

        // idleFor runs the main-looper tasks due within the next five seconds of emulated time, so
        // each call is expected to bring exactly one page turn.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(2, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals("after the last the first", 0, pager.getCurrentItem());
    }

    @Test
    public void noAdsShowOnePlaceholderThatStays() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FundHomeTitleAdView view = new FundHomeTitleAdView(host, null);
        host.setContentView(view);
        view.setData("{\"ModuleCode\":\"M1\",\"Items\":[]}", "20");
        CyclingViewPager pager = (CyclingViewPager) view.findViewById(R.id.gallery);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, view.findViewById(R.id.point).getVisibility());
        // Ten seconds is twice the turn period, and the current item must still be 0 after it.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());
    }
}
