/*
 * Starts from a bare activity, lets ActivityNavigator.startForClick build the trade screen's
 * intent, and boots TabFrameActivity from it. A tap on the query tab switches fragments: the one
 * tagged "query" is added and shown, and "entrust" is only hidden, not removed. The history
 * entrust entry must then start QueryHistorySelectTimeActivity for the same account under ARG_ID,
 * with ACTIVITY_TYPE 2.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.QueryHistorySelectTimeActivity;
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
 * The query tab of a simulated portfolio's trade screen (TabFrameActivity as the holdings' buy
 * action opens it, then its second tab): each entry opens its query screen for that portfolio.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryFragmentTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // These ShadowChoreographer settings are static, so they hold for every activity built in
        // the test.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @Test
    public void theHistoryEntrustEntryOpensTheHistoryQueryOfThatPortfolio() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Of the account, name, rate and stock code passed here, only the account is checked
        // later, as ARG_ID.
        ActivityNavigator.startForClick(from, "80001000", "稳健成长", "12.50%", "600000");
        TabFrameActivity frame = Robolectric.buildActivity(TabFrameActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        frame.findViewById(R.id.portfolio_main_tab_cx_layout).performClick();
        // Flushes the committed tab switch synchronously, so the lookups by tag below see the new
        // state.
        frame.getSupportFragmentManager().executePendingTransactions();
        QueryFragment query = (QueryFragment) frame.getSupportFragmentManager().findFragmentByTag("query");
        assertTrue(query.isAdded() && !query.isHidden());
        // The entrust fragment stays added but hidden.
        assertTrue(frame.getSupportFragmentManager().findFragmentByTag("entrust").isHidden());
        query.getView().findViewById(R.id.portfolio_query_history_entrust).performClick();
        Intent started = shadowOf(frame).getNextStartedActivity();
        assertEquals(QueryHistorySelectTimeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("80001000", started.getStringExtra("ARG_ID"));
        // the history entrusts, not the history deals (type 1)
        assertEquals(2, started.getIntExtra("ACTIVITY_TYPE", 0));
    }
}
