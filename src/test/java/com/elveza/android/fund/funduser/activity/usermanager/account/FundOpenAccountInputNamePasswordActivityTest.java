/*
 * Opens the name-and-password step with the phone check's extras and fills the three fields. It
 * then clicks "next" twice and reads the text of the most recent dialog after each click. Dialog
 * text is gathered by walking the dialog's view tree, so the checks match on fragments rather than
 * on exact layouts.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The name and password step of account opening, as the phone check opens it: "next" waits for
 * the three fields, then refuses a name that is not Chinese, and asks for the agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class FundOpenAccountInputNamePasswordActivityTest {

    /**
     * Walks the tree depth first, appending each TextView's text and a newline before visiting any
     * children. Buttons are TextViews, so their labels are included too.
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

    /**
     * Idles the main looper first so that a dialog shown through posted work exists.
     * getLatestDialog returns the most recently created dialog and is null if none was shown.
     */
    private static String shownMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void nextChecksTheNameAndTheAgreement() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundOpenAccountInputNamePasswordActivity.class);
        intent.putExtra("CTOKEN", "ct01").putExtra("contextID", "c01").putExtra("phone_number", "13812345678");
        ActivityController<FundOpenAccountInputNamePasswordActivity> controller =
                Robolectric.buildActivity(FundOpenAccountInputNamePasswordActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundOpenAccountInputNamePasswordActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View next = page.findViewById(R.id.btn_nextstep);
        // "next" stays disabled until all three fields hold text.
        assertFalse(next.isEnabled());
        EditText name = (EditText) page.findViewById(R.id.et_name);
        // A Latin name fills the field, which is enough to enable "next", but it fails the
        // Chinese-name check on click.
        name.setText("Zhang");
        ((EditText) page.findViewById(R.id.et_password1)).setText("abc12345");
        ((EditText) page.findViewById(R.id.et_password2)).setText("abc12345");
        // All three fields now hold text, and both passwords are "abc12345".
        assertTrue(next.isEnabled());

        next.performClick();
        // Uses contains because the collected text also includes any title and button labels in
        // the dialog.
        assertTrue(shownMessage().contains("真实姓名必须是中文"));

        // A Chinese name passes the name check, so the agreement box, which the test never ticks,
        // is what the next click reports.
        name.setText("张三");
        next.performClick();
        // The latest dialog is now the one raised by this second click.
        assertTrue(shownMessage().contains("请勾选同意"));
    }
}
