/*
 * Three StartUpAd beans are built around the current time in epoch seconds and passed to
 * HomeDataParser.filterAds, which must return only the ad whose window contains now.
 */
package com.elveza.filter;

import static org.junit.Assert.assertEquals;

import com.elveza.home.bean.StartUpAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * A start-up ad is only picked at random among the ads whose begin and expiry time hold now.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDataParserTest {

    /**
     * Begin and expiry times go into the bean as decimal strings of epoch seconds, the form
     * filterAds is fed here.
     */
    private static StartUpAd ad(String url, long beginSeconds, long expiredSeconds) {
        StartUpAd ad = new StartUpAd();
        ad.setAd_URL(url);
        ad.setBeginTime(String.valueOf(beginSeconds));
        ad.setExpiredTime(String.valueOf(expiredSeconds));
        return ad;
    }

    @Test
    public void keepsOnlyStartUpAdsRunningNow() {
        // Each window edge lies a minute from now, so the three cases stay apart unless the test
        // runs for longer than that.
        long now = System.currentTimeMillis() / 1000L;
        List<StartUpAd> ads = Arrays.asList(
                ad("running", now - 60, now + 60),
                ad("expired", now - 120, now - 60),
                ad("notYet", now + 60, now + 120));

        List<StartUpAd> kept = HomeDataParser.filterAds(ads);

        assertEquals(1, kept.size());
        assertEquals("running", kept.get(0).getAd_URL());
    }
}
