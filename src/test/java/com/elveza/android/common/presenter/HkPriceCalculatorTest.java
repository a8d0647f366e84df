package com.elveza.android.common.presenter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Hong Kong steps of a buy/sell form: the price moves one tick of the exchange's price bands
 * (a boundary price takes the upper band's tick going up and the lower band's going down); the
 * quantity moves one lot, and a portion of the most is whole lots.
 */
@RunWith(RobolectricTestRunner.class)
public class HkPriceCalculatorTest {

    private final HkPriceCalculator calculator = new HkPriceCalculator();

    @Test
    public void aBoundaryPriceStepsByTheUpperTickUpAndTheLowerTickDown() {
        assertEquals("10.020", calculator.calcBuyAmountStep("10", 3, ""));
        assertEquals("9.990", calculator.calcSellAmountStep("10", 3, ""));
        assertEquals("0.495", calculator.calcSellAmountStep("0.5", 3, ""));
    }

    @Test
    public void quantityStepsByTheLotAndAPortionIsWholeLots() {
        assertEquals("900", calculator.calcBuyPrice("400", "500"));
        // Down to nothing gives an empty quantity, not 0.
        assertEquals("", calculator.calcSellPrice("500", "500"));
        // A third of 1000 in lots of 100.
        assertEquals("300", calculator.calcAmountStep("1000", 3, "100"));
    }
}
