package com.elveza.android.network.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The 5048 reply turns raw wire integers into display strings: prices carry dec + 1 places on the
 * wire, a zero price or an empty sector shows the dash, and colours follow the previous close.
 */
@RunWith(RobolectricTestRunner.class)
public class Package5048Test {

    private static Package5048 reply(int current, int max, String sector) {
        // prices with three places on the wire (dec = 2); previous close 12.000
        return new Package5048("600000", "name", current, 12100, 12050, 12000, max,
                11900, 12345, 2567, 1234567L, 123456789L, 13200, 10800, 100, 200,
                0, 5000L, 0, 9000L, (byte) 3, sector, 150, 1234, 5678, 0, 1500, 250, 2);
    }

    @Test
    public void pricesScaleAndChangeAgainstClose() {
        Package5048 p = reply(12340, 12400, "bank");
        assertEquals("12.34", p.getCurrentPrice());
        assertEquals("0.34", p.getZdz());
        assertEquals("2.83%", p.getZdf());
        assertEquals(0xffff0000, p.getCurrentPriceColor());
        assertEquals("bank", p.getBelongBK());
    }

    @Test
    public void zeroPricesAndBlankSectorShowTheDash() {
        Package5048 p = reply(0, 0, "  ");
        assertEquals("—", p.getZdz());
        assertEquals("—", p.getMaxPrice());
        assertEquals("—", p.getBelongBK());
        assertEquals("—", p.getDeltaRate());
        // a zero price counts as no change
        assertEquals(0xffffffff, p.getCurrentPriceColor());
    }
}
