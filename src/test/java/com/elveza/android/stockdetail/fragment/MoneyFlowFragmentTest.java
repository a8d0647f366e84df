/*
 * Runs two Robolectric tests that attach a MoneyFlowFragment to a BaseActivity, activate it and
 * check what it puts into its container. The first binds a stock and polls the main looper until
 * the container gets a child. It then reads that child's TextViews into one pipe-separated string.
 * The second activates without binding a stock and checks that a toast appears and that no row is
 * added.
 */
package com.elveza.android.stockdetail.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 资金流向 of the stock screen's tabs (no file of the app opens this fragment: hosted
 * here): the main money's net inflow of the stock's recent days (5521) from the stand-in's
 * quote/minutefunds.txt, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyFlowFragmentTest {

    @Before
    public void standIn() throws Exception {
        // Initialises AppContext with the Robolectric application ahead of the server-list call
        // and before any fragment is built.
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void showsTheMainMoneysNetInflowOfTheRecentDays() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MoneyFlowFragment flow = new MoneyFlowFragment();
        // commitNow runs the transaction synchronously, so the fragment's view exists before
        // bindStock and getView are used.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, flow).commitNow();
        flow.bindStock(new Stock("SH600000", "浦发银行"));
        flow.activate();
        LinearLayout container = flow.getView().findViewById(R.id.container);
        // The wait has a 45-second deadline. If nothing arrives, the loop just ends and
        // getChildAt(0) returns null, so the test fails while reading the rows.
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && container.getChildCount() == 0) {
            // Sleeping lets the reply arrive off the main thread, and idling then runs whatever UI
            // work it posted to the main looper.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, flow.getView().findViewById(R.id.loading_layout).getVisibility());
        // Each child text gets a trailing '|', so a title and two days give three segments.
        // 440,000 yuan appears as 44.00万 because 440000 / 10000 = 44.00.
        LinearLayout rows = (LinearLayout) container.getChildAt(0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.append(((TextView) rows.getChildAt(i)).getText()).append('|');
        }
        // SH600000's minutes of 04-11 sum to 440,000 yuan, of 04-10 to 30,000
        assertEquals("主力净流入|04-11  44.00万|04-10  3.00万|", shown.toString());
    }

    @Test
    public void withoutAStockItSaysSoAndAsksNothing() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MoneyFlowFragment flow = new MoneyFlowFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, flow).commitNow();
        // Activates without bindStock, which is the case this test covers.
        flow.activate();
        // A single idle is enough here, because no reply has to be waited for before the toast is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有股票数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) flow.getView().findViewById(R.id.container)).getChildCount());
    }
}
