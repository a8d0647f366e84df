package com.elveza.android.fund.fundmarket.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.util.SharedPrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cost price setting page as the fund settings page opens it (by class name, from its cost
 * price row): the switch shows the "isShowCostPrice" preference that the fund detail reads
 * (default on), and turning it off stores it and shows the tip.
 */
@RunWith(RobolectricTestRunner.class)
public class FundDetailCostPriceSettingsActivityTest {

    private static Activity open() {
        Context app = RuntimeEnvironment.getApplication();
        // The fund pages send the user to the splash until these are granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The intent FundSettingsActivity builds for its cost price row.
        Intent intent = new Intent();
        intent.setClassName(app, "com.elveza.android.fund.fundmarket.activity.detail.FundDetailCostPriceSettingsActivity");
        return Robolectric.buildActivity(FundDetailCostPriceSettingsActivity.class, intent).setup().get();
    }

    @After
    public void restore() {
        SharedPrefsHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().remove("isShowCostPrice").commit();
    }

    @Test
    public void switchShowsAndStoresTheCostPricePreference() {
        Activity page = open();
        SwitchButton switchButton = (SwitchButton) page.findViewById(R.id.f_detail_cost_price_swicth);
        View tips = page.findViewById(R.id.f_detail_cost_price_tips);
        assertTrue(switchButton.isChecked());
        assertEquals(View.GONE, tips.getVisibility());

        switchButton.performClick();
        assertFalse(SharedPrefsHelper.getPreferences(page).getBoolean("isShowCostPrice", true));
        assertEquals(View.VISIBLE, tips.getVisibility());

        // Opened again, the page shows the stored choice.
        Activity again = open();
        assertFalse(((SwitchButton) again.findViewById(R.id.f_detail_cost_price_swicth)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.f_detail_cost_price_tips).getVisibility());
    }
}
