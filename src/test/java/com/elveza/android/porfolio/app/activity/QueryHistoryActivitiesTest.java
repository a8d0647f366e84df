/*
 * Robolectric tests for the history query screens. QueryHistorySelectTimeActivity takes a date
 * range and starts the next screen, and QueryHistoryTradeActivity and QueryHistoryEntrustActivity
 * list the records of a range. The range screen reads its dates from two static fields that each
 * test sets before building it. The list screens get account and dates as intent extras through
 * open, and rows pumps the main looper until either data rows or the empty hint appear.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

/**
 * The history queries of a simulated portfolio: the date range screen
 * (QueryHistorySelectTimeActivity, type 1 deals or 2 entrusts) opens the deals or entrusts of the
 * range, each list as the portfolio server's stand-in keeps them for that portfolio and those days.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryHistoryActivitiesTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds and sets up a list screen for the fixed account 80001000 and the given range. Dates
     * use the yyyyMMdd form the range screen passes on, e.g. 20261201.
     */
    private static <A extends Activity> A open(Class<A> type, String start, String end) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("ARG_ID", "80001000")
                .putExtra("START_DATA", start).putExtra("END_DATA", end);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits for a list screen to settle and returns the list's adapter, which still counts header
     * and footer rows. Callers subtract those to get data rows.
     */
    private static ListAdapter rows(Activity activity) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.portfolio_today_trade_listview);
        View hint = activity.findViewById(R.id.portfolio_today_trade_listview_hint);
        // Keeps polling, at most 100 rounds of 50 ms, while the adapter is missing or holds only
        // header and footer rows and the empty hint is still hidden. Either real rows or a visible
        // hint ends the wait, so one helper serves both the filled and the empty range.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount()
                + list.getFooterViewsCount()) && hint.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The adapter is read only after the wait, since it can still be null before loading sets
        // it.
        return ((ListView) activity.findViewById(R.id.portfolio_today_trade_listview)).getAdapter();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theRangeScreenOpensTheDealsOfTheChosenDays() {
        // startDate and endDate are static, so they outlive each activity and test. Every range
        // test sets both before building the screen, which keeps the outcome independent of test
        // order.
        QueryHistorySelectTimeActivity.startDate = "20200101";
        QueryHistorySelectTimeActivity.endDate = "20261215";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryHistorySelectTimeActivity.class)
                .putExtra("ARG_ID", "80001000").putExtra("ACTIVITY_TYPE", 1);
        QueryHistorySelectTimeActivity activity = Robolectric.buildActivity(QueryHistorySelectTimeActivity.class, intent).setup().get();
        // The date is kept as yyyyMMdd but displayed with dashes: 20200101 shows as 2020-01-01.
        assertEquals("2020-01-01", ((TextView) activity.findViewById(R.id.portfolio_history_select_time_start_date)).getText().toString());
        ((PortfolioTitleBar) activity.findViewById(R.id.portfolio_title)).getRightTvView().performClick();
        // The title bar's right text acts as confirm. For type 1 it starts the deals screen with
        // the account and the unchanged yyyyMMdd dates.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(QueryHistoryTradeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("80001000", next.getStringExtra("ARG_ID"));
        assertEquals("20200101", next.getStringExtra("START_DATA"));
        assertEquals("20261215", next.getStringExtra("END_DATA"));
    }

    @Test
    public void anEndBeforeTheStartIsRefused() {
        QueryHistorySelectTimeActivity.startDate = "20261210";
        // The end (1 December) lies before the start (10 December); type 2 selects the entrust
        // query, and the refusal must happen before any screen is chosen.
        QueryHistorySelectTimeActivity.endDate = "20261201";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryHistorySelectTimeActivity.class)
                .putExtra("ARG_ID", "80001000").putExtra("ACTIVITY_TYPE", 2);
        QueryHistorySelectTimeActivity activity = Robolectric.buildActivity(QueryHistorySelectTimeActivity.class, intent).setup().get();
        ((PortfolioTitleBar) activity.findViewById(R.id.portfolio_title)).getRightTvView().performClick();
        // Only the screen's own permission request was started, no query.
        for (Intent started; (started = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Every queued intent is drained and checked, not just the latest one; one with a
            // component would mean a query screen was started.
            assertNull(started.getComponent());
        }
        assertEquals("您选择的时间错误，请重新选择...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dealsListOnlyThoseOfTheRangeNewestFirst() throws Exception {
        // The 1–15 December 2026 range is expected to hold exactly two deals for account 80001000
        // in the data StubServer serves.
        QueryHistoryTradeActivity activity = open(QueryHistoryTradeActivity.class, "20261201", "20261215");
        ListAdapter adapter = rows(activity);
        ListView list = (ListView) activity.findViewById(R.id.portfolio_today_trade_listview);
        // Header and footer rows are excluded from the count. getView positions include the
        // headers, hence the offsets below.
        assertEquals(2, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View first = adapter.getView(list.getHeaderViewsCount(), null, list);
        assertEquals("贵州茅台", text(first, R.id.pf_tv_history_name));
        assertEquals("买入", text(first, R.id.pf_tv_history_flag));
        View second = adapter.getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("卖出", text(second, R.id.pf_tv_history_flag));
        assertEquals("5000", text(second, R.id.pf_tv_history_amount));
    }

    @Test
    public void aRangeWithoutDealsSaysSo() throws Exception {
        // January 2025 has no deals for this account, so rows returns once the hint turns visible
        // and the list keeps only non-data rows.
        QueryHistoryTradeActivity activity = open(QueryHistoryTradeActivity.class, "20250101", "20250131");
        rows(activity);
        TextView hint = (TextView) activity.findViewById(R.id.portfolio_today_trade_listview_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("没有历史成交的数据", hint.getText().toString());
    }

    @Test
    public void entrustsOfTheRangeShowTheirState() throws Exception {
        QueryHistoryEntrustActivity activity = open(QueryHistoryEntrustActivity.class, "20261201", "20261215");
        ListAdapter adapter = rows(activity);
        ListView list = (ListView) activity.findViewById(R.id.portfolio_today_trade_listview);
        // Three entrusts fall in the range. The third, at headers + 2, carries both side and state
        // in its single flag text.
        assertEquals(3, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View last = adapter.getView(list.getHeaderViewsCount() + 2, null, list);
        assertEquals("中国平安", text(last, R.id.pf_tv_history_name));
        assertEquals("买入 已撤单", text(last, R.id.pf_tv_history_flag));
    }
}
