package com.elveza.android.fund.funduser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The SMS code page of a mobile number change, as the bind-mobile page opens it (contextId, the
 * new number as "phone"): it shows where the code went, lets the code be sent again only after
 * its 60 s countdown, and submits only with a code typed.
 */
@RunWith(RobolectricTestRunner.class)
public class FundMobileVerifyCodeActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void theCodeCanBeSentAgainAfterTheCountdown() {
        Context app = RuntimeEnvironment.getApplication();
        // The fund pages send the user to the splash until these are granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The page sends its user back to login unless one is logged in.
        AccountManager.getInstance().setHasLogined(app, true);
        Intent intent = new Intent(app, FundMobileVerifyCodeActivity.class)
                .putExtra("contextId", "ctx-1").putExtra("phone", "13800001234").putExtra("isMobileBound", false);
        ActivityController<FundMobileVerifyCodeActivity> controller = Robolectric.buildActivity(FundMobileVerifyCodeActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundMobileVerifyCodeActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("13800001234", ((TextView) page.findViewById(R.id.f_mobile_verify_to)).getText().toString());
        Button resend = (Button) page.findViewById(R.id.f_mobile_verify_resend);
        assertTrue(resend.getText().toString(), resend.getText().toString().endsWith("秒后重发"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重发", resend.getText().toString());
        assertTrue(resend.isEnabled());

        Button submit = (Button) page.findViewById(R.id.f_mobile_verify_submit);
        EditText code = (EditText) page.findViewById(R.id.f_mobile_verify_edit);
        code.setText("123456");
        assertTrue(submit.isEnabled());
        code.setText("");
        assertFalse(submit.isEnabled());
    }
}
