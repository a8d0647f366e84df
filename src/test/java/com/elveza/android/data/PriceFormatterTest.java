/*
 * Checks the static PriceFormatter helpers against worked values.
 */
package com.elveza.android.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Quote numbers as the trade charts show them: scaled prices, missing prices, forex places,
 * change rates, colours and volumes.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceFormatterTest {

    @Test
    public void scaledPricesRatesAndColours() {
        // A price is sent as an integer scaled by 10^places: 12345 with 2 places gives 123.45.
        assertEquals("123.45", PriceFormatter.format(12345, 2));
        assertEquals("7", PriceFormatter.format(7, 0));
        // A zero price means no price and shows EMPTY_VALUE.
        assertEquals(PriceFormatter.EMPTY_VALUE, PriceFormatter.formatPrice(0, 2));
        // With the flag set, the forex places are used: 12346 / 10^4 = 1.2346; without it, 2
        // places give 123.46.
        assertEquals("1.2346", PriceFormatter.formatPrice(12346, 2, 4, true));
        assertEquals("123.46", PriceFormatter.formatPrice(12346, 2, 4, false));
        // (1012.5 - 1000) / 1000 = 1.25%; a zero base below gives EMPTY_VALUE instead of a
        // division by zero.
        assertEquals("1.25%", PriceFormatter.formatRate(1012.5, 1000));
        assertEquals("-0.50%", PriceFormatter.formatRate(995, 1000));
        assertEquals(PriceFormatter.EMPTY_VALUE, PriceFormatter.formatRate(995, 0));
        assertEquals(PriceFormatter.COLOR_UP, PriceFormatter.getPriceColor(1010, 1000));
        assertEquals(PriceFormatter.COLOR_DOWN, PriceFormatter.getPriceColor(990, 1000));
        assertEquals(PriceFormatter.COLOR_FLAT, PriceFormatter.getPriceColor(1000, 1000));
        // The last digit is rounded half up and dropped: 1005 gives 101.
        assertEquals(101, PriceFormatter.roundPrice(1005));
        assertEquals("9999", PriceFormatter.formatVolume(9999));
        // 12345 / 10^4 = 1.2345 shows as 1.23万, and 250000000 / 10^8 as 2.50亿; below 10000 the
        // number is shown as it is.
        assertEquals("1.23万", PriceFormatter.formatVolume(12345));
        assertEquals("2.50亿", PriceFormatter.formatVolume(250000000L));
    }

    @Test
    public void scaledChangeRatesCarryTheirSign() {
        // The DDE lists show rates sent as value / 10^scale, rounded half up, "+" above zero.
        assertEquals("+1.23", PriceFormatter.formatRate(123, 2, 2));
        // -4550 / 10^4 = -0.455, which rounds to -0.46; zero gets no sign.
        assertEquals("-0.46", PriceFormatter.formatRate(-4550, 4, 2));
        assertEquals("0.00", PriceFormatter.formatRate(0, 2, 2));
        // 12345 / 10^3 = 12.345 keeps 1 place: +12.3.
        assertEquals("+12.3", PriceFormatter.formatRate(12345, 3, 1));
    }
}
