package com.elveza.stock.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The self-stock money-flow row shows the price change at its scale. */
@RunWith(RobolectricTestRunner.class)
public class MoneyFlowInfoTest {

    @Test
    public void netChangeIsShownScaledLikeThePrice() {
        MoneyFlowInfo info = new MoneyFlowInfo("SH600000", "A", 1050, 240, 25, 0, 0, 0, 0, 0, 0, 0, 2);
        assertEquals(0.25, info.getNetChg(), 1e-9);
        assertEquals("0.25", info.getDisplayNetChg());
    }
}
