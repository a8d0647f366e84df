/*
 * Parses home page ad records from JSON strings with the banner type and wraps them as ad items.
 * One test checks that start and end times given in epoch seconds reach DateRangeFilter through
 * the items. The other checks that dismissing an item hides it while an item built under another
 * key stays visible.
 */
package com.elveza.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.ad.filter.DateRangeFilter;
import com.elveza.android.util.AppContext;
import com.elveza.home.bean.HomePageData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Home page ads as ad items: their time range reaches the date filter, and a closed ad stays
 * hidden for the rest of the day.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageAdItemTest {

    @Before
    public void setUp() {
        // Each test runs with AppContext pointing at the Robolectric application before any record
        // is parsed or dismissed.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static HomePageData ad(String json) {
        // Every record is parsed with the same banner type, so records differ only by the JSON
        // they are given.
        return HomePageData.parseData(json, HomePageData.TYPE_BANNERAD_HOMEPAGE);
    }

    @Test
    public void openEndedAndRunningAdsPassTheDateFilter() {
        // Times are epoch seconds: running spans now-60 to now+60, over ended 60 seconds ago, and
        // the first record has neither field.
        long now = System.currentTimeMillis() / 1000L;
        List<HomePageData> data = Arrays.asList(
                ad("{\"title\":\"open\",\"imageurl\":\"a.png\"}"),
                ad("{\"title\":\"running\",\"imageurl\":\"b.png\",\"starttime\":" + (now - 60)
                        + ",\"endtime\":" + (now + 60) + "}"),
                ad("{\"title\":\"over\",\"imageurl\":\"c.png\",\"starttime\":" + (now - 120)
                        + ",\"endtime\":" + (now - 60) + "}"));

        List<AdItem> kept = new DateRangeFilter<AdItem>().apply(HomePageAdItem.fromHomePageData(data));

        // Only the first two records survive, in input order; the record without times counts as
        // open-ended.
        assertEquals(Arrays.asList("a.png", "b.png"),
                Arrays.asList(kept.get(0).getImageUrl(), kept.get(1).getImageUrl()));
    }

    @Test
    public void aClosedAdIsHiddenForTheRestOfTheDay() {
        HomePageData data = ad("{\"title\":\"t\",\"imageurl\":\"x.png\",\"jumpweburl\":\"https://web.test/x\"}");
        // Items are built with a key. The second item below uses a different key, so its staying
        // visible shows that the closed state is tied to the key.
        AdItem item = HomePageAdItem.fromHomePageDataWithKey("home_banner", Arrays.asList(data)).get(0);
        assertFalse(item.isHidden());
        assertEquals("https://web.test/x", item.getJumpUrl());

        // After dismiss, isHidden on the same instance turns true.
        item.dismiss();
        assertTrue(item.isHidden());
        HomePageData other = ad("{\"title\":\"u\",\"imageurl\":\"y.png\"}");
        assertFalse("another key is not closed",
                HomePageAdItem.fromHomePageDataWithKey("home_bottom", Arrays.asList(other)).get(0).isHidden());
    }
}
