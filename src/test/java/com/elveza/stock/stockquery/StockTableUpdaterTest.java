package com.elveza.stock.stockquery;

import static org.junit.Assert.assertEquals;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start-up's code-table update: the versions push (5524) tells the table is behind, the rows
 * after the packaged table come a page at a time (5506) and land in the local table; a second
 * round brings the former names (5520). The quote socket stand-in answers from its own tables.
 */
@RunWith(RobolectricTestRunner.class)
public class StockTableUpdaterTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void theCodeTablesCatchUpWithTheServer() throws Exception {
        StockDataBaseHelper helper = StockDataBaseHelper.getInstance();
        // the start-up's own update (codes to the stand-in's row 24, then used names to row 3) may
        // be under way or not yet begun: let it end, then go back to the packaged table
        waitFor(helper, 24, false);
        waitFor(helper, 3, true);
        helper.dumpStockTable();
        assertEquals(1, helper.getStockIncrementId());
        assertEquals(1, helper.queryUsedNameIncrementId());
        int packaged = helper.getCurrentStockCount();

        helper.updateStockTableData();
        waitFor(helper, 24, false);
        // stand-in rows 2..24: a code added and deleted again, then the 21 stocks of its quote
        // files, three of them (上证指数, 深证成指, 000002) already in the packaged table
        assertEquals(24, helper.getStockIncrementId());
        assertEquals(packaged + 18, helper.getCurrentStockCount());

        StockDataBaseHelper.updateData();
        waitFor(helper, 3, true);
        assertEquals(3, helper.queryUsedNameIncrementId());
    }

    private static void waitFor(StockDataBaseHelper helper, int incrementId, boolean usedNames) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            int now = usedNames ? helper.queryUsedNameIncrementId() : helper.getStockIncrementId();
            if ((incrementId < 0 || now == incrementId) && !helper.isUpdating && !helper.isUsedNameUpdating) {
                return;
            }
            Thread.sleep(100);
        }
    }
}
