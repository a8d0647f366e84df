/*
 * Opens the explanation screen with no extras, checks that its title bar shows the
 * portfolio_what_tzzh string, then clicks the bar's back view and expects the activity to be
 * finishing.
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
 * The explanation screen titles itself from its string resource and its back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class WhatPortfolioActivtyTest {

    @Before
    public void setUp() {
        // AppContext is initialised before each test so the screen is built against the
        // Robolectric application.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsItsTitleAndClosesOnBack() {
        WhatPortfolioActivty activity = Robolectric.buildActivity(WhatPortfolioActivty.class).setup().get();
        PortfolioTitleBar titleBar = (PortfolioTitleBar) activity.findViewById(R.id.portfolio_title);
        assertEquals(activity.getString(R.string.portfolio_what_tzzh), titleBar.getTitileView().getText().toString());

        titleBar.getBackView().performClick();

        // isFinishing turns true as soon as finish() is called, so this shows that the back view
        // calls it without waiting for the activity to be destroyed.
        assertTrue(activity.isFinishing());
    }
}
