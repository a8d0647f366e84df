package com.elveza.android.common.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The quick buy/sell rules that do not need the trade socket: which exchange an order goes to,
 * the default quantity step before any check answered, and the plain limit order of both sides.
 */
public class LandTradeThunderSellBuyPresenterTest {

    @Test
    public void ordersGoToTheQuoteMarketElseTheExchangeOfTheCode() {
        assertEquals("SH", LandTradeThunderSellBuyPresenter.marketOf("000001", "SH"));
        assertEquals("SZ", LandTradeThunderSellBuyPresenter.marketOf("600000", "sz"));
        assertEquals("SH", LandTradeThunderSellBuyPresenter.marketOf("600000", null));
        assertEquals("SH", LandTradeThunderSellBuyPresenter.marketOf("510300", ""));
        assertEquals("SH", LandTradeThunderSellBuyPresenter.marketOf("900901", null));
        assertEquals("SZ", LandTradeThunderSellBuyPresenter.marketOf("300750", null));
    }

    @Test
    public void beforeAnyCheckTheStepIsTheDefaultLotAndNothingIsBuyable() {
        LandTradeThunderSellBuyPresenter buy = new LandTradeThunderBuyPresenter();
        assertEquals("0", buy.getStepAmount());
        assertEquals("", buy.getMaxQuantity());
        assertEquals("", buy.getSettlementPrice("100.5"));
        assertTrue(buy.isNormalEntrust());
        assertTrue(new LandTradeThunderSellPresenter().isNormalEntrust());
    }
}
