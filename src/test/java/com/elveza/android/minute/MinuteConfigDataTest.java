/*
 * Each test builds a new MinuteConfigData, sets how many sub-chart slots to fill with setQuotaNum,
 * and may first edit HS_AB's quota array or indexList to stand for saved settings. It then calls
 * getQuotaConfigDataByStock and reads the slots from the quota array and the order of indexList.
 * Which category object is returned depends only on the stock passed.
 */
package com.elveza.android.minute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elveza.android.stockdetail.index.StockDetailUtil;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The minute chart's indicator settings: each kind of stock has its own category, and the empty
 * sub-chart slots are filled from the category's list when the chart asks for them.
 */
@RunWith(RobolectricTestRunner.class)
public class MinuteConfigDataTest {

    @Test
    public void emptySlotsTakeTheDefaultThenTheFollowingIndicators() {
        MinuteConfigData config = new MinuteConfigData();
        // With 3 slots and none chosen, slot 0 is expected to get 成交量 and slots 1 and 2 the next
        // two entries of the list.
        config.setQuotaNum(3);
        QuotaConfigData shares = config.getQuotaConfigDataByStock(new Stock("SH600000", "浦发银行"));

        // assertSame shows the call returns the config's own HS_AB field, not a copy, so edits
        // through the result change the config.
        assertSame(config.HS_AB, shares);
        assertEquals("成交量", shares.getQuotaArray().get(0));
        assertEquals("主力意愿", shares.getQuotaArray().get(1));
        assertEquals("散户线", shares.getQuotaArray().get(2));
    }

    @Test
    public void aSlotAfterTheLastIndicatorWrapsToTheFirst() {
        MinuteConfigData config = new MinuteConfigData();
        config.setQuotaNum(2);
        // The test name implies 成交额 is the last entry; slot 1 then wraps to the list's first
        // entry, 成交量.
        config.HS_AB.getQuotaArray().put(0, "成交额");
        QuotaConfigData shares = config.getQuotaConfigDataByStock(new Stock("SZ000001", "平安银行"));

        assertEquals("成交额", shares.getQuotaArray().get(0));
        assertEquals("成交量", shares.getQuotaArray().get(1));
    }

    @Test
    public void aChosenIndicatorStaysAndOlderSettingsGetTheNewIndicators() {
        MinuteConfigData config = new MinuteConfigData();
        config.setQuotaNum(2);
        // Slot 1 already holds a choice, so filling must leave it alone.
        config.HS_AB.getQuotaArray().put(1, "MACD");
        // Settings saved before the two indicators came in.
        config.HS_AB.indexList.remove("主力意愿");
        config.HS_AB.indexList.remove("散户线");

        QuotaConfigData shares = config.getQuotaConfigDataByStock(new Stock("SH600000", "浦发银行"));
        assertEquals("MACD", shares.getQuotaArray().get(1));
        assertEquals("主力意愿", shares.indexList.get(1));
        assertEquals("散户线", shares.indexList.get(2));
        // The two dropped indicators are expected back at positions 1 and 2, right after the first
        // entry, bringing the list back to 11 entries.
        assertEquals(11, shares.indexList.size());
    }

    @Test
    public void moreSlotsAskedThanTheChartHasFillsNone() {
        MinuteConfigData config = new MinuteConfigData();
        // One slot more than SLOT_COUNT is expected to fill nothing, so slot 0 stays the empty
        // string instead of taking the default.
        config.setQuotaNum(QuotaConfigData.SLOT_COUNT + 1);
        QuotaConfigData shares = config.getQuotaConfigDataByStock(new Stock("SH600000", "浦发银行"));

        assertEquals("", shares.getQuotaArray().get(0));
    }

    @Test
    public void theStocksCategoryDecidesItsIndicators() {
        MinuteConfigData config = new MinuteConfigData();
        assertEquals(1, StockDetailUtil.getStockType(new Stock("SH600000", "浦发银行")));
        // A NASDAQ code, written with a pipe, maps to OTHERS, whose first slot also defaults to
        // 成交量.
        assertSame(config.OTHERS, config.getQuotaConfigDataByStock(new Stock("NASDAQ|AAPL", "苹果")));
        assertEquals("成交量", config.getQuotaConfigDataByStock(new Stock("NASDAQ|AAPL", "苹果")).getQuotaArray().get(0));
    }
}
