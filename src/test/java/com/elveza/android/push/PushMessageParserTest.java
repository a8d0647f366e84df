/*
 * Checks PushMessageParser's choice of message class by separator: "$$" gives MarketMessage, "**"
 * gives AdMessage and "@#" gives EmServiceMessage. Text that is empty or has no separator gives
 * null. MarketMessage names its stock through PushTextFormatter's text provider, a static setting.
 * The test installs one and sets it back to null before and after, so other tests see no provider.
 * Old or short messages still parse to an object, but parseOk is false on them.
 */
package com.elveza.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elveza.android.push.bean.EmServiceMessage;
import com.elveza.android.push.helper.PushTextFormatter;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.push.logic.eastmoney.bean.AdMessage;
import com.elveza.android.push.logic.eastmoney.bean.MarketMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The pushed texts are told apart by their separators; a message that is broken or too old fails
 * parseOk, so the receiver drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageParserTest {

    /**
     * The timestamp field in the same yyyyMMddhhmmss form the messages carry.
     */
    private static String time(long millis) {
        return new SimpleDateFormat("yyyyMMddhhmmss").format(new Date(millis));
    }

    @Test
    public void aStockPushNamesItsStockThroughTheTextProvider() {
        // Fields split by "$$": kind 7, subtype 3, market and code joined by a comma, text,
        // article id, time.
        IPushMessage message = PushMessageParser.getInstance()
                .parseMessage("7$$3$$1,600000$$评级上调$$9003$$" + time(System.currentTimeMillis()));
        assertTrue(message instanceof MarketMessage);
        MarketMessage market = (MarketMessage) message;
        assertTrue(market.parseOk());
        assertTrue(market.isYanBao());
        assertEquals("研报", market.getTypeName());
        assertEquals("9003", market.getGubaArticleId());
        // Cleared first, because the provider is static and may be left set by an earlier test.
        PushTextFormatter.setTextProvider(null);
        assertEquals("without a provider the code stands for the name", "600000", market.getStockName());
        // getPushTitle(null) joins the stock name, here the bare code, and the type name with
        // "--".
        assertEquals("600000--研报", market.getPushTitle(null));
        PushTextFormatter.setTextProvider(new com.elveza.android.push.interfaces.TextProvider() {
            @Override
            public String queryStockName(String code, String marketCode) {
                // Gives a name only for market "1" with code 600001; any other pair echoes the
                // code.
                return "1".equals(marketCode) && "600001".equals(code) ? "邯郸钢铁" : code;
            }

            @Override
            public String formatMarketName(android.content.Context context, String marketCode) {
                return "1".equals(marketCode) ? "SH" : "";
            }

            @Override
            public String getMarketPrefix(String code) {
                return "";
            }
        });
        MarketMessage other = (MarketMessage) PushMessageParser.getInstance()
                .parseMessage("7$$3$$1,600001$$评级上调$$9004$$" + time(System.currentTimeMillis()));
        assertEquals("邯郸钢铁", other.getStockName());
        // buildDetail builds name, then type name in brackets, then the message text.
        assertEquals("邯郸钢铁 [研报] 评级上调", com.elveza.android.push.logic.eastmoney.helper.MessageHelper.buildDetail(other));
        // Cleared again so the provider does not leak into later tests.
        PushTextFormatter.setTextProvider(null);
    }

    @Test
    public void oldOrBrokenStockPushesAreDropped() {
        // Nine days back, far enough that isOutOfDate is true.
        long nineDays = 9L * 24 * 60 * 60 * 1000;
        IPushMessage old = PushMessageParser.getInstance()
                .parseMessage("7$$2$$0,000001$$公告$$9002$$" + time(System.currentTimeMillis() - nineDays));
        assertTrue(old instanceof MarketMessage);
        assertTrue(old.isOutOfDate());
        assertFalse(old.parseOk());
        // Only three fields: the parser still returns a message, but parseOk fails on it.
        IPushMessage broken = PushMessageParser.getInstance().parseMessage("7$$2$$000001");
        assertFalse(broken.parseOk());
        // Empty text and text with no separator both give null, not a failing message.
        assertNull(PushMessageParser.getInstance().parseMessage(""));
        assertNull(PushMessageParser.getInstance().parseMessage("no separator"));
    }

    @Test
    public void otherSeparatorsGiveTheirOwnKinds() {
        // "**" fields: the third is the URL that getUrl returns.
        IPushMessage ad = PushMessageParser.getInstance().parseMessage("p1**2**http://example.invalid/a**标题**正文**" + time(System.currentTimeMillis()));
        assertTrue(ad instanceof AdMessage);
        assertTrue(ad.parseOk());
        assertEquals("http://example.invalid/a", ((AdMessage) ad).getUrl());
        // "@#" fields: the second, 2, becomes getSubType and the third becomes getUrl.
        IPushMessage service = PushMessageParser.getInstance().parseMessage("m7@#2@#dfcft://newsinfomajor@#ts.fw@#看要闻@#" + time(System.currentTimeMillis()));
        assertTrue(service instanceof EmServiceMessage);
        assertTrue(service.parseOk());
        assertEquals(2, ((EmServiceMessage) service).getSubType());
        assertEquals("dfcft://newsinfomajor", ((EmServiceMessage) service).getUrl());
        // This one parses to a message, since parseOk is called on it, but the message fails
        // parseOk.
        assertFalse(PushMessageParser.getInstance().parseMessage("m8@#x@#u@#e@#t@#0").parseOk());
    }
}
