/*
 * Opens StockMoreActivity with a Stock and the CorrelationFragment class name as anchor, waits
 * until the page tagged Fragment-tag-3 shows either list rows or its empty tip, then checks one
 * row's fields and the intent that a click on it starts. Each wait idles the main looper and
 * sleeps 50 ms per round for up to 200 rounds, and it fails outright instead of returning a
 * half-loaded page.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The 相关 tab of a stock's "more" page, opened as the stock page opens it (the stock and the
 * anchor fragment's class name in the extras): it lists the portfolios that the portfolio
 * server's stand-in (portfolio/related.txt) says hold that stock; a row opens the portfolio.
 */
@RunWith(RobolectricTestRunner.class)
public class CorrelationFragmentTest {

    /**
     * The anchor travels as a plain class-name string, so it must match the fragment's package and
     * name exactly.
     */
    private static final String ANCHOR = "com.elveza.android.porfolio.app.fragment.CorrelationFragment";

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static StockMoreActivity open(Stock stock) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockMoreActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("KEY_STOCK", stock);
        b.putSerializable("KEY_ANCHOR", ANCHOR);
        intent.putExtras(b);
        return Robolectric.buildActivity(StockMoreActivity.class, intent).setup().get();
    }

    /**
     * rows picks the condition: true waits for a non-empty adapter, false for a tip whose text
     * starts with 暂无. The fragment and its views are looked up again each round because the tab
     * may not exist or have a view yet when setup returns. After 200 rounds, about ten seconds, it
     * throws AssertionError.
     */
    private static View await(StockMoreActivity activity, boolean rows) throws Exception {
        Fragment page = null;
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            page = activity.getSupportFragmentManager().findFragmentByTag("Fragment-tag-3");
            if (page != null && page.getView() != null) {
                ListAdapter adapter = ((ListView) page.getView().findViewById(R.id.portfolio_correlation_list)).getAdapter();
                TextView tip = (TextView) page.getView().findViewById(R.id.portfolio_correlation_tip);
                if (rows ? adapter != null && !adapter.isEmpty() : tip.getText().toString().startsWith("暂无")) {
                    return page.getView();
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer shown");
    }

    @Test
    public void listsThePortfoliosHoldingTheStock() throws Exception {
        StockMoreActivity activity = open(new Stock("SH600519", "Nu Spirits"));
        View view = await(activity, true);
        ListView list = (ListView) view.findViewById(R.id.portfolio_correlation_list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        View row = adapter.getView(1, null, list);
        assertEquals("价值精选", ((TextView) row.findViewById(R.id.portfolio_zuhe_name)).getText().toString());
        assertEquals("管理人：价值猎手", ((TextView) row.findViewById(R.id.portfolio_user_name)).getText().toString());
        // Texts are compared exactly as the row formats them, so the percent sign, the 元 suffix on
        // the cost and the two spaces between date and time all matter.
        assertEquals("116.50%", ((TextView) row.findViewById(R.id.portfolio_zuhe_shouyi)).getText().toString());
        assertEquals("1590.125元", ((TextView) row.findViewById(R.id.portfolio_zuhe_cjj)).getText().toString());
        assertEquals("29.60%", ((TextView) row.findViewById(R.id.portfolio_zuhe_cw)).getText().toString());
        assertEquals("买入时间：2026-11-18  14:05", ((TextView) row.findViewById(R.id.portfolio_mrsj)).getText().toString());

        // The row click starts an activity by URI; its zjzh query parameter carries the clicked
        // portfolio's id, and pf_type is 0.
        row.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        Uri uri = started.getData();
        assertEquals("80001001", uri.getQueryParameter("zjzh"));
        assertEquals("0", uri.getQueryParameter("pf_type"));
    }

    @Test
    public void aStockNoPortfolioHoldsShowsTheEmptyTip() throws Exception {
        View view = await(open(new Stock("SH601988", "Bank")), false);
        // await has already seen the tip; an empty adapter confirms that no row is listed
        // alongside it.
        assertTrue(((ListView) view.findViewById(R.id.portfolio_correlation_list)).getAdapter().isEmpty());
    }
}
