/*
 * Robolectric tests of QueryTodayTradeActivity for one account with deals today and one without.
 * open builds the screen with the account as ARG_ID and waits until rows or the empty hint show,
 * so each test reads a settled list.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Today's deals of a simulated portfolio (QueryTodayTradeActivity with the portfolio's account):
 * those the portfolio server's stand-in keeps for that portfolio; a portfolio without deals today
 * says so.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryTodayTradeActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns once the list has data rows or the hint is visible, or after about 5 seconds (100
     * rounds of 50 ms) if neither happens.
     */
    private static QueryTodayTradeActivity open(String account) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryTodayTradeActivity.class).putExtra("ARG_ID", account);
        QueryTodayTradeActivity activity = Robolectric.buildActivity(QueryTodayTradeActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.portfolio_today_trade_listview);
        View hint = activity.findViewById(R.id.portfolio_today_trade_listview_hint);
        // The adapter is used without a null check, so this screen must set it during setup or the
        // wait throws.
        for (int i = 0; i < 100 && list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount()
                && hint.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void listsThePortfoliosDealsOfToday() throws Exception {
        QueryTodayTradeActivity activity = open("80001000");
        ListView list = (ListView) activity.findViewById(R.id.portfolio_today_trade_listview);
        ListAdapter adapter = list.getAdapter();
        // Two data rows after subtracting headers and footers; the second is fetched at position
        // headers + 1.
        assertEquals(2, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View second = adapter.getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("美的集团", ((TextView) second.findViewById(R.id.pf_tv_history_name)).getText().toString());
        assertEquals("卖出", ((TextView) second.findViewById(R.id.pf_tv_history_flag)).getText().toString());
        // The time column carries only the clock time, e.g. 10:02:45.
        assertEquals("10:02:45", ((TextView) second.findViewById(R.id.pf_tv_history_time)).getText().toString());
    }

    @Test
    public void aPortfolioWithoutDealsTodaySaysSo() throws Exception {
        // Account 80002001 has no deals today, so the wait ends when the hint becomes visible.
        QueryTodayTradeActivity activity = open("80002001");
        TextView hint = (TextView) activity.findViewById(R.id.portfolio_today_trade_listview_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("没有当日成交的数据", hint.getText().toString());
    }
}
