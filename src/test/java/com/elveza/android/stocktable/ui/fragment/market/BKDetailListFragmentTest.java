/*
 * Opens a board's page in StockActivity and checks its member list. Setup inits AppContext, then
 * QuoteStandIn.pointServerListAtIt() runs in that order. The test builds the activity for board
 * BK0475, runs the main looper so the default bottom tab is shown, then polls until the member
 * list fills. A tap on a row is checked through the intent Robolectric records instead of
 * launching it.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.ui.StockItem;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * A board's stock page opens on its "成份股" tab: the board's members from the quote stand-in
 * (5502 over quote/boards.txt, then 5028 over quote/quotes.txt); a tap opens the member.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BKDetailListFragmentTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void aBoardsPageListsItsMembersAndOpensOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class);
        intent.putExtra("stock", new Stock("BK0475", "银行"));
        StockActivity page = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        // Runs the tasks queued during setup so the bottom fragment is in place before it is read.
        ShadowLooper.idleMainLooper();
        StockItem item = page.getStockItem();
        assertEquals("成份股", item.getIndexBar().getPressedButtonText());
        StockItemBaseFragment shown = item.getCurrentBottomFragment();
        // On failure the message names the fragment actually shown, or "null".
        assertTrue(String.valueOf(shown), shown instanceof BKDetailListFragment);

        // The list is taken as the root view's second child, so a change in that layout's child
        // order breaks this line.
        ListView list = (ListView) ((ViewGroup) shown.getView()).getChildAt(1);
        long end = System.currentTimeMillis() + 45000;
        // The sleep lets the quote requests make progress off the main thread; idling then
        // delivers their results, for up to 45 seconds.
        while (System.currentTimeMillis() < end && list.getAdapter().getCount() < 3) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("浦发银行 SH600000 10.23 +1.25%", list.getAdapter().getItem(0));
        // An unchanged price is shown as 0.00% with no sign, while a rise carries "+".
        assertEquals("工商银行 SH601398 5.68 0.00%", list.getAdapter().getItem(2));

        // Position 1 is the second member, which the intent below shows as SZ000001.
        list.performItemClick(list, 1, 1);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("SZ000001", ((Stock) started.getSerializableExtra("stock")).getStockCodeWithMarket());
    }
}
