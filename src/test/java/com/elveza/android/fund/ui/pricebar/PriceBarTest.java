/*
 * Builds the price bar from the application context. It checks that getRedeemBtn returns the view
 * carrying the redeem id, and that this button is disabled after setState(true, false).
 */
package com.elveza.android.fund.ui.pricebar;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.android.fund.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The fund price bar hands out its buy and redeem buttons by their ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PriceBarTest {

    @Test
    public void theRedeemButtonIsTheRedeemOne() {
        PriceBar bar = new PriceBar(RuntimeEnvironment.getApplication());
        assertEquals(R.id.ui_pricebar_btn_redeem, bar.getRedeemBtn().getId());
        bar.setState(true, false);
        // The button is looked up again by id, so the check is made on the bar's own child.
        assertEquals(false, bar.findViewById(R.id.ui_pricebar_btn_redeem).isEnabled());
    }
}
