/*
 * Robolectric tests of PortfolioIntroduceActivity, opened with a portfolio account and a
 * seven-character text. save() types the new text, taps save and polls while the activity's
 * submitting flag is set. One test expects a trimmed text handed back with result 2000. The other
 * expects the screen kept open with a toast from the StubServer.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing a portfolio's introduction (PortfolioIntroduceActivity with the portfolio's account and
 * its current text): the count of characters left, saving sends the text to the portfolio
 * server's stand-in and hands it back to the caller; a text the server refuses keeps the screen
 * open with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioIntroduceActivityTest {

    @Before
    public void setUp() {
        // Sets the app's shared context before any screen is built.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static PortfolioIntroduceActivity open(String account) {
        // The same starting text is used for both tests, so the first hint is always computed from
        // its seven characters.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortfolioIntroduceActivity.class)
                .putExtra("PORTFOLIO_ACCOUNT", account).putExtra("ARG_CONTENT", "长期持有白马股");
        return Robolectric.buildActivity(PortfolioIntroduceActivity.class, intent).setup().get();
    }

    /**
     * The wait depends on the activity's own submitting flag. It stops after 40 rounds (about 2 s)
     * or once the flag clears, and at once if the flag was never set.
     */
    private static void save(PortfolioIntroduceActivity activity, String text) throws Exception {
        ((EditText) activity.findViewById(R.id.portfolio_portfolio_introduce_content)).setText(text);
        ((PortfolioTitleBar) activity.findViewById(R.id.portfolio_title)).getRightTvView().performClick();
        for (int i = 0; i < 40 && activity.submitting; i++) {
            Thread.sleep(50);
            // Runs the reply posted to the main thread, which either finishes the screen or shows
            // a toast.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void savesTheNewIntroductionAndHandsItBack() throws Exception {
        PortfolioIntroduceActivity activity = open("80001000");
        // 140 minus the seven characters of the starting text gives 133.
        assertEquals("还可输入133字", ((TextView) activity.findViewById(R.id.portfolio_portfolio_introduce_tv)).getText().toString());
        // The text has spaces at both ends. The result below shows they are trimmed before it is
        // handed back.
        save(activity, "  精选消费龙头，低频调仓  ");
        assertTrue(activity.isFinishing());
        assertEquals(2000, Shadows.shadowOf(activity).getResultCode());
        assertEquals("精选消费龙头，低频调仓", Shadows.shadowOf(activity).getResultIntent().getStringExtra("ARG_CONTENT"));
    }

    @Test
    public void anUnknownPortfolioIsRefusedWithTheServersMessage() throws Exception {
        // The StubServer does not know this account, so saving is refused.
        PortfolioIntroduceActivity activity = open("89999999");
        save(activity, "新的简介");
        assertFalse(activity.isFinishing());
        // The toast shows the server's message text itself, and the screen does not finish.
        assertEquals("组合不存在", ShadowToast.getTextOfLatestToast());
    }
}
