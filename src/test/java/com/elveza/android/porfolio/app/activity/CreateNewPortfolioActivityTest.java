package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.porfolio.util.PortfolioEventLogger;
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
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/**
 * The page that creates a simulated portfolio, opened as the portfolio detail's create button
 * opens it (PfNavigator.openCreatePortfolio; no screen of the build shows that button): the
 * name goes to the portfolio server's stand-in, which stores the portfolio under a new account;
 * the page then opens that portfolio and tells the lists. Names too short or already used are
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateNewPortfolioActivityTest {

    private final java.util.List<PortfolioEventLogger> events = new java.util.ArrayList<PortfolioEventLogger>();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AccountManager.user.setUID("5009");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        AccountManager.user.setUID(null);
        StubServer.shared().resetPortfolios();
    }

    public void onEvent(PortfolioEventLogger event) {
        events.add(event);
    }

    private static CreateNewPortfolioActivity open() {
        PfShellActivity from = Robolectric.buildActivity(PfShellActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PfShellActivity.class)).get();
        PfNavigator.openCreatePortfolio(from);
        CreateNewPortfolioActivity activity = Robolectric.buildActivity(CreateNewPortfolioActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the base screen itself asks for (permissions)
        }
        return activity;
    }

    private static Intent submit(CreateNewPortfolioActivity activity, String name) throws Exception {
        ((EditText) activity.findViewById(R.id.portfolio_account_name)).setText(name);
        ((PortfolioTitleBar) activity.findViewById(R.id.portfolio_title)).getRightTvView().performClick();
        for (int i = 0; i < 200 && activity.creating; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void createsThePortfolioAndOpensIt() throws Exception {
        CreateNewPortfolioActivity activity = open();
        Intent detail = submit(activity, "价值组合");
        assertTrue(detail.getData().getQueryParameter("zjzh").startsWith("8000900"));
        assertTrue(activity.isFinishing());
        assertEquals(1, events.size());
        assertTrue(events.get(0).isChanged());

        // the same name a second time is refused and the page stays
        CreateNewPortfolioActivity again = open();
        assertNull(submit(again, "价值组合"));
        assertEquals("name in use", ShadowToast.getTextOfLatestToast());
        assertTrue(!again.isFinishing());
    }

    @Test
    public void refusesANameShorterThanTwo() throws Exception {
        CreateNewPortfolioActivity activity = open();
        assertNull(submit(activity, "a"));
        assertEquals("账号名不符合规则，请重新输入（名称至少包含一个中文字或两个英文字）", ShadowToast.getTextOfLatestToast());
    }
}
