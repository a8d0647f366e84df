/*
 * Attaches the net-value main fragment to a plain AppCompatActivity with no screen of its own. It
 * returns the main fragment's first item fragment once that has rows or the wait runs out.
 * UrlConfig.marketUrl is static and shared, so it is saved before each test and restored after.
 * That way the failing-address test does not affect others. One test reads row codes by
 * reflection, and the other expects an empty dataList after a refused connection.
 */
package com.elveza.android.fund.fundmarket.activity.networth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.elveza.android.fund.bean.FundBaseBean;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The market's net-value lists (their screen, FundMarketNetWorthActivity, is out of the build
 * behind the search page, so the main fragment is opened in a plain host): the first tab
 * ("全部") lists the funds of the fund market server's stand-in (FundStub, fund/netvalues.txt);
 * a failed request leaves the table empty.
 */
@RunWith(RobolectricTestRunner.class)
public class FundNetWorthMainFragmentTest {
    /**
     * Keeps the market URL across one test so the static setting can be put back afterwards.
     */
    private String marketUrl;

    @Before
    public void keepMarketUrl() {
        // Runs before each test, so the value saved is whatever the earlier tests left after their
        // own restore.
        marketUrl = UrlConfig.marketUrl;
    }

    @After
    public void restoreMarketUrl() {
        UrlConfig.marketUrl = marketUrl;
    }

    /**
     * Shared by both tests. It may return null if no item fragment was attached within the wait,
     * and callers then fail with NullPointerException.
     */
    private static FundNetWorthItemFragment open() throws InterruptedException {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity host = controller.setup().get();
        FundNetWorthMainFragment main = new FundNetWorthMainFragment();
        // commitNow runs the transaction synchronously, so the main fragment's view and child
        // fragments exist before polling starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        FundNetWorthItemFragment first = null;
        // The check comes before the sleep, so once rows are present the method returns without
        // waiting another 50 ms.
        for (int i = 0; i < 200; i++) {
            for (Fragment f : main.getChildFragmentManager().getFragments()) {
                if (f instanceof FundNetWorthItemFragment && first == null) {
                    first = (FundNetWorthItemFragment) f;
                }
            }
            // Only an item fragment with rows ends the loop early; an empty one keeps the wait
            // going for the full 200 rounds.
            if (first != null && !first.dataList.isEmpty()) {
                break;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return first;
    }

    @Test
    public void theFirstTabListsTheServersFunds() throws Exception {
        FundNetWorthItemFragment first = open();
        List<String> codes = new ArrayList<String>();
        // getFCODE is found on each row's runtime class; a row type without it throws
        // NoSuchMethodException.
        for (Object row : first.dataList) {
            Method code = row.getClass().getMethod("getFCODE");
            codes.add((String) code.invoke(row));
        }
        assertTrue(codes.toString(), codes.contains("110011") && codes.contains("161725"));
    }

    @Test
    public void aFailedRequestLeavesTheTableEmpty() throws Exception {
        // A loopback port where nothing listens: the connection is refused.
        UrlConfig.marketUrl = "http://127.0.0.1:9/";
        FundNetWorthItemFragment first = open();
        // No rows ever arrive, so open() ran all 200 rounds, about ten seconds, before this check.
        assertEquals(0, first.dataList.size());
    }
}
