/*
 * Checks where SelfStockManager.addStockToGroup places a new code in a group whose first stock is
 * held. Each case builds a fresh two-stock group, sets the SelfStockSettings add-to-bottom flag,
 * adds a stock and compares the resulting code order. A repeated add must leave the size
 * unchanged.
 */
package com.elveza.stock.selfstock.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.android.berlin.LauncherApplication;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.selfstock.helper.SelfStockSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Where a stock added to a self-stock group goes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class SelfStockManagerTest {

    /**
     * Builds a new group on each call so the two placement cases never share a list: held SH600000
     * first, then unheld SZ000001.
     */
    private SelfStockGroupPo groupWithAHoldStock() {
        SelfStockGroupPo group = new SelfStockGroupPo("u1", "g1", "G", "1", "1.0");
        ArrayList<SelfStockPo> stocks = new ArrayList<>();
        SelfStockPo held = new SelfStockPo("u1", "g1", new StockInfoPo("SH600000", "A"));
        held.setHoldState(true);
        stocks.add(held);
        stocks.add(new SelfStockPo("u1", "g1", new StockInfoPo("SZ000001", "B")));
        group.setSelfStockPos(stocks);
        return group;
    }

    /**
     * Collects the codes in list order so one string comparison checks placement, e.g. "[SH600000,
     * SZ000002, SZ000001]".
     */
    private List<String> codes(SelfStockGroupPo group) {
        List<String> codes = new ArrayList<>();
        for (SelfStockPo po : group.getSelfStockPos()) {
            codes.add(po.getCodeWithMarket());
        }
        return codes;
    }

    @Test
    public void aNewStockGoesAfterTheHeldStocksOrToTheEnd() {
        SelfStockManager manager = SelfStockManager.getInstance();

        // The flag is a shared setting, so it is set before each case. With it off, the new code
        // is expected right after the held stock and ahead of the unheld one.
        SelfStockSettings.setAddSelfStockToBottom(false);
        SelfStockGroupPo front = groupWithAHoldStock();
        assertTrue(manager.addStockToGroup(new StockInfoPo("SZ000002", "C"), front));
        assertEquals("[SH600000, SZ000002, SZ000001]", codes(front).toString());

        SelfStockSettings.setAddSelfStockToBottom(true);
        SelfStockGroupPo end = groupWithAHoldStock();
        assertTrue(manager.addStockToGroup(new StockInfoPo("SZ000002", "C"), end));
        assertEquals("[SH600000, SZ000001, SZ000002]", codes(end).toString());

        // a stock already in the group is not added twice
        assertTrue(manager.addStockToGroup(new StockInfoPo("SZ000001", "B"), end));
        // The repeated add still returns true, so only the unchanged size of three shows the
        // duplicate was skipped.
        assertEquals(3, end.getSelfStockPos().size());
    }
}
