package com.elveza.stock.stockquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elveza.android.berlin.LauncherApplication;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Stock lookups in the stock table the app ships (res/raw/stock_info.db), copied in at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class StockDataBaseHelperTest {

    @Test
    public void stocksAreFoundByCodeAndBySearchKey() {
        StockDataBaseHelper helper = StockDataBaseHelper.getInstance();
        Stock stock = helper.queryStockUseCode("SH600001");
        assertEquals("Alpha Bank", stock.getStockName());
        assertNull(helper.queryStockUseCode("SZ600001"));

        // keys that the start-up's update from the quote servers, if it has run, matches no more rows of
        List<StockDataBaseHelper.StockRecord> byCode = helper.queryStockList("00002");
        assertEquals(2, byCode.size());
        List<StockDataBaseHelper.StockRecord> byPinyin = helper.queryStockList("ALP");
        assertEquals("600001", byPinyin.get(0).code);
    }

    @Test
    public void clearingTheFormerNamesReportsSuccessWhateverTheRowCount() {
        StockDataBaseHelper helper = StockDataBaseHelper.getInstance();
        helper.dumpStockTable();
        assertTrue(helper.clearUsedNameData());
        // the table is empty now: clearing it again deletes no row and still succeeds
        assertTrue(helper.clearUsedNameData());
        assertEquals(0, helper.queryUsedNameCount());
        helper.dumpStockTable();
    }

    @Test
    public void aOneDigitCodeSearchAlsoFindsTheOtherTypesOfShanghaiAndShenzhen() {
        StockDataBaseHelper helper = StockDataBaseHelper.getInstance();
        // 深证成指 (399001) is an index of market 0, not one of the types the first pass ranks first
        boolean found = false;
        for (StockDataBaseHelper.StockRecord record : helper.queryStockList("3")) {
            found |= "399001".equals(record.code);
        }
        assertTrue(found);
    }
}
