/*
 * Checks NearStockManager, the list of stocks a stock screen can page through. The position set by
 * setCurrentPosition is the starting point for getNextStock and getPreviousStock, which step one
 * place and wrap at both ends. The list can also be copied out into a Bundle and copied back into
 * an empty manager.
 */
package com.elveza.stock.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paging through the stocks of the list a stock screen was opened from. */
@RunWith(RobolectricTestRunner.class)
public class NearStockManagerTest {

    private NearStockManager threeStocks() {
        NearStockManager manager = NearStockManager.newInstance();
        manager.add("SH600000", "A");
        manager.add("SZ000001", "B");
        manager.add("SZ000002", "C");
        return manager;
    }

    @Test
    public void pagingWrapsAroundAndBackThenOnGivesTheCurrentStock() {
        NearStockManager manager = threeStocks();
        // One step back from position 1 and one step forward lands on SZ000001 again, so each call
        // moves the current position.
        manager.setCurrentPosition(manager.getPosition("SZ000001"));
        manager.getPreviousStock();
        assertEquals("SZ000001", manager.getNextStock().getStockNum());

        // From the last of three stocks, next wraps to the first, and previous from there wraps
        // back to the last.
        manager.setCurrentPosition(2);
        assertEquals("SH600000", manager.getNextStock().getStockNum());
        assertEquals("SZ000002", manager.getPreviousStock().getStockNum());
        assertEquals(-1, manager.getPosition("SH999999"));
        // An index past the end gives null, and an empty manager has no next stock.
        assertNull(manager.getStockAt(3));
        assertNull(NearStockManager.newInstance().getNextStock());
    }

    @Test
    public void theListIsKeptOverARecreatedScreen() {
        Bundle saved = new Bundle();
        // The list goes through a Bundle as parcelables, which is how a screen keeps it when it is
        // recreated.
        saved.putParcelableArrayList("list", threeStocks().getCopyArrayList());
        NearStockManager restored = NearStockManager.newInstance();
        assertTrue(restored.isNull());
        restored.copy(saved.<NearStockManager.StockInfo>getParcelableArrayList("list"));
        assertEquals(3, restored.getCount());
        assertEquals("C", restored.getStockAt(2).getStockName());
    }
}
