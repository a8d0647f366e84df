package com.elveza.android.fund.fundmarket.activity.stars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import com.elveza.android.fund.base.BaseActivity;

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
 * The star-rated funds (their screen, FundMarkeStarsActivity, is out of the build behind
 * the search page, so the main fragment is opened in the fund pages' base screen): the first tab lists the ratings of the funds
 * of the fund market server's stand-in (FundRankStub, fund/netvalues.txt); a failed request leaves
 * the table empty.
 */
@RunWith(RobolectricTestRunner.class)
public class FundStarsMainFragmentTest {
    /** The fund pages' base screen, with nothing of its own. */
    public static class Host extends BaseActivity {
    }

    private String marketUrl;

    @Before
    public void keepMarketUrl() {
        marketUrl = UrlConfig.marketUrl;
    }

    @After
    public void restoreMarketUrl() {
        UrlConfig.marketUrl = marketUrl;
    }

    private static FundStarsItemFragment open() throws InterruptedException {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        BaseActivity host = controller.setup().get();
        FundStarsMainFragment main = new FundStarsMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        FundStarsItemFragment first = null;
        for (int i = 0; i < 200; i++) {
            for (Fragment f : main.getChildFragmentManager().getFragments()) {
                if (f instanceof FundStarsItemFragment && first == null) {
                    first = (FundStarsItemFragment) f;
                }
            }
            if (first != null && !first.dataList.isEmpty()) {
                break;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return first;
    }

    @Test
    public void theFirstTabListsTheServersRatings() throws Exception {
        FundStarsItemFragment first = open();
        List<String> codes = new ArrayList<String>();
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
        FundStarsItemFragment first = open();
        assertEquals(0, first.dataList.size());
    }
}
