package com.elveza.android.fund.fundmarket.activity.self;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The base of the sub-account portfolio pages (its pages are out of the build): a refresh
 * asked for runs later on the asking thread's loop, never inside the call.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBasePorfolioZhbFragmentTest {

    @Test
    public void aRefreshRunsOnTheNextTurnOfTheLoop() {
        final int[] refreshed = {0};
        FundBasePorfolioZhbFragment page = new FundBasePorfolioZhbFragment() {
            @Override
            public void onPostRefresh() {
                refreshed[0]++;
            }
        };
        page.postRefresh();
        assertEquals(0, refreshed[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshed[0]);
    }
}
