/*
 * A single Robolectric test that builds TradeRuleActivity without an intent, reads the title from
 * its PortfolioTitleBar, clicks the bar's back view, and expects the activity to be finishing.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The trade rule screen carries its fixed title, and back closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeRuleActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void titledAndClosesOnBack() {
        TradeRuleActivity activity = Robolectric.buildActivity(TradeRuleActivity.class).setup().get();
        PortfolioTitleBar titleBar = (PortfolioTitleBar) activity.findViewById(R.id.portfolio_title);
        // No intent is given, so this title cannot come from extras.
        assertEquals("交易规则", titleBar.getTitileView().getText().toString());

        titleBar.getBackView().performClick();
        // isFinishing turns true once finish is called, which lets the back click be observed
        // without destroying the activity.
        assertTrue(activity.isFinishing());
    }
}
