/*
 * Each test sets a user id, builds CreateRealPortfolioActivity from
 * IntentFactory.createRealPortfolioIntent, and waits in open until the loading view hides. The
 * user id decides the path: 5001 gets a visible create action and a detail screen after saving,
 * while 5002 is sent to a WebH5Activity page. nextStarted then picks the wanted screen out of
 * everything the activity started. setUp writes SH_PF_show_intro as false before any screen is
 * built. tearDown writes it back to true, clears the user and resets the StubServer portfolios, so
 * a portfolio created here does not reach the next test.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.intent.IntentFactory;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.PreferenceUtil;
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
 * The page that creates a real portfolio, opened by the app's own intent (as the created-portfolio
 * list's and the followed-portfolio home's create buttons open it): a logged-in user whose account
 * the real-portfolio server's stand-in (portfolio/openid.txt) knows as opened may name and create
 * one, which then opens; a user without it is sent to the opening page; a logged-out user to the
 * login.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRealPortfolioActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Written before any test builds the screen; tearDown writes true back so the value does
        // not carry into later tests.
        PreferenceUtil.putBoolean("SH_PF_show_intro", false);
    }

    @After
    public void tearDown() throws Exception {
        PreferenceUtil.putBoolean("SH_PF_show_intro", true);
        AccountManager.user.setUID(null);
        // Resets the portfolios StubServer keeps, so the real portfolio created by the first test
        // is gone before the next one runs.
        StubServer.shared().resetPortfolios();
    }

    private static CreateRealPortfolioActivity open() throws Exception {
        CreateRealPortfolioActivity activity = Robolectric.buildActivity(CreateRealPortfolioActivity.class,
                IntentFactory.createRealPortfolioIntent()).setup().get();
        View loading = activity.findViewById(R.id.loading);
        // Waits at most 200 rounds of 50 ms, about 10 seconds, while loading is visible. Each
        // round runs main-looper tasks so the account answer can hide it.
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private static Intent nextStarted(CreateRealPortfolioActivity activity, String className) {
        Intent intent;
        // Consumes started intents in order and returns the first whose component class matches.
        // Intents with no component or another class are skipped and lost. It returns null when
        // none matches.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void anOpenedAccountCreatesTheRealPortfolioAndOpensIt() throws Exception {
        AccountManager.user.setUID("5001");
        CreateRealPortfolioActivity activity = open();
        PortfolioTitleBar title = (PortfolioTitleBar) activity.findViewById(R.id.title_bar);
        // For an opened account the right title action, the create button, is visible after
        // loading.
        assertEquals(View.VISIBLE, title.getRightTvView().getVisibility());

        ((EditText) activity.findViewById(R.id.edit_name)).setText("实盘一号");
        title.getRightTvView().performClick();
        // Polls for up to about 10 seconds until the screen finishes after the create request is
        // answered.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Intent detail = nextStarted(activity, "com.elveza.android.porfolio.app.activity.RealPortfolioDetailActivity");
        // arg_zjzh carries the new portfolio's account id, which must start with 8000.
        assertTrue(detail.getStringExtra("arg_zjzh").startsWith("8000"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAccountWithoutRealPortfoliosGoesToTheOpeningPage() throws Exception {
        AccountManager.user.setUID("5002");
        CreateRealPortfolioActivity activity = open();
        Intent page = nextStarted(activity, WebH5Activity.class.getName());
        // The opening page is told where to go through its url extra, which must contain open_id.
        assertTrue(page.getStringExtra("url").contains("open_id"));
        PortfolioTitleBar title = (PortfolioTitleBar) activity.findViewById(R.id.title_bar);
        // Without real portfolios the create action stays hidden.
        assertEquals(View.GONE, title.getRightTvView().getVisibility());
    }

    @Test
    public void aTooShortNameIsRefused() throws Exception {
        AccountManager.user.setUID("5001");
        CreateRealPortfolioActivity activity = open();
        ((EditText) activity.findViewById(R.id.edit_name)).setText("a");
        ((PortfolioTitleBar) activity.findViewById(R.id.title_bar)).getRightTvView().performClick();
        // The name check answers at once, with no wait for a request, so the toast is read
        // straight after the click and the screen must still be open.
        assertEquals("账号名不符合规则，请重新输入（名称至少包含一个中文字或两个英文字）",
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
