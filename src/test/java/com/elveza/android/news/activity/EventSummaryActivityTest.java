/*
 * Drives EventSummaryActivity under Robolectric with a Stock extra, then waits for its
 * asynchronously loaded list by repeatedly sleeping and running the main looper until the adapter
 * reaches the expected size. The three cases are a full list followed by a tab filter, a stock
 * with no events that shows the no-data tip, and a missing extra that makes the screen finish.
 * waitForRows is the shared wait for the list tests. It gives up quietly when its bound runs out,
 * so the assertEquals that follows is what reports a list that never filled.
 */
package com.elveza.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The important-events row of a stock opens the event summary with the stock as extra "Stock";
 * the screen lists that stock's events from the servers' stand-in (stub-server/news/events.txt),
 * and a tab shows only the events of its kind.
 */
@RunWith(RobolectricTestRunner.class)
public class EventSummaryActivityTest {

    @Test
    public void listsTheStocksEventsAndFiltersByTab() throws Exception {
        // The extra key must be exactly "Stock"; the last test shows the screen closing when it is
        // absent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventSummaryActivity.class)
                .putExtra("Stock", new Stock("SH600000", "浦发银行"));
        // setup() runs create, start and resume, so the event request is already under way before
        // polling starts.
        EventSummaryActivity activity = Robolectric.buildActivity(EventSummaryActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view_event_summary);

        // Rows arrive on the main looper after a background load, so they must be awaited before
        // they are counted.
        waitForRows(list, 6);
        assertEquals(6, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so its text reflects only this
        // item's binding.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("2026-12-10", ((TextView) first.findViewById(R.id.tv_event_date)).getText().toString());
        assertEquals("重要", ((TextView) first.findViewById(R.id.tv_event_type)).getText().toString());
        assertEquals("董事会通过年度利润分配预案", ((TextView) first.findViewById(R.id.tv_event_content)).getText().toString());

        // the "交易提示" tab asks again and shows only that kind
        activity.findViewById(R.id.btn_trade_tips).performClick();
        // The click must move the selection from the "all" button to this tab, and the next line
        // checks both sides.
        assertTrue(activity.findViewById(R.id.btn_trade_tips).isSelected());
        assertTrue(!activity.findViewById(R.id.btn_all).isSelected());
        // The filtered list is loaded again asynchronously, so the count is polled until it drops
        // to one.
        waitForRows(list, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("12月3日停牌一天", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_event_content)).getText().toString());
    }

    @Test
    public void aStockWithoutEventsShowsTheNoDataTip() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventSummaryActivity.class)
                .putExtra("Stock", new Stock("SZ300999", "示例股份"));
        EventSummaryActivity activity = Robolectric.buildActivity(EventSummaryActivity.class, intent).setup().get();
        TextView tip = (TextView) activity.findViewById(R.id.txt_tip_fail);
        String noData = activity.getString(R.string.event_summary_no_data);
        // This is the same bound as waitForRows, 300 rounds of 50 ms or about 15 s, but it waits
        // on the tip text. contentEquals compares the CharSequence directly without first
        // converting it to a String.
        for (int waited = 0; waited < 300 && !noData.contentEquals(tip.getText()); waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(noData, tip.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());
        // An empty result still leaves an adapter in place with zero rows, not a null adapter.
        assertEquals(0, ((ListView) activity.findViewById(R.id.list_view_event_summary)).getAdapter().getCount());
    }

    @Test
    public void withoutAStockTheScreenCloses() {
        EventSummaryActivity activity = Robolectric.buildActivity(EventSummaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventSummaryActivity.class)).setup().get();
        // isFinishing is true only if finish() was called while setup ran, which is the case here
        // because there is no Stock extra.
        assertTrue(activity.isFinishing());
    }

    private static void waitForRows(ListView list, int rows) throws InterruptedException {
        // The loop stops when the count equals rows exactly or after 300 rounds. Because the test
        // uses != rather than <, a count that overshoots keeps it waiting until the bound.
        for (int waited = 0; waited < 300 && list.getAdapter().getCount() != rows; waited++) {
            // The sleep gives the background load time to finish, and idleMainLooper then runs the
            // callbacks it posted, which is what fills the adapter.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
