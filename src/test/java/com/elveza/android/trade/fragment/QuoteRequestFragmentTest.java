package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import java.time.Duration;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.trade.chart.AFiveBsView;
import com.elveza.android.trade.chart.HKFiveBsView;
import com.elveza.android.util.AppContext;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The trade pages' quote: a stock loaded on a quote page asks the quote socket stand-in for its
 * price board and levels (5056 on the linux line for Shanghai and Shenzhen stocks, 5512 with the
 * deals 5513 and the sessions 5504 on the windows line for Hong Kong stocks) and fills the page's
 * board, levels and minute chart from quote/tradeboard.txt, quote/minute.txt, quote/hkdeals.txt
 * and quote/sessions.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteRequestFragmentTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    private static QuoteFragment open(boolean hk) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QuoteFragment page = new QuoteFragment();
        activity.getSupportFragmentManager().beginTransaction().add(page, "quote").commitNow();
        page.minuteContainer = new FrameLayout(activity);
        page.fiveBSView = hk ? new HKFiveBsView(activity) : new AFiveBsView(activity);
        page.initMinuteView();
        // One answer per request (the pages' push subscription is the default).
        page.pushType = com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType.REQUEST;
        return page;
    }

    private interface Done {
        boolean done();
    }

    private static void waitFor(Done done) throws Exception {
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && !done.done()) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAShareGetsItsBoardLevelsLimitsAndMinuteRows() throws Exception {
        final QuoteFragment page = open(false);
        page.loadStock("SH600000", "浦发银行");
        waitFor(new Done() {
            public boolean done() {
                return page.quoteData.getNewPrice() == 1023 && page.minuteController.getViewData().length > 0;
            }
        });
        assertEquals(1023, page.quoteData.getNewPrice());
        assertEquals(1010, page.quoteData.getYesterdayClosePrice());
        assertEquals("10.23", page.quoteData.getStrNewPrice());
        // The day's limits: the previous close plus and less 10 %.
        assertEquals(1111, page.quoteData.getTopprice());
        assertEquals(909, page.quoteData.getLimitprice());
        assertEquals("11.11", page.quoteData.getStrTopPrice());
        assertEquals("9.09", page.quoteData.getStrDownPrice());
        assertEquals(1024, page.minuteController.buySellFiveData.sale1);
        assertEquals(300, page.minuteController.buySellFiveData.sale1_count);
        assertEquals(1028, page.minuteController.buySellFiveData.sale5);
        assertEquals(1023, page.minuteController.buySellFiveData.buy1);
        assertEquals(600, page.minuteController.buySellFiveData.buy5_count);
        assertEquals(2, page.minuteController.getViewData().decLen);
        assertEquals(1010, page.minuteController.getViewData().getClosePrice());
        // The first quote that is no push fills the price range once: the best ask and bid.
        assertEquals("10.24", page.getSalePriceText());
        assertEquals("10.23", page.getBuyPriceText());
        assertTrue(page.minuteController.getViewData().length > 0);
    }

    @Test
    public void aClosedPageTakesNoMoreQuotes() throws Exception {
        final QuoteFragment page = open(false);
        page.loadStock("SH600000", "浦发银行");
        waitFor(new Done() {
            public boolean done() {
                return page.quoteData.getNewPrice() == 1023;
            }
        });
        assertEquals(1023, page.quoteData.getNewPrice());
        page.getFragmentManager().beginTransaction().remove(page).commitNow();
        page.quoteData = new StockGroupPriceData();
        // Two rounds of the page's 5 s request loop.
        long end = System.currentTimeMillis() + 12000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(0, page.quoteData.getNewPrice());
    }

    @Test
    public void aHongKongStockGetsTenLevelsItsSessionsAndDeals() throws Exception {
        final QuoteFragment page = open(true);
        page.loadStock("HK|00700", "腾讯控股");
        assertEquals(page.hkMarketType, page.marketType);
        waitFor(new Done() {
            public boolean done() {
                return page.quoteData.getNewPrice() == 356800 && "09:30".equals(page.minuteController.getViewData().startTime)
                        && page.minuteController.getViewData().lengthWithJJ > 0;
            }
        });
        assertEquals(356800, page.quoteData.getNewPrice());
        assertEquals("356.800", page.quoteData.getStrNewPrice());
        // No price limits outside Shanghai and Shenzhen.
        assertEquals(0, page.quoteData.getTopprice());
        assertEquals(357000, page.minuteController.buySellFiveData.sale1);
        assertEquals(1200, page.minuteController.buySellFiveData.sale1_count);
        assertEquals(358800, page.minuteController.buySellFiveData.sale10);
        assertEquals(355000, page.minuteController.buySellFiveData.buy10);
        assertEquals(700, page.minuteController.buySellFiveData.buy10_count);
        // The session runs from the first segment's start to the last one's end.
        assertEquals("09:30", page.minuteController.getViewData().startTime);
        assertEquals("16:00", page.minuteController.getViewData().endTime);
        assertEquals(5, page.minuteController.getViewData().lengthWithJJ);
        assertNotNull(page.chartView);
    }
}
