/*
 * Starts the market-hot screen through the navigator used by the home rank card and checks the
 * intent it records. It then builds that screen from the intent and polls until two hot portfolios
 * are in the adapter. A row is rendered through the adapter to check its name, follower count and
 * first holding, and it is tapped to reach the detail page. A second test shows that an intent
 * without a rank type closes the screen.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.MarketHotPortfolioActivity;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The market-hot list, opened the way the portfolio home's rank card opens it
 * (PfNavigator.openMarketHot): today's hot portfolios as the portfolio server's stand-in keeps
 * them, with their followers and first holding; a tap opens the portfolio's detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketHotFragmentTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTodaysHotPortfoliosAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started from the application context, so the shadow of the application records the
        // intent.
        PfNavigator.openMarketHot(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MarketHotPortfolioActivity.class.getName(), intent.getComponent().getClassName());

        MarketHotPortfolioActivity activity = Robolectric.buildActivity(MarketHotPortfolioActivity.class, intent).setup().get();
        MarketHotFragment fragment = (MarketHotFragment) activity.getSupportFragmentManager().findFragmentByTag("marketHotFragment");
        // Polls for up to 100 × 50 ms = 5 s until at least two rows have arrived.
        for (int i = 0; i < 100 && fragment.hotAdapter.getCount() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, fragment.hotAdapter.getCount());
        // A null convertView makes the adapter inflate and bind a fresh row for item 0,
        // independent of what the ListView has laid out.
        View first = fragment.hotAdapter.getView(0, null, fragment.listView);
        assertEquals("热点追踪", ((TextView) first.findViewById(R.id.pf_tv_discover_name)).getText().toString());
        assertEquals("356人关注", ((TextView) first.findViewById(R.id.pf_tv_discover_rate)).getText().toString());
        assertEquals("中国平安 20.00%", ((TextView) first.findViewById(R.id.pf_tv_discover_hold)).getText().toString());

        // The row handles its own click, so tapping the detached view still starts the detail page
        // with the account in the zjzh query parameter.
        first.performClick();
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("80002001", detail.getData().getQueryParameter("zjzh"));
    }

    @Test
    public void withoutARankTypeTheScreenCloses() throws Exception {
        // Carries only an unrelated extra and no rank type, so the screen finishes during setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketHotPortfolioActivity.class)
                .putExtra("OTHER", "x");
        MarketHotPortfolioActivity activity = Robolectric.buildActivity(MarketHotPortfolioActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
