/*
 * Robolectric tests that start PfShellActivity with an intent naming VPfTodayEntrustFragment and
 * an account, wait for its list to load from StubServer, and then read rows straight from the
 * ListView's adapter. Both tests go through open, which builds the activity and polls the loading
 * view until a result is on screen, and text, which reads a row's TextView. setUp gives AppContext
 * the application before any activity exists. tearDown resets the server's portfolios, so changes
 * made in one test are not seen by the next.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Today's entrusts of a simulated portfolio (VPfTodayEntrustFragment), the third tab under the
 * trade screen's buy and sell pages and its entrust tab; opened here in the portfolio shell: it
 * lists portfolio/entrust.txt of the stand-in, and a row's buy button opens the trade screen on
 * that stock.
 */
@RunWith(RobolectricTestRunner.class)
public class VPfTodayEntrustFragmentTest {

    @Before
    public void setUp() {
        // Runs before each test, so AppContext already holds the Robolectric application when open
        // builds the shell.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Puts the shared server's portfolio data back after each test, so the order in which
        // tests run does not change what an account lists.
        StubServer.shared().resetPortfolios();
    }

    private static PfShellActivity open(String zjzh) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PfShellActivity.class);
        intent.putExtra("fragment_class", VPfTodayEntrustFragment.class);
        intent.putExtra("zjzh", zjzh);
        intent.putExtra("pf_name", "稳健一号");
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // before the polling below begins.
        PfShellActivity activity = Robolectric.buildActivity(PfShellActivity.class, intent).setup().get();
        PfLoadingView loading = (PfLoadingView) activity.findViewById(R.id.v_trade_list_loading);
        // Waits up to 200 rounds of 50 ms (about 10 s) while the loading view is visible and its
        // second child, the no-data text, is not shown. Each round sleeps so the background reply
        // can arrive, then idles the main looper to run what was posted. On a timeout the loop
        // returns anyway, and the test's assertions fail instead.
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE && !loading.getChildAt(1).isShown(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /**
     * Throws if id is missing from the row or is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTodaysEntrustsAndABuyOpensTheTradeScreen() throws Exception {
        PfShellActivity activity = open("80001000");
        ListView list = (ListView) activity.findViewById(R.id.lv_trade_list);
        // getView(0, null, list) builds the first row fresh from the adapter, so the checks do not
        // depend on the ListView having laid out its children.
        assertTrue(list.getAdapter().getCount() > 1);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("贵州茅台", text(first, R.id.pf_item_trade_today_entrust_name));
        assertEquals("买入", text(first, R.id.pf_item_trade_today_entrust_direction));
        assertEquals("10.00", text(first, R.id.pf_item_trade_today_entrust_wt_price));

        first.findViewById(R.id.pf_item_trade_today_entrust_buy).performClick();
        // Robolectric records the started intent instead of launching VPfTradeActivity, and
        // getNextStartedActivity hands it back for the checks.
        Intent trade = shadowOf(activity).getNextStartedActivity();
        assertEquals(VPfTradeActivity.class.getName(), trade.getComponent().getClassName());
        assertEquals("SH600519", trade.getStringExtra("stock_with_market"));
        // The fallback is -1, so an intent without the byte extra fails the comparison.
        assertEquals(VPfTradeActivity.BUY_TAB_INDEX, trade.getByteExtra("trade_operate_index", (byte) -1));
    }

    @Test
    public void anAccountWithoutEntrustsShowsTheNoDataText() throws Exception {
        // This account has no entrusts, so open's loop stops when the no-data child shows rather
        // than when loading hides.
        PfShellActivity activity = open("89999999");
        PfLoadingView loading = (PfLoadingView) activity.findViewById(R.id.v_trade_list_loading);
        assertTrue(loading.getChildAt(1).isShown());
        assertEquals("暂无当日委托", ((TextView) loading.getChildAt(1)).getText().toString());
    }
}
