/*
 * Drives the stock search screen in Robolectric, from launch to result. The intent carries a range
 * flag and a hint, then the test types a partial code and waits until the results list fills. It
 * clicks the first row and checks that the activity finishes with RESULT_OK. The result intent's
 * "stock" extra must carry the same stock number as that row.
 */
package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elveza.android.berlin.R;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking a stock for the screen that opened this one by name for a result (as the warrant filter does); the range flag (5: Shanghai and Shenzhen) filters the pick, not the search. */
@RunWith(RobolectricTestRunner.class)
public class SearchStockActivityTest {

    @Test
    public void thePickedStockIsTheResult() throws Exception {
        // The target is named by its class-name string on a plain intent, so the activity is
        // reached through its component name, as a caller outside this package would reach it.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.elveza.android.berlin.activity.SearchStockActivity");
        intent.putExtra("query_range_flag", 5);
        intent.putExtra("search_hint", "股票名称/代码/拼音");
        SearchStockActivity activity = Robolectric.buildActivity(SearchStockActivity.class, intent).setup().get();
        // Idling the main looper runs work that setup posted, so the views read below are in their
        // final state.
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) activity.findViewById(R.id.search_input);
        assertEquals("股票名称/代码/拼音", input.getHint().toString());

        // Setting the text starts the search; the results arrive later, so the list is read only
        // after the wait below.
        input.setText("60000");
        ListView list = (ListView) activity.findViewById(com.elveza.android.gubalib.R.id.lv_search_list);
        // The list carries header or footer views, so the wrapped adapter is unwrapped to count
        // only result rows.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The wait lasts up to 20 seconds, in 50 ms steps. Each step idles the looper so that
        // posted results land. If no row ever arrives, getItem(0) below fails.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && rows.getCount() == 0) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first stock is kept before the click, because the click finishes the activity.
        Stock first = (Stock) rows.getItem(0);
        rows.getView(0, null, list).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(first.getStockNum(), ((Stock) shadowOf(activity).getResultIntent().getSerializableExtra("stock")).getStockNum());
    }
}
