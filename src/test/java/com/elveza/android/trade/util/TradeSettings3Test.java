package com.elveza.android.trade.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The quick quantities of the trade settings page: the chosen share of the available amount,
 * cut to whole lots of 100 (never below one lot), and none while the setting is "空".
 */
@RunWith(RobolectricTestRunner.class)
public class TradeSettings3Test {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void buyShareIsRoundedDownToWholeLots() {
        TradeSettings3.saveSetting(context, "buy_count", "1/2");
        assertEquals("600", TradeSettings3.buildBuyQuantity(context, "1250"));

        TradeSettings3.saveSetting(context, "buy_count", "1/4");
        assertEquals("100", TradeSettings3.buildBuyQuantity(context, "300"));

        TradeSettings3.saveSetting(context, "buy_count", "全仓");
        assertEquals("80", TradeSettings3.buildBuyQuantity(context, "80"));
    }

    @Test
    public void sellShareAndReset() {
        TradeSettings3.saveSetting(context, "sell_count", "1/3");
        assertEquals("300", TradeSettings3.buildSellQuantity(context, "1000"));
        assertEquals("0", TradeSettings3.buildSellQuantity(context, "abc"));

        TradeSettings3.resetSettings(context);
        assertEquals("空", TradeSettings3.getSellCount(context));
        assertEquals("", TradeSettings3.buildSellQuantity(context, "1000"));
        assertEquals("", TradeSettings3.buildBuyQuantity(context, "1000"));
    }
}
