/*
 * Checks the portfolio ranking page: it is opened by intent with comma-separated fund codes, and
 * the first fragment's data list should end up holding one row per code. A separate case points
 * the static market URL at a closed port and expects an empty list and a failure toast. Each test
 * saves that URL before it runs and restores it afterwards, so the change cannot leak into later
 * tests. The shared opener waits until rows arrive or a toast appears, whichever comes first.
 */
package com.elveza.android.fund.fundmarket.activity.self.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elveza.android.fund.bean.FundPorfolioRankBean;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The self-chosen funds' ranking (its opener, the self-chosen funds' index title, is out of the
 * build, so it opens by intent): the funds named in the intent are ranked by the fund market
 * server's stand-in (FundRankStub, fund/netvalues.txt) and fill the table; a failed request leaves
 * it empty with the page's toast.
 */
@RunWith(RobolectricTestRunner.class)
public class FundPorfolioRankingActivityTest {

    /**
     * Holds the static UrlConfig.marketUrl from before each test, because the failure case
     * overwrites that shared value.
     */
    private String marketUrl;

    @Before
    public void keepMarketUrl() {
        marketUrl = UrlConfig.marketUrl;
    }

    @After
    public void restoreMarketUrl() {
        // Runs even when a test fails, so later tests in the same JVM see the original market URL
        // again.
        UrlConfig.marketUrl = marketUrl;
    }

    /**
     * Builds the ranking page for the given codes, with fund type "0" and an empty holdings list,
     * then returns once loading has settled.
     */
    private static FundPorfolioRankingActivity open(String codes) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, FundPorfolioRankingActivity.class.getName())
                .putExtra("fundtype", "0")
                .putExtra("porfolio_fundcodes", codes)
                .putStringArrayListExtra("holdingFunds", new ArrayList<String>());
        FundPorfolioRankingActivity page = Robolectric.buildActivity(FundPorfolioRankingActivity.class, intent).setup().get();
        FundPorfolioRankingFragment fragment = (FundPorfolioRankingFragment) page.getSupportFragmentManager().getFragments().get(0);
        // Stops after about 10 s (200 passes of 50 ms) or sooner when the data list gains rows or
        // any toast has been shown, so both the success case and the failure case end early.
        for (int i = 0; i < 200 && fragment.getDataList().isEmpty() && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void theNamedFundsAreRankedIntoTheTable() throws Exception {
        // Three codes go in, and the table should show exactly these three, in any order.
        FundPorfolioRankingActivity page = open("110011,161725,260108");
        FundPorfolioRankingFragment fragment = (FundPorfolioRankingFragment) page.getSupportFragmentManager().getFragments().get(0);
        List<String> codes = new ArrayList<String>();
        for (Object row : fragment.getDataList()) {
            codes.add(((FundPorfolioRankBean) row).getFCODE());
        }
        // The size check rules out duplicates or extra funds; the contains check only proves that
        // each code is present.
        assertEquals(3, codes.size());
        assertTrue(codes.contains("110011") && codes.contains("161725") && codes.contains("260108"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.table_view_layout).getVisibility());
    }

    @Test
    public void theCompareButtonShowsForOpenFunds() throws Exception {
        FundPorfolioRankingActivity page = open("110011,161725");
        // With fund type "0" the title bar's right button, the compare entry, is expected to be
        // visible.
        assertEquals(View.VISIBLE, ((GTitleBar) page.findViewById(R.id.tittlebar)).getRightButton().getVisibility());
    }

    @Test
    public void aFailedRequestLeavesTheTableEmptyWithItsToast() throws Exception {
        // A loopback port where nothing listens: the connection is refused.
        UrlConfig.marketUrl = StubServer.shared().baseUrl().replaceFirst(":\\d+$", ":1") + "/fundmarket/";
        FundPorfolioRankingActivity page = open("110011");
        FundPorfolioRankingFragment fragment = (FundPorfolioRankingFragment) page.getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment.getDataList().isEmpty());
        // The opener's loop ends here on the toast, since the data list stays empty.
        assertEquals("网络不给力，加载失败", ShadowToast.getTextOfLatestToast());
    }
}
