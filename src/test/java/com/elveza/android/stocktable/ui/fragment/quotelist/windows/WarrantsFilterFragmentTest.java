/*
 * Opens QuoteListActivity on the /hkwarrantsfilter route and waits until its TableView holds all
 * five warrants. It taps the first row with raw touch events. It then drives the fragment's
 * applyFilters with a freshly inflated "更多" panel and waits for the table to shrink to the
 * filtered count. The touch is sent to the TableView itself, so the test goes through the table's
 * own hit testing rather than an adapter click.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 窝轮筛选 (route /hkwarrantsfilter of QuoteListActivity): the warrants of the quote stand-in's
 * quote/warrants.txt (5530), sorted by change rate, narrowed by the "更多" range filters.
 */
@RunWith(RobolectricTestRunner.class)
public class WarrantsFilterFragmentTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void theRouteShowsAllWarrantsByChangeAndARangeFilterNarrowsThem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuoteListActivity.class);
        intent.putExtra("target_path", "/hkwarrantsfilter");
        QuoteListActivity activity = Robolectric.buildActivity(QuoteListActivity.class, intent).setup().get();
        TableView table = (TableView) activity.findViewById(R.id.table_view);
        // Five rows make up the full list before any filter is applied.
        awaitRows(table, 5);

        // the first row is the warrant with the highest change rate; a tap opens it
        tap(table, 20, 75 * activity.getResources().getDisplayMetrics().density);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elveza.android.activity.StockActivity", started.getComponent().getClassName());
        // contains is used because only the numeric code is checked, not how the market is written
        // with it.
        assertTrue(((Stock) started.getSerializableExtra("stock")).getStockCodeWithMarket().contains("12345"));

        WarrantsFilterFragment fragment = (WarrantsFilterFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("/hkwarrantsfilter");
        // The panel is inflated apart from any popup, and applyFilters is given this view to read
        // the range fields from, so no popup has to be shown.
        View more = LayoutInflater.from(activity).inflate(R.layout.pop_window_layout_warrants_tab_more, null);
        // a range whose lower end is above its upper end is refused and changes nothing
        ((EditText) more.findViewById(R.id.jiehuobi_min)).setText("30");
        ((EditText) more.findViewById(R.id.jiehuobi_max)).setText("20");
        // With a minimum of 30 above a maximum of 20, applyFilters returns false.
        assertFalse(fragment.applyFilters(more));
        // 街货比 above 20 %: two of the five warrants
        ((EditText) more.findViewById(R.id.jiehuobi_max)).setText("");
        ((EditText) more.findViewById(R.id.jiehuobi_min)).setText("20");
        // Clearing the maximum leaves a range open above 20, which applyFilters accepts, and the
        // table then reloads.
        assertTrue(fragment.applyFilters(more));
        awaitRows(table, 2);
    }

    private static void awaitRows(TableView table, int rows) throws Exception {
        long end = System.currentTimeMillis() + 45000;
        // The loop compares with != rather than <, so it also waits for a table that shrinks from
        // five rows to two.
        while (System.currentTimeMillis() < end && table.getRowCount() != rows) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, table.getRowCount());
    }

    /**
     * Sends a down and an up at the same point, 50 ms apart, sharing one down time, which Android
     * handles as a single tap. The idle afterwards runs anything the touch handling posted to the
     * main looper before the caller reads the started intent.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
