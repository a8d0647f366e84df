/*
 * Starts the password page with a context id, phone number, login name and token, and checks that
 * the number field shows the verified number. It then sets passwords of 7, 8 and 21 characters and
 * reads whether the login button is clickable after each. setText notifies text watchers
 * synchronously, so each check can read the new state at once.
 */
package com.elveza.android.fund.funduser.activity.usermanager.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elveza.android.fund.funduser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The SMS login's password page, as the code page opens it: it shows the verified number, and the
 * login button takes a trade password of 8 to 20 characters only.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSMSLoginVerify3ActivityTest {

    @Test
    public void loginTakesEightToTwentyCharacters() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundSMSLoginVerify3Activity.class);
        intent.putExtra("contextID", "c01");
        intent.putExtra("phone_number", "13812345678");
        // Same value as phone_number, so the field check below cannot tell which of the two extras
        // fills it.
        intent.putExtra("login_name", "13812345678");
        intent.putExtra("CTOKEN", "ct01");
        ActivityController<FundSMSLoginVerify3Activity> controller = Robolectric.buildActivity(FundSMSLoginVerify3Activity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundSMSLoginVerify3Activity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("13812345678", ((EditText) page.findViewById(R.id.et_num)).getText().toString());
        EditText password = (EditText) page.findViewById(R.id.et_pwd);
        // 7 characters, one below the lower bound.
        password.setText("1234567");
        // The test reads isClickable, not isEnabled, so that is the flag the page is expected to
        // toggle.
        assertFalse(page.findViewById(R.id.button_login).isClickable());
        // 8 characters, the shortest length accepted.
        password.setText("12345678");
        assertTrue(page.findViewById(R.id.button_login).isClickable());
        // 21 characters, one above the upper bound of 20.
        password.setText("123456789012345678901");
        assertFalse(page.findViewById(R.id.button_login).isClickable());
    }
}
