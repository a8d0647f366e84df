/*
 * Builds HorizontalStockActivity by class name through ActivityClassNames, under Robolectric with
 * native graphics. The first test uses a three-stock NearStockManager and checks the name, code
 * and favourite label, then pages on with the next button. It then polls until the
 * PriceBoardFragment shows the paged-to stock's open price, so that stock's quote request must be
 * answered by QuoteStandIn's server set up in @Before. The second test gives an empty code and
 * expects the screen to finish.
 */
package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.common.ActivityClassNames;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.PriceBoardFragment;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The landscape stock screen, opened by its class name with a stock list (nothing in the app opens
 * it yet): it shows the stock it was opened with, its next button pages on through the list, and
 * its price board shows the new stock's quote from the stand-in's quote/tradeboard.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HorizontalStockActivityTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void showsTheStockAndPagesToTheNextOne() throws Exception {
        // The opened stock is the list's first entry, so one press of next lands on SH600000;
        // "count" matches the three entries.
        NearStockManager list = NearStockManager.newInstance();
        list.add("SZ000001", "Nu Bank");
        list.add("SH600000", "Mu Bank");
        list.add("SH601318", "Epsilon Insurance");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ActivityClassNames.HORIZONTAL_STOCK_ACTIVITY);
        intent.putExtra("stock", new Stock("SZ000001", "Nu Bank"));
        intent.putExtra("KEY_NEAR_STOCK_MANAGER", list);
        intent.putExtra("count", 3);
        ActivityController<HorizontalStockActivity> controller = Robolectric.buildActivity(HorizontalStockActivity.class, intent).setup();
        HorizontalStockActivity page = controller.get();
        // Idling after setup lets work posted during creation fill the name and code views before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView name = (TextView) page.findViewById(R.id.txt_stockname);
        TextView code = (TextView) page.findViewById(R.id.txt_stockcode);
        assertEquals("Nu Bank", name.getText().toString());
        // The code view drops the market prefix: SZ000001 shows as 000001.
        assertEquals("000001", code.getText().toString());
        assertEquals("加自选", ((TextView) page.findViewById(R.id.tv_add_or_delete_favor)).getText().toString());

        // The click updates the same views in place, so the name and code views read earlier now
        // show the second stock after idling.
        page.findViewById(R.id.button_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mu Bank", name.getText().toString());
        assertEquals("600000", code.getText().toString());

        // The board is found by its fragment tag. Its data can be null until the first quote
        // arrives, so it is polled through openText.
        PriceBoardFragment board = (PriceBoardFragment) page.getSupportFragmentManager().findFragmentByTag("PriceBoardFragment");
        long end = System.currentTimeMillis() + 45000;
        // Waits up to 45 seconds for the open price 10.23 from quote/tradeboard.txt. While the
        // data is null, openText yields a dash and the loop keeps going.
        while (System.currentTimeMillis() < end && !"10.23".equals(openText(board.getBoardData()))) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("10.23", board.getBoardData().openText);
        // Closing the screen stops its charts' and board's quote loops.
        controller.pause().stop().destroy();
    }

    @Test
    public void aStockWithoutCodeClosesTheScreen() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ActivityClassNames.HORIZONTAL_STOCK_ACTIVITY);
        intent.putExtra("stock", new Stock("", "Nu Bank"));
        // Finishing in onCreate, the screen gets no further than its creation (as on a device).
        HorizontalStockActivity page = Robolectric.buildActivity(HorizontalStockActivity.class, intent).create().get();
        assertTrue(page.isFinishing());
        // The toast 股票信息不存在! says the stock information does not exist, and it is the latest toast
        // shown by creation.
        assertEquals("股票信息不存在!", ShadowToast.getTextOfLatestToast());
    }

    private static String openText(PriceBoardData data) {
        // Maps a missing board to NumberFormatUtil.DASH, so the wait can compare strings without
        // its own null check.
        return data == null ? NumberFormatUtil.DASH : data.openText;
    }
}
