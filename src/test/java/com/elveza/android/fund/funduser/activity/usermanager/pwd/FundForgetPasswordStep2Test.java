/*
 * Opens step 2 with the context id and reset code keyed by step 1's constants. It types two
 * passwords that differ only in their last character and taps the confirm button, which is
 * enabled. The warning dialog's text is then gathered with texts and must contain the mismatch
 * message. The test checks only that the dialog appears and says this.
 */
package com.elveza.android.fund.funduser.activity.usermanager.pwd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The new-password step of the forgotten-password flow, as step 1's SMS check opens it: two
 * passwords that differ are refused with a warning before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FundForgetPasswordStep2Test {

    /**
     * Walks depth-first, adding each TextView's text followed by a newline and visiting children
     * in order. Visibility is not checked, so hidden views are included too.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void differingPasswordsAreRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundForgetPasswordStep2.class);
        // Step 1's constants serve as the keys, so they match whatever step 1 puts.
        intent.putExtra(FundForgetPasswordStep1.CONTEXT_ID, "c01");
        intent.putExtra(FundForgetPasswordStep1.RESET_CODE, "r01");
        ActivityController<FundForgetPasswordStep2> controller = Robolectric.buildActivity(FundForgetPasswordStep2.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundForgetPasswordStep2 page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) page.findViewById(R.id.edittext_password)).setText("abc12345");
        ((EditText) page.findViewById(R.id.edittext_repeat)).setText("abc12346");
        // Confirm is the title bar's right button.
        TextView confirm = ((GTitleBar) page.findViewById(R.id.gt_title)).getRightButton();
        // It is enabled even though the two passwords differ, so the mismatch is caught when the
        // button is clicked rather than by keeping it disabled.
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // Runs posted main-looper work, so a dialog shown through the looper exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog warning = ShadowDialog.getLatestDialog();
        // contains rather than equals, since the gathered text also holds the dialog's other
        // labels.
        assertTrue(texts(warning.getWindow().getDecorView()).contains("两次密码输入不匹配，请检查"));
    }
}
