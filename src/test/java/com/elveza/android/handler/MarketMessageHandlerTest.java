/*
 * Both tests install StockInfoResolver as the push text provider and parse one pushed line into a
 * MarketMessage. The first registers MarketMessageHandler for that type and sends the message
 * through PushDispatcher. The second asks the message for its own intent. Both paths must end at
 * StockActivity with a Stock named with its market prefix. The time field is formatted from the
 * current clock.
 */
package com.elveza.android.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.PushMessageParser;
import com.elveza.android.push.helper.PushDispatcher;
import com.elveza.android.push.helper.PushTextFormatter;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.push.logic.eastmoney.bean.MarketMessage;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stock pushes as the stock module wires them (its text provider and its handler for
 * MarketMessage): the pushed text is parsed by its separator, and a tap on a price tip opens the
 * quote page of the stock, named with its market.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketMessageHandlerTest {

    /**
     * Gives the fourteen-digit time field of the pushed text. hh in the pattern is the 12-hour
     * clock hour.
     */
    private static String time(long millis) {
        return new SimpleDateFormat("yyyyMMddhhmmss").format(new Date(millis));
    }

    @Test
    public void aPriceTipOpensTheQuotePageOfItsStock() {
        Application app = RuntimeEnvironment.getApplication();
        PushTextFormatter.setTextProvider(new StockInfoResolver());
        PushManager.registerMessageListener(MarketMessage.class, new MarketMessageHandler());

        // The text is split on "$$" into six fields. Going by the asserts, the third field
        // "1,600000" yields the code 600000 and the market name SH, and the fourth field is the
        // tip text.
        IPushMessage message = PushMessageParser.getInstance()
                .parseMessage("7$$1$$1,600000$$涨幅超过5%$$9001$$" + time(System.currentTimeMillis()));
        assertTrue(message instanceof MarketMessage);
        MarketMessage market = (MarketMessage) message;
        assertTrue(market.parseOk());
        assertTrue(market.isPriceTip());
        assertEquals("预警", market.getTypeName());
        assertEquals("SH", market.getMarketName());

        // The dispatcher hands the message to the handler registered for MarketMessage. The
        // started intent carries the tip text as "message" and a serialized Stock as "stock".
        PushDispatcher.dispatch(app, message);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(StockActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("涨幅超过5%", opened.getStringExtra("message"));
        Stock stock = (Stock) opened.getSerializableExtra("stock");
        assertEquals("SH600000", stock.getStockCodeWithMarket());
    }

    @Test
    public void aPriceTipsOwnIntentNamesItsStock() {
        PushTextFormatter.setTextProvider(new StockInfoResolver());
        MarketMessage market = (MarketMessage) PushMessageParser.getInstance()
                .parseMessage("7$$1$$1,600000$$涨幅超过5%$$9001$$" + time(System.currentTimeMillis()));
        // fillIntent builds the same target without the dispatcher, so this test registers no
        // handler.
        Intent intent = market.fillIntent(RuntimeEnvironment.getApplication());
        assertEquals(StockActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SH600000", ((Stock) intent.getSerializableExtra("stock")).getStockCodeWithMarket());
    }
}
