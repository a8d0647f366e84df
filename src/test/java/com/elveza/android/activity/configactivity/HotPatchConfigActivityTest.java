/*
 * Opens HotPatchConfigActivity, checks that its extra switch row is visible and the switch starts
 * checked, then turns the switch off and reads the stored value through HotPatchInfo.getString.
 * Passing "on" as the default means the check passes only if the screen wrote "off" under
 * hot_patch_enable_key.
 */
package com.elveza.android.activity.configactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Switch;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContext;
import com.elveza.hotpatch.config.HotPatchInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hot patch screen shows its extra switch, on until it is turned off, and stores the choice
 * as "on" or "off".
 */
@RunWith(RobolectricTestRunner.class)
public class HotPatchConfigActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void patchSwitchStartsOnAndStoresOff() {
        HotPatchConfigActivity activity = Robolectric.buildActivity(HotPatchConfigActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.config_switch_row).getVisibility());
        Switch patchSwitch = (Switch) activity.findViewById(R.id.custom_switch);
        assertTrue(patchSwitch.isChecked());

        // CompoundButton.setChecked calls any change listener synchronously, so no looper idling
        // is needed before the read.
        patchSwitch.setChecked(false);

        assertEquals("off", HotPatchInfo.getString(activity, "hot_patch_enable_key", "on"));
    }
}
