/*
 * A Robolectric test checks ForgetPasswordStep1's preselected certificate type label. It then
 * checks that the title bar's right button stays disabled with only the ID number typed and turns
 * on once the name is also typed. The number is typed as one unbroken 18-character string ending
 * in a lowercase x. The field must rewrite it in place, with spaces after the 6th and 14th
 * characters and the x in upper case.
 */
package com.elveza.android.fund.activity.fundtrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The old trade login's "forgot password" first step: the ID card is preselected, the number is
 * grouped 6 + 8 + 4 with a capital X, and "next" waits for both the number and the name.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordStep1Test {

    @Test
    public void groupsTheIdNumberAndWaitsForTheName() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ForgetPasswordStep1 screen = Robolectric.buildActivity(ForgetPasswordStep1.class,
                new Intent(app, ForgetPasswordStep1.class)).setup().get();
        assertEquals("身份证（18位）", ((TextView) screen.findViewById(R.id.textview_certType)).getText().toString());
        GTitleBar title = (GTitleBar) screen.findViewById(R.id.gt_title);
        // With both fields empty the button starts disabled.
        assertFalse(title.getRightButton().isEnabled());

        EditText code = (EditText) screen.findViewById(R.id.edittext_code);
        // setText runs the field's text watchers as typing would, so the grouping is already
        // applied when the next line reads it back.
        code.setText("11010119900101123x");
        assertEquals("110101 19900101 123X", code.getText().toString());
        // The number alone does not enable next; the name is still empty.
        assertFalse(title.getRightButton().isEnabled());

        ((EditText) screen.findViewById(R.id.edittext_name)).setText("张三");
        // Only now, with both the number and the name filled, is the button enabled.
        assertTrue(title.getRightButton().isEnabled());
    }
}
