/*
 * Opens BKDetailActivity with a board's code and name, after pointing the quote server list at
 * QuoteStandIn in the @Before step. Each test then polls the main looper every 100 ms, for up to
 * 45 s, until the member list or the hint shows the expected result. The first test reads the
 * adapter's items as single strings, then taps one and inspects the StockActivity intent it
 * starts. The second test checks the hint text and the empty adapter for a board with no members.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The board detail screen, opened with the extras the stock module's "bkList" route gives it
 * (code, name): it lists the board's members from the quote stand-in (5502 board list over
 * quote/boards.txt, then 5028 for their quotes from quote/quotes.txt), and a tap opens the stock.
 */
@RunWith(RobolectricTestRunner.class)
public class BKDetailActivityTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Must run before any activity is built, so the board and quote requests reach
        // QuoteStandIn.
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void listsTheMembersOfTheBoardAndOpensOne() throws Exception {
        BKDetailActivity activity = open("BK0475", "银行");
        ListView list = (ListView) activity.findViewById(R.id.lv_bk_stocks);
        await(list, 3);
        // Each adapter item is one string made of the name, the code with its market prefix, the
        // price and the signed change rate; zero change is shown as 0.00% with no sign.
        assertEquals("浦发银行 SH600000 10.23 +1.25%", list.getAdapter().getItem(0));
        assertEquals("平安银行 SZ000001 11.50 -0.87%", list.getAdapter().getItem(1));
        assertEquals("工商银行 SH601398 5.68 0.00%", list.getAdapter().getItem(2));

        // Position 1 is the second row, 平安银行, so the started intent must carry SZ000001.
        list.performItemClick(list, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        // The component is compared by class name as a string.
        assertEquals("com.elveza.android.activity.StockActivity", started.getComponent().getClassName());
        assertEquals("SZ000001", ((Stock) started.getSerializableExtra("stock")).getStockCodeWithMarket());
        // Besides the tapped stock, the intent carries a NearStockManager under
        // KEY_NEAR_STOCK_MANAGER.
        NearStockManager near = (NearStockManager) started.getSerializableExtra("KEY_NEAR_STOCK_MANAGER");
        assertNotNull(near);
    }

    @Test
    public void aBoardWithoutMembersSaysSo() throws Exception {
        BKDetailActivity activity = open("BK9999", "空板块");
        TextView hint = (TextView) activity.findViewById(R.id.tv_bk_hint);
        // Waits on wall-clock time, at most 45 s, until the hint shows exactly the expected text.
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && !"暂无相关个股".equals(String.valueOf(hint.getText()))) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("暂无相关个股", String.valueOf(hint.getText()));
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_bk_stocks)).getAdapter().getCount());
    }

    private static BKDetailActivity open(String code, String name) {
        // as StockModule's navigator builds it for "bkList"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BKDetailActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("name", name);
        // The intent is built against the application context rather than an activity, and Android
        // needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(BKDetailActivity.class, intent).setup().get();
    }

    /**
     * Stops waiting once the adapter holds at least `rows` items, then requires exactly `rows`.
     */
    private static void await(ListView list, int rows) throws Exception {
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && list.getAdapter().getCount() < rows) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, list.getAdapter().getCount());
    }
}
