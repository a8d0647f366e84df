package com.elveza.android.stocktable.ui.fragment.outer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.Row;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewAdapter;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The commodity list of a market (no file of the app opens it; hosted in a plain
 * activity): its rows from the sorted list (5502, quote/quotes.txt rows of market 113) by change
 * rate, largest first, with bid, ask, volume, open interest and its change; a tap on the sorted
 * header turns the order round, a tap on another header sorts by it largest first, a tap on a row
 * opens that commodity.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsListFragmentTest {

    private FragmentActivity activity;
    private GoodsListFragment fragment;
    private TableView table;

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void listsTheMarketsCommoditiesSortsByHeaderAndOpensARow() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        activity = controller.get();
        fragment = GoodsListFragment.newInstance("上期所", 0, (byte) 1, (byte) 0, "113");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        table = (TableView) activity.findViewById(R.id.tableView);

        assertEquals("[沪铜2502, 75230, 0.84%, 627, 75220, 75240, 15.23万, 20.84万, -1250, 74603]", rowAfterLoad(0, "75230"));
        assertEquals("[沪金2502, 615.88, -0.35%, -2.16, 615.86, 615.90, 9.82万, 15.23万, 2100, 618.04]", row(1));
        assertEquals(3, table.getRowCount());

        // the change rate column is sorted largest first: a tap on its header asks smallest first
        tap(table.getWidth() * 0.6f, rowHeight() / 2f);
        assertEquals("螺纹钢2505", rowAfterLoad(0, "3352").split(",")[0].substring(1));
        // another column starts largest first: the change, in each row's own decimals
        tap(table.getWidth() * 0.85f, rowHeight() / 2f);
        assertEquals("[沪铜2502, [沪金2502, [螺纹钢2505", names(rowAfterLoad(0, "75230")));

        tap(10, rowHeight() * 2.5f);
        // the second row: the gold
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elveza.android.activity.StockActivity", started.getComponent().getClassName());
        assertEquals("SHFE|AU2502", ((Stock) started.getSerializableExtra("stock")).getStockNum());
        controller.pause().stop().destroy();
    }

    private String rowAfterLoad(int index, String price) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !(table.getRowCount() > index && row(index).contains(", " + price + ","))) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return row(index);
    }

    /** The row's texts: the name, then each value cell's. */
    private String row(int index) throws Exception {
        Field f = GoodsListFragment.class.getDeclaredField("tableAdapter");
        f.setAccessible(true);
        List<Cell> cells = ((TableViewAdapter) f.get(fragment)).getRow(index, new Row()).getCells();
        Field name = cells.get(0).getClass().getSuperclass().getDeclaredField("primaryText");
        name.setAccessible(true);
        StringBuilder s = new StringBuilder("[" + name.get(cells.get(0)));
        for (Cell cell : cells.subList(1, cells.size())) {
            s.append(", ").append(((TextCell) cell).getText());
        }
        return s.append("]").toString();
    }

    private String names(String first) throws Exception {
        return first.split(",")[0] + ", " + row(1).split(",")[0] + ", " + row(2).split(",")[0];
    }

    private int rowHeight() {
        return (int) (50 * activity.getResources().getDisplayMetrics().density);
    }

    private void tap(float x, float y) {
        // apart from the last tap, so that it is no double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
