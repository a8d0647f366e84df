/*
 * Robolectric tests of RealPortfolioDetailActivity opened with the intent
 * IntentFactory.createRealPortfolioIntent builds for a fund account. Each test signs in as UID
 * 5001, waits until loading ends or shows a message, then checks the page by gathering the text of
 * every visible TextView. tearDown clears the UID and resets StubServer's portfolios, since
 * following one changes what the server keeps for later tests.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.intent.IntentFactory;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The detail page of a real portfolio, opened by the intent with which the create page opens the
 * portfolio it created (IntentFactory.createRealPortfolioIntent): it shows the portfolio, its
 * yield, pie and transfers as the real-portfolio server's stand-in composes them (userpf.txt,
 * pftrend.txt, pfpie.txt, adjust.txt); another's portfolio can be followed, and once followed
 * shows its settings button; an unknown portfolio shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class RealPortfolioDetailActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AccountManager.user.setUID("5001");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.user.setUID(null);
        // Following a portfolio changes server-side portfolio state, so it is reset after every
        // test.
        StubServer.shared().resetPortfolios();
    }

    /**
     * zjzh is the fund account the intent carries; the activity is returned only after waitLoaded.
     */
    private static RealPortfolioDetailActivity open(String zjzh) throws Exception {
        RealPortfolioDetailActivity activity = Robolectric.buildActivity(RealPortfolioDetailActivity.class,
                IntentFactory.createRealPortfolioIntent(zjzh)).setup().get();
        waitLoaded(activity);
        return activity;
    }

    private static void waitLoaded(RealPortfolioDetailActivity activity) throws Exception {
        View loading = activity.findViewById(R.id.loading);
        // Stops when the loading view hides or, while still shown, its visible texts contain 组合,
        // which covers the error-message case. At most 200 rounds of 50 ms.
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE && !texts(loading).contains("组合"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Depth-first walk that appends each visible TextView's text followed by a newline. Hidden
     * TextViews are skipped, but ViewGroups are walked whatever their own visibility.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void showsAnothersPortfolioAndFollowsIt() throws Exception {
        RealPortfolioDetailActivity activity = open("80002003");
        // The collected text is also passed as the assertion message, so a failure prints
        // everything gathered.
        String shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("红利低波"));
        assertTrue(shown, shown.contains("高股息"));
        assertTrue(shown, shown.contains("20261215 9.40% / 3.00%"));
        assertTrue(shown, shown.contains("银行 60.00%"));
        // Each TextView's text ends with a newline, so this whole string, spaces included, must
        // come from one single TextView.
        assertTrue(shown, shown.contains("工商银行 买入 0.00→0.25 5.60"));

        PortfolioTitleBar title = (PortfolioTitleBar) activity.findViewById(R.id.title_bar);
        // For another user's portfolio the title bar's right button starts out gone.
        assertEquals(View.GONE, title.getRightTvView().getVisibility());
        TextView panel = (TextView) activity.findViewById(R.id.panel);
        assertEquals("关注", panel.getText().toString());
        panel.performClick();
        // The panel text changes only after the follow request returns, so the looper is pumped
        // until it reads 已关注, for at most 200 rounds.
        for (int i = 0; i < 200 && !"已关注".contentEquals(panel.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("已关注", panel.getText().toString());
        // Once followed, the right button becomes visible.
        assertEquals(View.VISIBLE, title.getRightTvView().getVisibility());
    }

    @Test
    public void ownPortfolioShowsItsSettingsAndNoFollowButton() throws Exception {
        RealPortfolioDetailActivity activity = open("80002001");
        PortfolioTitleBar title = (PortfolioTitleBar) activity.findViewById(R.id.title_bar);
        // For the portfolio expected to be the signed-in user's own, the settings button shows,
        // while the follow panel and transfer view are gone.
        assertEquals(View.VISIBLE, title.getRightTvView().getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.panel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.transfer).getVisibility());
    }

    @Test
    public void anUnknownPortfolioShowsTheServersMessage() throws Exception {
        RealPortfolioDetailActivity activity = open("89999999");
        // The server's message is expected inside the loading view, which stays in place when
        // loading fails.
        assertTrue(texts(activity.findViewById(R.id.loading)).contains("组合不存在"));
    }
}
