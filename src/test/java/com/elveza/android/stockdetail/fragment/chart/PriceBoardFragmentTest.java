package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The stock screen's price board, hosted as the chart group hosts it and given a stock: it asks
 * the quote line for the stock's board fields (5512 for a Hong Kong stock, 5056 for a Shanghai
 * one) and fills its board from the stand-in's quote/tradeboard.txt and quote/boardfields.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceBoardFragmentTest {

    private ActivityController<FragmentActivity> host;

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void aHongKongStockShowsItsQuoteFrom5512() throws Exception {
        PriceBoardData board = open(new Stock("HK|00700", "Kappa Holdings"), true);
        assertEquals("356.800", board.openText);
        assertEquals("352.400", board.turnoverText);
        assertEquals("4.400", board.askPriceText);
        assertEquals("3.42万亿", board.marketValueText);
    }

    @Test
    public void aShanghaiStockShowsItsQuoteFrom5056() throws Exception {
        PriceBoardData board = open(new Stock("SH600000", "Mu Bank"), false);
        assertEquals("10.23", board.openText);
        assertEquals("10.10", board.turnoverText);
        assertEquals("0.13", board.askPriceText);
        assertEquals("11.11", board.entrustRatioText);
    }

    /** Ends the board's looping requests with its page. */
    @After
    public void closeHost() {
        host.pause().stop().destroy();
    }

    /** The board of the stock once the stand-in's answers are in (45 s at most); the market value may come in a later one. */
    private PriceBoardData open(Stock stock, boolean marketValue) throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PriceBoardFragment fragment = new PriceBoardFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.bindStock(stock);
        fragment.activate();
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end
                && (fragment.getBoardData() == null || NumberFormatUtil.DASH.equals(fragment.getBoardData().openText)
                        || marketValue && NumberFormatUtil.DASH.equals(fragment.getBoardData().marketValueText))) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return fragment.getBoardData();
    }
}
