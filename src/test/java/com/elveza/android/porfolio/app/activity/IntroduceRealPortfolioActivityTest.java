/*
 * Builds IntroduceRealPortfolioActivity without an intent and checks the result it leaves when it
 * finishes. The create button must finish it with RESULT_OK, and the title's back view must finish
 * it with RESULT_CANCELED.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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
 * The real-portfolio intro answers its caller: OK when create is tapped, CANCELED on back.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroduceRealPortfolioActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void createAnswersOk() {
        // Both tests read the result straight after the click, because each path finishes the
        // screen at once.
        IntroduceRealPortfolioActivity activity = Robolectric.buildActivity(IntroduceRealPortfolioActivity.class).setup().get();
        PortfolioTitleBar titleBar = (PortfolioTitleBar) activity.findViewById(R.id.title_bar);
        assertEquals("实盘组合介绍", titleBar.getTitileView().getText().toString());

        activity.findViewById(R.id.btn_create).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void backAnswersCanceled() {
        IntroduceRealPortfolioActivity activity = Robolectric.buildActivity(IntroduceRealPortfolioActivity.class).setup().get();
        ((PortfolioTitleBar) activity.findViewById(R.id.title_bar)).getBackView().performClick();
        assertTrue(activity.isFinishing());
        // Back need not set a result at all: RESULT_CANCELED is also the code an Android activity
        // finishes with when none was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
