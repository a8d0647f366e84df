/*
 * Builds BuySellQuote rows from integer prices and a decimal count and checks the label, text and
 * colour getters. Prices are scaled by the decimals, so 1234 with 2 decimals reads "12.34".
 * Expected colours are read from the current skin rather than written as numbers.
 */
package com.elveza.android.ui;

import static org.junit.Assert.assertEquals;

import com.elveza.android.base.R;
import com.elveza.android.data.NumberFormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import skin.lib.SkinManager;

/**
 * A row of the five-level quote: prices shown with the stock's decimals, coloured against the
 * reference price (above, below, level); a missing price shows the dash; level 0 is the
 * total-volume row.
 */
@RunWith(RobolectricTestRunner.class)
public class BuySellQuoteTest {

    private static int color(int id) {
        // Resolves the id through the active skin, so the expected value follows whichever skin
        // resources are loaded.
        return SkinManager.getSkinResources().getColor(id);
    }

    @Test
    public void pricesTakeTheDecimalsAndTheColourOfTheirSideOfTheReferencePrice() {
        // Buy 1234 is above the reference 1220 and gets colour 20; sell 1200 is below and gets
        // colour 19.
        BuySellQuote q = new BuySellQuote(1, 1234, 500, 1, 1200, 300, 1220, (byte) 2);
        assertEquals("买1", q.getBuyLabel());
        assertEquals("卖1", q.getSellLabel());
        assertEquals("12.34", q.getBuyPriceText());
        assertEquals("12.00", q.getSellPriceText());
        assertEquals("500", q.getBuyVolumeText());
        assertEquals(color(R.color.em_skin_color_20), q.getBuyColor());
        assertEquals(color(R.color.em_skin_color_19), q.getSellColor());

        // A buy price equal to the reference takes colour 12, and a sell price of 0 shows DASH in
        // colour 12.
        BuySellQuote level = new BuySellQuote(2, 1220, 1, 2, 0, 0, 1220, (byte) 2);
        assertEquals(color(R.color.em_skin_color_12), level.getBuyColor());
        assertEquals(NumberFormatUtil.DASH, level.getSellPriceText());
        assertEquals(color(R.color.em_skin_color_12), level.getSellColor());
    }

    @Test
    public void levelZeroIsTheTotalVolumeRow() {
        // At level 0 the labels become totals and the volumes show as plain integers.
        BuySellQuote q = new BuySellQuote(0, 0, 123456, 0, 0, 654321, 1220, (byte) 2);
        assertEquals("总买：", q.getBuyLabel());
        assertEquals("总卖：", q.getSellLabel());
        assertEquals("123456", q.getBuyVolumeText());
        assertEquals("654321", q.getSellVolumeText());
        // The buy price is compared with a literal full-width dash, not with
        // NumberFormatUtil.DASH.
        assertEquals("－", q.getBuyPriceText());
    }
}
