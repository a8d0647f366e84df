package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "more" screen of a stock, opened as the minute chart's "more" button opens it (the stock and
 * the anchor fragment in the extras): its subtitle tags the code with the trade flags the quote
 * line sends (5056 for Shanghai/Shenzhen stocks, 5501 for Hong Kong ones), from the stand-in's
 * quote/stockflags.txt and quote/hkflags.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class StockMoreActivityTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void tagsTheCodeWithTheFlagsOfEachMarket() throws Exception {
        // margin trading and Shanghai connect
        assertEquals("600519 融 沪港通", subtitleOf(new Stock("SH600519", "Nu Spirits"), "600519 "));
        // third board: trade method and layer
        assertEquals("430047 做市 创新层", subtitleOf(new Stock("SZ430047", "Xi Tech"), "430047 "));
        // Hong Kong, both connect schemes (windows line, 5501)
        String hk = subtitleOf(new Stock("HK|00700", "Kappa Holdings"), " ");
        assertEquals("港股通", hk.substring(hk.lastIndexOf(' ') + 1));
    }

    @Test
    public void withoutAStockTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockMoreActivity.class);
        // a screen finishing in onCreate goes on to onDestroy (no onStart/onResume)
        StockMoreActivity activity = Robolectric.buildActivity(StockMoreActivity.class, intent).create().get();
        assertEquals(true, activity.isFinishing());
    }

    private static String subtitleOf(Stock stock, String tagged) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockMoreActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("KEY_STOCK", stock);
        b.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.DealInfoFragment");
        intent.putExtras(b);
        StockMoreActivity activity = Robolectric.buildActivity(StockMoreActivity.class, intent).setup().get();
        TextView subTitle = (TextView) activity.findViewById(R.id.ctv_em_titlebar_subtitle);
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && !String.valueOf(subTitle.getText()).contains(tagged)) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.isFinishing());
        return String.valueOf(subTitle.getText());
    }
}
