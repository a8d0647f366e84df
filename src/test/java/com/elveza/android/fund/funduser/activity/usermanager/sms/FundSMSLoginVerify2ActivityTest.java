/*
 * Starts the SMS code page with the phone number, context id, remaining seconds and token that the
 * phone page puts. It checks that the subtitle names the number and that, while the countdown
 * runs, the reminder text shows and the resend button stays hidden.
 */
package com.elveza.android.fund.funduser.activity.usermanager.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The SMS code page, with the extras the phone page puts once the code is sent: it names the
 * number and counts down before a resend is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSMSLoginVerify2ActivityTest {

    @Test
    public void itNamesTheNumberAndCountsDown() {
        // Granted before the build so permission checks during setup pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundSMSLoginVerify2Activity.class);
        intent.putExtra("phone_number", "13812345678");
        intent.putExtra("contextID", "c01");
        // 30 seconds remain. The idle below runs only tasks already due and does not move the
        // clock, so the countdown is still running when the views are checked.
        intent.putExtra("remain_seconds", 30);
        intent.putExtra("CTOKEN", "ct01");
        ActivityController<FundSMSLoginVerify2Activity> controller = Robolectric.buildActivity(FundSMSLoginVerify2Activity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundSMSLoginVerify2Activity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Worked example: a fixed prefix, one space, then the number exactly as passed.
        assertEquals("短信认证码已发送至 13812345678", ((TextView) page.findViewById(R.id.subtitle)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_remind).getVisibility());
        // Resend stays hidden until the countdown ends, which this test never reaches.
        assertEquals(View.GONE, page.findViewById(R.id.tv_remind_btn).getVisibility());
    }
}
