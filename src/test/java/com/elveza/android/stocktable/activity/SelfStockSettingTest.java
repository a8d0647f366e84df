/*
 * Opens the real settings activity under Robolectric and checks its check boxes against
 * SelfStockSettings, whose stored values outlive each activity. Values are set through
 * SelfStockSettings before a screen opens, then read back from it after a click and from a second
 * screen.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.stock.selfstock.helper.SelfStockSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The self-stock settings screen, opened as the stock module's "selfStockSetting" route opens it:
 * it shows the stored self-stock preferences and stores each change, so a new screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockSettingTest {

    @Before
    public void init() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aChangedSwitchIsStoredAndShownAgain() {
        // Known starting values, so the test does not depend on what an earlier run stored.
        SelfStockSettings.setAddSelfStockToBottom(false);
        SelfStockSettings.setSelfStockOpenDisplayIndex(true);

        SelfStockSetting first = open();
        CheckBox bottom = (CheckBox) first.findViewById(R.id.cb_add_to_bottom);
        CheckBox index = (CheckBox) first.findViewById(R.id.cb_display_index);
        assertFalse(bottom.isChecked());
        assertTrue(index.isChecked());

        // A single click toggles each box and stores it at once, with no pause or save step
        // between the click and the read.
        bottom.performClick();
        index.performClick();
        assertTrue(SelfStockSettings.getAddSelfStockToBottom());
        assertFalse(SelfStockSettings.getSelfStockOpenDisplayIndex());

        // A fresh screen reads the stored values, so it shows both boxes flipped.
        SelfStockSetting second = open();
        assertTrue(((CheckBox) second.findViewById(R.id.cb_add_to_bottom)).isChecked());
        assertFalse(((CheckBox) second.findViewById(R.id.cb_display_index)).isChecked());
    }

    @Test
    public void theOrientationLockIsOffWhileTheSystemLocksRotation() {
        // Robolectric's settings have no accelerometer_rotation, which counts as a system lock.
        SelfStockSettings.setSelfStockDisplayLock(true);
        // Although the stored lock is on, the box shows unchecked and cannot be changed while the
        // system locks rotation.
        CheckBox lock = (CheckBox) open().findViewById(R.id.cb_display_lock);
        assertFalse(lock.isChecked());
        assertFalse(lock.isEnabled());
    }

    /**
     * Builds the activity from an explicit intent and returns it resumed.
     */
    private static SelfStockSetting open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfStockSetting.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(SelfStockSetting.class, intent).setup().get();
    }
}
