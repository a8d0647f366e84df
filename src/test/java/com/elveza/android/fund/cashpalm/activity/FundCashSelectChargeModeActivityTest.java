package com.elveza.android.fund.cashpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The cash account's "choose a recharge way" page, opened by intent as no built file opens it:
 * its title bar's "说明" opens the recharge help page (q_1053) in the fund's web page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashSelectChargeModeActivityTest {

    @Test
    public void theExplanationOpensTheRechargeHelp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundCashSelectChargeModeActivity.class);
        ActivityController<FundCashSelectChargeModeActivity> controller = Robolectric.buildActivity(FundCashSelectChargeModeActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashSelectChargeModeActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView explain = ((GTitleBar) page.findViewById(R.id.titlebar)).getRightButton();
        assertEquals("说明", explain.getText().toString());
        explain.performClick();
        Intent help = shadowOf(page).getNextStartedActivity();
        assertNotNull(help);
        assertEquals("com.elveza.android.fund.fundmore.activity.FundAdActivity", help.getComponent().getClassName());
        assertTrue(String.valueOf(help.getExtras()), String.valueOf(help.getExtras()).contains("m/q_1053.html?WeixinType="));
    }
}
