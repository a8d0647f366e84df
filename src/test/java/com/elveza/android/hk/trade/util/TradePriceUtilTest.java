package com.elveza.android.hk.trade.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The HK spread table (a price's tick by its band, the band's lower edge included or excluded)
 * and the lot rules of an order amount (whole lots of the amount counted in base units, never
 * below one lot once an amount of more than a lot is given).
 */
@RunWith(RobolectricTestRunner.class)
public class TradePriceUtilTest {

    @Test
    public void ticksFollowTheSpreadTable() {
        assertEquals(0.005, TradePriceUtil.getPriceTickInclusive("0.25"), 0);
        assertEquals(0.01, TradePriceUtil.getPriceTickInclusive("9.99"), 0);
        assertEquals(0.02, TradePriceUtil.getPriceTickInclusive("10"), 0);
        assertEquals(0.2, TradePriceUtil.getPriceTickInclusive("350.2"), 0);
        assertEquals(5, TradePriceUtil.getPriceTickInclusive("9995"), 0);
        assertEquals(0.001, TradePriceUtil.getPriceTickInclusive("0.2"), 0);
        assertEquals(0, TradePriceUtil.getPriceTickInclusive("abc"), 0);
        // at a band edge the step down belongs to the lower band
        assertEquals(0.01, TradePriceUtil.getPriceTickExclusive("10"), 0);
        assertEquals(0.1, TradePriceUtil.getPriceTickExclusive("200"), 0);
    }

    @Test
    public void usTicksDependOnThePrice() {
        assertEquals(0.05, TradePriceUtil.getTickSize("3", "0.05"), 0);
        assertEquals(0.01, TradePriceUtil.getTickSize("1", "0.01"), 0);
        assertEquals(0.0001, TradePriceUtil.getTickSize("0.5", "0.01"), 0);
        assertEquals(0.01, TradePriceUtil.getTickSize("0.5", ""), 0);
    }

    @Test
    public void amountsGoToWholeLots() {
        assertEquals("400", TradePriceUtil.floorToLot("450", 1, "100"));
        assertEquals("0", TradePriceUtil.floorToLot("", 1, "100"));
        assertEquals("200", TradePriceUtil.roundToLot("550", 2, "100"));
        assertEquals("100", TradePriceUtil.roundToLot("150", 2, "100"));
        assertEquals("50", TradePriceUtil.roundToLot("50", 2, "100"));
        assertEquals("0", TradePriceUtil.roundToLot("x", 2, "100"));
    }
}
