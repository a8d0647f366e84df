package com.elveza.stock.stocktable.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A futures row: prices at the contract's precision, the rate at two places; price, rate and
 * delta take the delta's rise/fall colour; a new or moved price marks the row changed, and only
 * those three columns then get the change background.
 */
@RunWith(RobolectricTestRunner.class)
public class GZQHInfoTest {

    @Before
    public void init() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aMovedPriceHighlightsThePriceRateAndDeltaColumns() {
        GZQHInfo row = new GZQHInfo("IF1706", "沪深300", (byte) 1, 35123, 125, -40, 35163, 12, 3400, 35100, 35100);
        assertEquals("3512.3", row.getInfo(0));
        assertEquals("1.25", row.getInfo(1));
        assertEquals("-4.0", row.getInfo(2));
        assertEquals("12", row.getInfo(3));
        assertEquals(row.getColor(2), row.getPriceColor());
        assertTrue(row.isHasChanged());
        assertEquals(PriceFormatter.getHighlightColor(), row.getBackgroundColor(0));
        assertEquals(PriceFormatter.getHighlightColor(), row.getBackgroundColor(2));
        assertEquals(Color.TRANSPARENT, row.getBackgroundColor(3));
    }

    @Test
    public void anUnmovedPriceIsNoChange() {
        GZQHInfo row = new GZQHInfo("IF1706", "沪深300", (byte) 1, 35123, 125, 40, 35163, 12, 3400, 35100, 35123);
        assertFalse(row.isHasChanged());
        assertEquals(Color.TRANSPARENT, row.getBackgroundColor(0));
        assertTrue(row.getColor(0) != new GZQHInfo("IF1706", "沪深300", (byte) 1, 35123, 125, -40, 0, 0, 0, 0, null).getColor(0));
    }
}
