/*
 * Runs DateRangeFilter, CountLimitFilter and GroupWeightFilter directly on a stub ad that
 * implements all three interfaces they read, so each list sets only the fields its rule looks at.
 * Helpers turn epoch millis into seconds text or into minute-precision GMT+08:00 dates, and turn a
 * result back into names so each expectation checks order as well as membership. GroupWeightFilter
 * picks at random, so its tests repeat the pick: they either require the same result on every run
 * or count outcomes over many runs.
 */
package com.elveza.android.ad.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elveza.android.ad.CountLimited;
import com.elveza.android.ad.TimeRanged;
import com.elveza.android.ad.Weighted;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The rules the ad lists are filtered by: the date range, the daily count, and the one-per-group
 * pick by weight.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFilterRulesTest {

    /**
     * One hour in milliseconds. Keeping every range at least an hour from now means the results do
     * not change while the clock moves during a run.
     */
    private static final long HOUR = 3600L * 1000L;

    /**
     * Defaults are no group, weight 1 and a max of -1, which the count test treats as no daily
     * limit. The builder methods return this, so each ad is one expression.
     */
    static class Ad implements TimeRanged, CountLimited, Weighted {
        final String name;
        String start;
        String end;
        int count;
        int max = -1;
        String group;
        int weight = 1;

        Ad(String name) {
            this.name = name;
        }

        Ad range(String start, String end) {
            this.start = start;
            this.end = end;
            return this;
        }

        Ad counts(int count, int max) {
            this.count = count;
            this.max = max;
            return this;
        }

        Ad weighted(String group, int weight) {
            this.group = group;
            this.weight = weight;
            return this;
        }

        @Override public String getStartTime() { return start; }
        @Override public String getEndTime() { return end; }
        @Override public int getCurrentCountOfDay() { return count; }
        @Override public int getMaxCount() { return max; }
        @Override public String group() { return group; }
        @Override public int weight() { return weight; }
        @Override public String toString() { return name; }
    }

    private static String seconds(long millis) {
        // Epoch seconds as text; for example 7,200,000 ms gives 7200, because integer division
        // drops the milliseconds.
        return String.valueOf(millis / 1000L);
    }

    private static String beijing(long millis) {
        // The zone is fixed at GMT+08:00, so the strings mean the same instant on any device.
        // Minute precision can cut up to a minute off, which the two-hour margins absorb.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(new Date(millis));
    }

    private static List<String> names(List<Ad> ads) {
        List<String> names = new ArrayList<>();
        for (Ad ad : ads) {
            names.add(ad.name);
        }
        return names;
    }

    @Test
    public void dateRangeKeepsOnlyAdsRunningNow_secondsOrBeijingTime() {
        long now = System.currentTimeMillis();
        List<Ad> ads = Arrays.asList(
                new Ad("running").range(seconds(now - HOUR), seconds(now + HOUR)),
                new Ad("over").range(seconds(now - 2 * HOUR), seconds(now - HOUR)),
                new Ad("later").range(seconds(now + HOUR), seconds(now + 2 * HOUR)),
                new Ad("openEnded").range("", null),
                new Ad("dated").range(beijing(now - 2 * HOUR), beijing(now + 2 * HOUR)),
                new Ad("datedOver").range(beijing(now - 4 * HOUR), beijing(now - 2 * HOUR)),
                new Ad("badStart").range("not a date", seconds(now + HOUR)));

        List<Ad> kept = new DateRangeFilter<Ad>().apply(ads);

        // Kept: running straddles now; openEnded has an empty start and a null end; dated brackets
        // now in GMT+08:00 text; badStart has an unparseable start that acts as no start, with an
        // end still ahead. over, later and datedOver fall outside now.
        assertEquals(Arrays.asList("running", "openEnded", "dated", "badStart"), names(kept));
    }

    @Test
    public void dateRangeParsesBeijingTimeWhateverTheDeviceZone() {
        // 1970-01-01 08:00 in GMT+08:00 is epoch 0, so the parse must use that zone whatever the
        // default zone is. A slash-separated date and an empty string both return the supplied
        // fallback.
        assertEquals(0L, DateRangeFilter.parseTimeMillis("1970-01-01 08:00", -1L));
        assertEquals(-1L, DateRangeFilter.parseTimeMillis("2020/01/01", -1L));
        assertEquals(7L, DateRangeFilter.parseTimeMillis("", 7L));
    }

    @Test
    public void emptyAndMissingListsPassThrough() {
        List<Ad> empty = Collections.emptyList();
        // An empty list comes back as the very same instance, and a null list stays null rather
        // than becoming empty.
        assertSame(empty, new DateRangeFilter<Ad>().apply(empty));
        assertNull(new CountLimitFilter<Ad>().apply(null));
        assertNull(new GroupWeightFilter<Ad>().apply(null));
    }

    @Test
    public void countLimitDropsAdsShownTheirDailyMaximum() {
        List<Ad> ads = Arrays.asList(
                new Ad("unlimited").counts(100, -1),
                new Ad("reached").counts(3, 3),
                new Ad("exceeded").counts(4, 3),
                new Ad("room").counts(2, 3),
                new Ad("never").counts(0, 0));

        List<Ad> kept = new CountLimitFilter<Ad>().apply(ads);

        // An ad is kept when max is negative or count is below max, as with room at 2 of 3.
        // reached (3 of 3), exceeded (4 of 3) and never (max 0) are dropped.
        assertEquals(Arrays.asList("unlimited", "room"), names(kept));
    }

    @Test
    public void groupWeightPicksOnePerGroupAndOrdersGroupsByNumber() {
        List<Ad> ads = Arrays.asList(
                new Ad("g10").weighted("10", 1),
                new Ad("g2-never").weighted("2", 0),
                new Ad("g2").weighted("2", 5),
                new Ad("g1").weighted("1", 3));

        // The pick is repeated 20 times. The zero-weight g2-never must never beat g2, and groups
        // must come out in numeric order 1, 2, 10, not text order, where 10 would sort before 2.
        for (int i = 0; i < 20; i++) {
            List<Ad> picked = new GroupWeightFilter<Ad>().apply(ads);
            assertEquals(Arrays.asList("g1", "g2", "g10"), names(picked));
        }
    }

    @Test
    public void groupWeightSkipsAGroupWhoseAdsAllWeighZero() {
        List<Ad> ads = Arrays.asList(
                new Ad("g2-never").weighted("2", 0),
                new Ad("g1").weighted("1", 3));

        // Group 2 holds only a zero-weight ad, so it yields nothing and the result has one entry.
        assertEquals(Arrays.asList("g1"), names(new GroupWeightFilter<Ad>().apply(ads)));
    }

    @Test
    public void groupWeightPutsUngroupedAdsIntoGroupOne() {
        List<Ad> ads = Arrays.asList(
                new Ad("grouped").weighted("1", 1),
                new Ad("ungrouped").weighted("", 1));

        int grouped = 0;
        int ungrouped = 0;
        // An empty group string joins group 1, so both ads compete for one slot. At equal weight,
        // 200 draws give about 100 each, and the bound of 40 per side leaves wide room for random
        // spread.
        for (int i = 0; i < 200; i++) {
            List<Ad> picked = new GroupWeightFilter<Ad>().apply(ads);
            assertEquals(1, picked.size());
            if ("grouped".equals(picked.get(0).name)) {
                grouped++;
            } else {
                ungrouped++;
            }
        }
        // Equal weights in one group: both are picked, each about half the time.
        assertEquals(200, grouped + ungrouped);
        assertTrue(grouped > 40 && ungrouped > 40);
    }
}
