/*
 * Starts the first step with no extras and checks which certificate type is preselected. It then
 * types into the number field and the name field one at a time, to show that the title bar's right
 * button turns on only when both are filled. setText notifies text watchers synchronously, so each
 * enabled check can follow straight after the text is set.
 */
package com.elveza.android.fund.funduser.activity.usermanager.pwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The first step of the forgotten-password flow, as the login page's link opens it: the ID card is
 * preselected, and "next" waits for both the number and the name.
 */
@RunWith(RobolectricTestRunner.class)
public class FundForgetPasswordStep1Test {

    @Test
    public void nextWaitsForTheNumberAndTheName() {
        // Granted before the build so permission checks during setup pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundForgetPasswordStep1.class);
        ActivityController<FundForgetPasswordStep1> controller = Robolectric.buildActivity(FundForgetPasswordStep1.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundForgetPasswordStep1 page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // With no extras, the certificate type shown is the page's default.
        assertEquals("身份证（18位）", ((TextView) page.findViewById(R.id.textview_certType)).getText().toString());
        // "Next" is the title bar's right button, not a button in the layout.
        TextView next = ((GTitleBar) page.findViewById(R.id.gt_title)).getRightButton();
        // Off while both fields are empty.
        assertFalse(next.isEnabled());
        ((EditText) page.findViewById(R.id.edittext_code)).setText("110101199001011234");
        // A number alone is not enough.
        assertFalse(next.isEnabled());
        ((EditText) page.findViewById(R.id.edittext_name)).setText("张三");
        // With both fields filled the button turns on. Only this one number value is tried, so its
        // format rules are not tested here.
        assertTrue(next.isEnabled());
    }
}
