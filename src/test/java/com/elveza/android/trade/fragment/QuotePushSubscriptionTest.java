/*
 * Loads SH600000 into a QuoteFragment that is left on its default push type, and checks that the
 * first answer reaches the quote data, the board and the minute chart. The fragment is added by
 * tag only, with no container, so the test supplies minuteContainer and fiveBSView itself. These
 * must be set before initMinuteView(), and loadStock() runs only after that.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import java.time.Duration;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.trade.chart.AFiveBsView;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The trade page's quote on its default push subscription (5056 and 5066 as push requests, looping
 * while the page lives): the first answer of the quote socket stand-in reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotePushSubscriptionTest {

    @Before
    public void standIn() throws Exception {
        // Runs before each test so the page's quote requests go to QuoteStandIn rather than to the
        // configured servers.
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void theFirstAnswerToThePushSubscriptionFillsTheBoard() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final QuoteFragment page = new QuoteFragment();
        activity.getSupportFragmentManager().beginTransaction().add(page, "quote").commitNow();
        page.minuteContainer = new FrameLayout(activity);
        page.fiveBSView = new AFiveBsView(activity);
        page.initMinuteView();
        // Pins the default this page starts with, so this test covers the push path rather than
        // one-off requests.
        assertEquals(PushType.PUSH_REQUEST, page.pushType);
        page.loadStock("SH600000", "浦发银行");
        // Waits up to 30 s. Each pass sleeps in real time so socket threads can run, then advances
        // the paused main looper by the same 100 ms so posted results and delayed tasks are
        // delivered. The loop stops early once both the price and the minute rows have arrived.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end
                && !(page.quoteData.getNewPrice() == 1023 && page.minuteController.getViewData().length > 0)) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A timeout ends the loop silently, so these asserts are what report an answer that never
        // came.
        assertEquals(1023, page.quoteData.getNewPrice());
        assertEquals(1024, page.minuteController.buySellFiveData.sale1);
        assertEquals(1010, page.minuteController.getViewData().getClosePrice());
    }
}
