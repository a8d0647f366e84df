package com.elveza.stock.manager;

import static org.junit.Assert.assertEquals;

import com.elveza.stock.bean.StockInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The recently viewed stocks (the account module hands them to H5 pages): only stocks of the stock
 * table are kept, the newest first, a stock seen again moves to the front, and the list survives in
 * the preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentStockManagerTest {

    /**
     * Other tests open stock pages in this JVM: start from a manager and preferences without their
     * stocks, once their background saves (a thread per added stock) have landed.
     */
    @Before
    public void freshManager() throws Exception {
        Thread.sleep(500);
        java.lang.reflect.Field instance = RecentStockManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        com.elveza.android.util.PrefUtil.remove("recently_viewed");
    }

    private static List<StockInfo> waitForSize(RecentStockManager manager, int size) throws InterruptedException {
        List<StockInfo> list = manager.getRecentStocks();
        for (int i = 0; i < 250 && list.size() != size; i++) {
            Thread.sleep(20);
            list = manager.getRecentStocks();
        }
        return list;
    }

    @Test
    public void keepsKnownStocksNewestFirstWithoutRepeats() throws Exception {
        RecentStockManager manager = RecentStockManager.getInstance();
        manager.addRecentStock("SH600001", "Alpha Bank");
        waitForSize(manager, 1);
        manager.addRecentStock("SZ000002", "Gamma Homes");
        waitForSize(manager, 2);
        // A code the stock table does not know is dropped; a blank name is ignored at once.
        manager.addRecentStock("SZ999999", "Nobody");
        manager.addRecentStock("SH600000", "");
        manager.addRecentStock("SH600001", "Alpha Bank");
        Thread.sleep(300);

        List<StockInfo> recent = waitForSize(manager, 2);
        assertEquals(2, recent.size());
        assertEquals("SH600001", recent.get(0).getCodeWithMarket());
        assertEquals("Alpha Bank", recent.get(0).getName());
        assertEquals("SZ000002", recent.get(1).getCodeWithMarket());

        // The returned list is a copy.
        recent.clear();
        assertEquals(2, manager.getRecentStocks().size());
        assertEquals("{\"recently\":[{\"code\":\"SH600001\",\"name\":\"Alpha Bank\"},{\"code\":\"SZ000002\",\"name\":\"Gamma Homes\"}]}",
                com.elveza.android.util.PrefUtil.getString("recently_viewed", null));
    }
}
