/*
 * Launches TradeLoginSettingActivity with or without a sourceType extra and checks which settings
 * fragment lands in R.id.trade_container. It also checks that a launch without sourceType throws,
 * and that an online-time choice survives into a new launch through TradeLoginSettings.
 */
package com.elveza.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.elveza.android.common.fragment.TradeAloginSettingFragment;
import com.elveza.android.common.fragment.TradeHkLoginSettingFragment;
import com.elveza.android.common.settings.TradeLoginSettings;
import com.elveza.android.trade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login settings screen picks its page by sourceType, refuses a launch without one, and the
 * page keeps the chosen longest online time.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginSettingActivityTest {

    /**
     * A null sourceType leaves the extra out entirely. setup runs the whole launch, so any
     * exception the activity throws while it is created comes out of this call.
     */
    private TradeLoginSettingActivity launch(String sourceType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeLoginSettingActivity.class);
        if (sourceType != null) {
            intent.putExtra("sourceType", sourceType);
        }
        return Robolectric.buildActivity(TradeLoginSettingActivity.class, intent).setup().get();
    }

    @Test
    public void aShareSettingsKeepTheChosenOnlineTime() {
        TradeLoginSettingActivity activity = launch("agu");
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertEquals(TradeAloginSettingFragment.class, fragment.getClass());
        assertEquals("agu", fragment.getArguments().getString("sourceType"));

        ListView list = (ListView) activity.findViewById(R.id.login_setting_online_time_list);
        // Position 0 is checked on a fresh launch. After a click on position 1, getOnlineTime
        // returns 1 and getOnlineTimeInterval returns 30 * 60 * 1000 = 1800000 ms, so position 1
        // stands for thirty minutes.
        assertEquals(0, list.getCheckedItemPosition());
        list.performItemClick(null, 1, 1);
        assertEquals(1, TradeLoginSettings.getOnlineTime(activity));
        assertEquals(30 * 60 * 1000L, TradeLoginSettings.getOnlineTimeInterval(activity));

        // A second, separate launch must read the stored choice back and check position 1 again,
        // so the setting outlives the first activity.
        TradeLoginSettingActivity again = launch("agu");
        ListView list2 = (ListView) again.findViewById(R.id.login_setting_online_time_list);
        assertEquals(1, list2.getCheckedItemPosition());
    }

    @Test
    public void hkUsaSourceOpensTheHkPage() {
        TradeLoginSettingActivity activity = launch("hkUsa");
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertEquals(TradeHkLoginSettingFragment.class, fragment.getClass());
    }

    @Test
    public void launchWithoutSourceTypeIsRefused() {
        // Passes only when launch throws IllegalArgumentException with a message that names
        // sourceType. Any other exception escapes the catch and fails the test, and a launch that
        // throws nothing reaches the AssertionError.
        try {
            launch(null);
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("sourceType"));
            return;
        }
        throw new AssertionError("no sourceType was accepted");
    }
}
