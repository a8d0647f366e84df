package com.elveza.android.fund.centralis.activity.highend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundmarket.bean.FundHighendRankBean;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The private-fund ranking (its screen, FundSMRankActivity, is out of the build behind the
 * fund search page, so the fragment is opened in the fund pages' base screen): its tabs are the
 * default strategy channels, the first tab ranks the funds on sale of the fund market server's
 * stand-in (FundHighendRankStub, fund/highendrank.txt), the "all products" choice takes the others
 * too, and a failed request leaves the table empty.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSMRankFragmentTest {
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

    static FundSMRankFragment open() throws InterruptedException {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        BaseActivity host = controller.setup().get();
        FundSMRankFragment main = new FundSMRankFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        waitForRows(main);
        return main;
    }

    private static FundSmRankItemFragment waitForRows(FundSMRankFragment main) throws InterruptedException {
        FundSmRankItemFragment first = null;
        for (int i = 0; i < 200; i++) {
            first = first(main);
            if (first != null && !first.dataList.isEmpty()) {
                break;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return first;
    }

    private static FundSmRankItemFragment first(FundSMRankFragment main) {
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof FundSmRankItemFragment) {
                return (FundSmRankItemFragment) f;
            }
        }
        return null;
    }

    private static List<String> codes(FundSmRankItemFragment page) {
        List<String> codes = new ArrayList<String>();
        for (Object row : page.dataList) {
            codes.add(((FundHighendRankBean) row).getFCODE());
        }
        return codes;
    }

    @Test
    public void theFirstTabRanksTheFundsOnSale() throws Exception {
        FundSMRankFragment main = open();
        assertEquals(5, main.getViewPager().getAdapter().getCount());
        assertEquals("全部", main.getViewPager().getAdapter().getPageTitle(0).toString().trim());
        List<String> codes = codes(first(main));
        assertEquals(codes.toString(), 4, codes.size());
        assertTrue(codes.toString(), codes.contains("S60001") && codes.contains("S60005"));
        // S60003 is not on sale.
        assertFalse(codes.toString(), codes.contains("S60003"));
    }

    @Test
    public void allProductsTakesTheFundsNotOnSale() throws Exception {
        FundSMRankFragment main = open();
        FundSmRankItemFragment page = first(main);
        // The second choice of the can-buy list: "全部产品", which sends no sale state.
        main.setSavedPosition(1);
        page.dataList.clear();
        page.loadData();
        for (int i = 0; i < 200 && page.dataList.size() < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(codes(page).toString(), codes(page).contains("S60003"));
        assertEquals(5, page.dataList.size());
    }

    @Test
    public void aFailedRequestLeavesTheTableEmpty() throws Exception {
        // A loopback port where nothing listens: the connection is refused.
        UrlConfig.marketUrl = "http://127.0.0.1:9/";
        FundSMRankFragment main = open();
        assertEquals(0, first(main).dataList.size());
    }
}
