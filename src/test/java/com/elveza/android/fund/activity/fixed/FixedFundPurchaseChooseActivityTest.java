/*
 * A Robolectric test opens FixedFundPurchaseChooseActivity with an empty intent and checks the
 * title bar's text. It then taps the llsevendaysprofit header twice, draining the looper after
 * each tap. The tvsevendaysprofit label must read the 14-day annualized yield with a down arrow
 * after the first tap, and the 28-day one after the second.
 */
package com.elveza.android.fund.activity.fixed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The old "deposit (buy funds)" choice, opened without extras as the gesture check opens it. Signed
 * out it asks nothing; each tap on the yield header steps the sort to the next period's yield.
 */
@RunWith(RobolectricTestRunner.class)
public class FixedFundPurchaseChooseActivityTest {

    @Test
    public void yieldHeaderStepsThroughPeriods() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ActivityController<FixedFundPurchaseChooseActivity> controller = Robolectric.buildActivity(
                FixedFundPurchaseChooseActivity.class, new Intent(app, FixedFundPurchaseChooseActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FixedFundPurchaseChooseActivity screen = controller.setup().get();
        // Work posted during setup is drained so the screen has settled before the test checks it
        // has not finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertEquals("存款（买基金）", ((GTitleBar) screen.findViewById(R.id.title_fixedfund_choose)).getTitleName());

        TextView sort = (TextView) screen.findViewById(R.id.tvsevendaysprofit);
        // The click goes to the header layout, not to the label; the label is only read back.
        screen.findViewById(R.id.llsevendaysprofit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("14日年化↓", sort.getText().toString());
        screen.findViewById(R.id.llsevendaysprofit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("28日年化↓", sort.getText().toString());
        // The screen is taken through pause, stop and destroy so its lifecycle ends inside the
        // test.
        controller.pause().stop().destroy();
    }
}
