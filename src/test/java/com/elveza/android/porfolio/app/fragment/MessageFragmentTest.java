/*
 * Opens the trade screen as the holdings' buy action does and switches to its third tab. It waits
 * until the portfolio name is filled, then checks the name, introduction, start money and opening
 * day. The choreographer is paused with a 16 ms frame delay, so the wait loop advances the looper
 * clock instead of only idling.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.TabFrameActivity;
import com.elveza.android.porfolio.util.ActivityNavigator;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The "more" tab of a simulated portfolio's trade screen (TabFrameActivity as the holdings' buy
 * action opens it, then its third tab): the portfolio's name, introduction, start money and
 * opening day from the portfolio stand-in (portfolio/pfdetail.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ShadowChoreographer.setPaused(true);
        // Frames fire only when the looper clock passes 16 ms, hence idleFor in the wait loop
        // below.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /**
     * Reads a TextView of the fragment's view; the fragment must already have a view.
     */
    private static String text(MessageFragment message, int id) {
        return ((TextView) message.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void theMoreTabShowsThePortfoliosInformation() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startForClick(from, "80001000", "稳健成长", "12.50%", "600000");
        TabFrameActivity frame = Robolectric.buildActivity(TabFrameActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Tapping the tab's layout adds or shows the "message" fragment through a transaction.
        frame.findViewById(R.id.portfolio_main_tab_gd_layout).performClick();
        // Runs the pending commit now; otherwise findFragmentByTag could return null.
        frame.getSupportFragmentManager().executePendingTransactions();
        MessageFragment message = (MessageFragment) frame.getSupportFragmentManager().findFragmentByTag("message");
        assertTrue(message.isAdded() && !message.isHidden());
        // An empty name means the answer is not bound yet; this waits up to 100 rounds of 50 ms
        // real and 100 ms looper time.
        for (int i = 0; i < 100 && text(message, R.id.portfolio_portfolio_message_zhmc_tv).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("稳健成长", text(message, R.id.portfolio_portfolio_message_zhmc_tv));
        // The introduction is read through the fragment's field rather than through a view id.
        assertEquals("以蓝筹股为主的稳健组合", message.introView.getText().toString());
        assertEquals("1000000.00", text(message, R.id.portfolio_portfolio_message_cszj_tv));
        // startDate 20150312 shown as a date
        assertEquals("2015-03-12", text(message, R.id.portfolio_portfolio_message_khrq_tv));
    }
}
