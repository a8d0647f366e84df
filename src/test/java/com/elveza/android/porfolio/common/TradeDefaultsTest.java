/*
 * Robolectric tests of TradeDefaults' static reads: a price chosen from a QuoteData, and quantity
 * text derived from a maximum, both steered by strings stored in a SharedPreferences file. setUp
 * builds one quote in which every level is a different integer (sell1 1001, sell3 1003, latest
 * 1000, buy1 999, buy2 998), so each returned value shows which level was picked. store writes a
 * choice with commit, and tearDown clears the file so no choice carries into another test.
 */
package com.elveza.android.porfolio.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.elveza.android.porfolio.hq.model.FivePriceQuote;
import com.elveza.android.porfolio.hq.model.QuoteData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The simulated trade's defaults: the stored price level picks the quote's price (sell side for
 * a buy, buy side for a sell), and the stored quantity share fills the quantity field in lots.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeDefaultsTest {

    private Context context;
    private QuoteData quote;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A fresh quote for every test, since one test sets fivePrices to null.
        quote = new QuoteData();
        quote.latest = 1000;
        quote.fivePrices = new FivePriceQuote();
        quote.fivePrices.sell1Price = 1001;
        quote.fivePrices.sell3Price = 1003;
        quote.fivePrices.buy1Price = 999;
        quote.fivePrices.buy2Price = 998;
    }

    @After
    public void tearDown() {
        context.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void pricesFollowTheStoredLevel() {
        // Nothing is stored yet, so a buy takes sell1 (1001) and a sell takes buy1 (999).
        assertEquals(1001, TradeDefaults.getBuyPriceValue(context, quote));
        assertEquals(999, TradeDefaults.getSellPriceValue(context, quote));
        store("默认买入价格", "卖三价");
        store("默认卖出价格", "买二价");
        assertEquals(1003, TradeDefaults.getBuyPriceValue(context, quote));
        assertEquals(998, TradeDefaults.getSellPriceValue(context, quote));
        store("默认买入价格", "最新价");
        assertEquals(1000, TradeDefaults.getBuyPriceValue(context, quote));
    }

    @Test
    public void noFivePricesGivesMinusOne() {
        quote.fivePrices = null;
        // The result is -1 both when the five levels are null and when the quote itself is null.
        assertEquals(-1, TradeDefaults.getBuyPriceValue(context, quote));
        assertEquals(-1, TradeDefaults.getSellPriceValue(context, null));
    }

    @Test
    public void quantityShareFillsWholeLots() {
        TextView view = new TextView(context);
        TradeDefaults.setQuantityText(context, view, "1050", true);
        // With no stored quantity share, the field ends up empty.
        assertEquals("", view.getText().toString());
        store("默认买入数量", "1/3");
        TradeDefaults.setQuantityText(context, view, "1050", true);
        // A one-third share of 1050 is 350, which is cut down to whole lots of 100, giving 300.
        assertEquals("300", view.getText().toString());
        store("默认卖出数量", "全仓");
        TradeDefaults.setQuantityText(context, view, "1050", false);
        // Selling everything keeps the odd 50 and gives 1050, while buying everything below rounds
        // down to 1000.
        assertEquals("1050", view.getText().toString());
        store("默认买入数量", "全仓");
        TradeDefaults.setQuantityText(context, view, "1050", true);
        assertEquals("1000", view.getText().toString());
    }

    private void store(String key, String value) {
        // commit writes synchronously, so the next TradeDefaults call reads the new value.
        context.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
