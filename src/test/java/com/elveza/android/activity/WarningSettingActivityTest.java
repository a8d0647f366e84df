/*
 * Builds WarningSettingActivity twice, each time with a stock code and name in its extras. For
 * each, it polls the price and change-rate views until the awaited text appears or 45 seconds
 * pass, then checks the formatted price and the signed rate. open only builds the screen and text
 * only waits, so each view's text can be awaited separately after the screen is up.
 */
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The price-warning screen, opened as the stock chart's warning button opens it (stockCode and
 * stockName in the extras): it shows the latest price and change rate of the stock that the quote
 * line's list protocol (5028) sends, from the stand-in's quote/quotes.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class WarningSettingActivityTest {

    @Before
    public void standIn() throws Exception {
        // JUnit runs this before each test, so AppContext and the quote server list are set before
        // any activity is built.
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void showsTheQuoteOfTheNamedStock() throws Exception {
        WarningSettingActivity up = open("SH600000", "浦发银行");
        // The price view waits for its full value, but the range view waits only for "%", so its
        // loop stops at the first percentage shown and the assertion then checks the exact value
        // and sign.
        assertEquals("10.23", text(up, R.id.textview_latest_price, "10.23"));
        assertEquals("+1.25%", text(up, R.id.textview_latest_range, "%"));

        WarningSettingActivity down = open("SZ000001", "平安银行");
        assertEquals("11.50", text(down, R.id.textview_latest_price, "11.50"));
        assertEquals("-0.87%", text(down, R.id.textview_latest_range, "%"));
    }

    private static WarningSettingActivity open(String code, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarningSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stockCode", code);
        bundle.putSerializable("stockName", name);
        intent.putExtras(bundle);
        // setup() runs create, start and resume, so the extras must be in the intent before this
        // call.
        return Robolectric.buildActivity(WarningSettingActivity.class, intent).setup().get();
    }

    private static String text(WarningSettingActivity activity, int id, String awaited) throws Exception {
        TextView view = (TextView) activity.findViewById(id);
        long end = System.currentTimeMillis() + 45000;
        // Polls every 100 ms and idles the main looper so posted UI updates run. On timeout it
        // returns the current text anyway, so the caller's assertEquals reports what was shown
        // instead of hanging.
        while (System.currentTimeMillis() < end && !String.valueOf(view.getText()).contains(awaited)) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Also confirms the screen did not close itself while waiting.
        assertFalse(activity.isFinishing());
        return String.valueOf(view.getText());
    }
}
