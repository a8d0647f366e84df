package com.elveza.android.porfolio.common;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The simulated trade form's plus and minus buttons: the price moves by one tick of the quote's
 * decimals, the quantity by one lot of 100, neither below zero; the fraction buttons fill whole
 * lots of the most that can be traded.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeInputHelperTest {

    private static TextView field(String text) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText(text);
        return view;
    }

    @Test
    public void thePriceMovesByOneTickOfTheQuotesDecimals() {
        TextView price = field("10.23");
        TradeInputHelper.increasePrice(price, (short) 2);
        assertEquals("10.24", price.getText().toString());
        TradeInputHelper.decreasePrice(price, (short) 3);
        assertEquals("10.239", price.getText().toString());
        TextView empty = field("");
        TradeInputHelper.decreasePrice(empty, (short) 2);
        assertEquals("0.00", empty.getText().toString());
    }

    @Test
    public void theQuantityMovesByOneLotAndNotBelowZero() {
        TextView count = field("300");
        TradeInputHelper.increaseCount(count);
        assertEquals("400", count.getText().toString());
        TextView few = field("50");
        TradeInputHelper.decreaseCount(few);
        assertEquals("0", few.getText().toString());
    }

    @Test
    public void aFractionOfTheMostIsRoundedDownToLotsButSellingAllKeepsTheOddLot() {
        TextView count = field("");
        TradeInputHelper.fillCountByFraction(count, "1050", 3, true);
        assertEquals("300", count.getText().toString());
        TradeInputHelper.fillCountByFraction(count, "1050", 1, false);
        assertEquals("1050", count.getText().toString());
    }
}
