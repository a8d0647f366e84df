/*
 * Opens FundPMSettingActivity and flips its push switch off and back on, checking the tip text and
 * the switch value stored in the "fundPM" preferences. The switch is expected to start checked.
 * The stored value changes only after the server answers, which happens asynchronously, so flip
 * waits for the tip text before the preference is read.
 */
package com.elveza.android.pm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.ecm.R;
import com.elveza.android.fund.bean.pushmessage.PushConstants;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The push switch shows the stored state (on by default); a flip asks the push server and, once it
 * agrees, stores the new state.
 */
@RunWith(RobolectricTestRunner.class)
public class FundPMSettingActivityTest {

    @Test
    public void turnsPushOffThroughThePushServer() throws Exception {
        FundPMSettingActivity activity = Robolectric.buildActivity(FundPMSettingActivity.class).setup().get();
        SwitchButton pushSwitch = (SwitchButton) activity.findViewById(R.id.slipbutton_pm);
        TextView tips = (TextView) activity.findViewById(R.id.textview_tips);
        assertTrue(pushSwitch.isChecked());
        assertEquals("已开启基金消息推送", tips.getText().toString());

        flip(activity, pushSwitch, tips, "已关闭基金消息推送，将不再收到消息提醒");
        // The default given is the opposite of the expected value, so a missing key makes the
        // check fail.
        assertFalse(activity.getSharedPreferences("fundPM", Context.MODE_PRIVATE)
                .getBoolean(PushConstants.SP_KEY_PM_SWITCH, true));

        // Back on, so the stand-in's switch is as the data left it.
        flip(activity, pushSwitch, tips, "已开启基金消息推送");
        // Turning push back on leaves the server's state and the stored state as they were for
        // later tests.
        assertTrue(activity.getSharedPreferences("fundPM", Context.MODE_PRIVATE)
                .getBoolean(PushConstants.SP_KEY_PM_SWITCH, false));
    }

    /**
     * Clicks the switch, then runs main-thread work every 50 ms until the tip shows the expected
     * text or 100 rounds pass, about five seconds. The final assert reports the text actually
     * seen.
     */
    private static void flip(FundPMSettingActivity activity, SwitchButton pushSwitch, TextView tips, String expected)
            throws InterruptedException {
        pushSwitch.performClick();
        for (int i = 0; i < 100 && !expected.equals(tips.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(expected, tips.getText().toString());
    }
}
