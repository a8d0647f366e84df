/*
 * Drives the SMS login phone page under Robolectric from launch to the picture-code dialog,
 * draining the main looper after setup and after the click so posted work has run before each
 * check. A ten-digit number must leave next disabled. An eleven-digit number must be reformatted
 * in the field and enable next. Clicking next must leave a showing CodeDialog as the newest
 * dialog.
 */
package com.elveza.android.fund.funduser.activity.usermanager.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.CodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The SMS login's phone page, as the login page opens it with its token: the number is spaced as
 * typed, "next" waits for 11 digits and then asks for the picture code.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSMSLoginVerifyActivityTest {

    @Test
    public void elevenDigitsOpenThePictureCode() {
        // Grants these permissions on the application before launch, so any check the page makes
        // while starting finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundSMSLoginVerifyActivity.class);
        // The extra must be on the intent before buildActivity, since the controller hands this
        // intent to the activity it creates.
        intent.putExtra("CTOKEN", "ct01");
        ActivityController<FundSMSLoginVerifyActivity> controller = Robolectric.buildActivity(FundSMSLoginVerifyActivity.class, intent);
        // The theme is set on the not-yet-created activity so that setup, which runs onCreate,
        // inflates under an AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundSMSLoginVerifyActivity page = controller.setup().get();
        // Runs messages posted during setup before any view is read.
        shadowOf(Looper.getMainLooper()).idle();

        EditText phone = (EditText) page.findViewById(R.id.et_num);
        // Ten digits, one short of the eleven that enable next.
        phone.setText("1381234567");
        assertFalse(page.findViewById(R.id.btn_nextstep).isEnabled());
        phone.setText("13812345678");
        // For input 13812345678 the field holds groups of 3, 4 and 4 digits joined by single
        // spaces.
        assertEquals("138 1234 5678", phone.getText().toString());
        assertTrue(page.findViewById(R.id.btn_nextstep).isEnabled());

        page.findViewById(R.id.btn_nextstep).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog gives the most recently shown dialog, and the assertion message prints
        // it if the check fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof CodeDialog && dialog.isShowing());
    }
}
