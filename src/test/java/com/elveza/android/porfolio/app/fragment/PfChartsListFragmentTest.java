/*
 * Drives the charts list through the same navigation call the program uses. open lets
 * PfNavigator.openHourRank start an intent from a bare shell, then boots a second shell from that
 * intent. rows unwraps any header adapter, so position 0 is the first data row. await polls the
 * main looper until the first row carries an expected stock name, and the test relies on it both
 * for the first load and for the reload after the ranking is switched through the title's popup.
 * The test checks the row count and the formatted cells of each ranking, and the title's new text.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.util.AppContext;
import com.elveza.service.portfolio.bean.PfRankType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The portfolios' stock charts, opened as the portfolio home's ranking row opens them
 * (PfNavigator.openHourRank): the stocks of the chosen ranking from the portfolio server's
 * stand-in (portfolio/charts.txt, by ranking code), the average price marked against the latest;
 * the title's menu switches to another ranking, which loads its own stocks and column titles.
 */
@RunWith(RobolectricTestRunner.class)
public class PfChartsListFragmentTest {

    @Before
    public void setUp() {
        // Runs before each test, so AppContext holds the Robolectric application before any shell
        // is built.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static PfShellActivity open(PfRankType rank) {
        // This shell is only built with get(), never set up: it is needed only as the context from
        // which openHourRank starts the screen under test.
        PfShellActivity from = Robolectric.buildActivity(PfShellActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PfShellActivity.class)).get();
        PfNavigator.openHourRank(from, rank);
        // getNextStartedActivity returns null if openHourRank started nothing, and the build on
        // the next line would then fail.
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(PfShellActivity.class, started).setup().get();
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers.
     * Unwrapping keeps getItem(0) and getCount() on the data rows only.
     */
    private static ListAdapter rows(PfShellActivity activity) {
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        ListAdapter adapter = ((ListView) page.getView().findViewById(R.id.v_list)).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Gives up after 200 rounds of 50 ms, about 10 s, by throwing. It matches the first row's
     * name, not just a non-empty list, because after a switch the old ranking's rows stay in the
     * adapter until the new ones arrive.
     */
    private static ListAdapter await(PfShellActivity activity, String firstName) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            ListAdapter adapter = rows(activity);
            // The cast assumes the adapter's items are PfChartsItem beans.
            if (adapter != null && !adapter.isEmpty() && firstName.equals(((com.elveza.service.portfolio.bean.PfChartsItem) adapter.getItem(0)).getStkName())) {
                return adapter;
            }
            // The real sleep gives the loading work off the main thread time to finish between
            // looper idles.
            Thread.sleep(50);
        }
        throw new AssertionError("no rows of " + firstName);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStocksOfTheRankingAndSwitchesRanking() throws Exception {
        PfShellActivity activity = open(PfRankType.CHARTS_HOUR_BUY);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof PfChartsListFragment);
        ListAdapter adapter = await(activity, "贵州茅台");
        assertEquals(5, adapter.getCount());
        View row = adapter.getView(0, null, null);
        assertEquals("600519", text(row, R.id.tv_stock_code));
        assertEquals("20.00↑", text(row, R.id.tv_avg_price));
        assertEquals("21.00", text(row, R.id.tv_new_price));

        TextView title = (TextView) activity.findViewById(R.id.ctv_em_titlebar_title);
        // If the title bar's text view cannot be found by its id, it is searched for in the window
        // by the current ranking's name.
        if (title == null) {
            title = findTitle(activity, PfRankType.CHARTS_HOUR_BUY.getName());
        }
        title.performClick();
        // The popup that the title click just showed is the latest one Robolectric recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_charts_hour_sell).performClick();
        adapter = await(activity, "万科A");
        assertEquals(2, adapter.getCount());
        assertEquals("9.80↓", text(adapter.getView(0, null, null), R.id.tv_avg_price));
        // This asserts on the same TextView that was clicked, so the screen must update the title
        // in place with the new ranking's name.
        assertEquals(PfRankType.CHARTS_HOUR_SELL.getName(), title.getText().toString());
    }

    private static TextView findTitle(PfShellActivity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        // findViewsWithText matches text content without regard to case. get(0) throws if no view
        // holds the text.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }
}
