/*
 * Checks the trade-password change page in two ways: typing into its three fields and clicking ok,
 * and handing a reply straight to httpCompleted. Each test logs in, builds the activity with
 * permissions and an AppCompat theme, and idles the main looper after each action so the dialog
 * the page shows exists. shown() takes the newest dialog, and texts() walks its view tree and
 * joins the text of every TextView. The assertions therefore only need the message to appear
 * somewhere in the dialog.
 */
package com.elveza.android.fund.funduser.activity;

import static org.junit.Assert.assertFalse;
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
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The trade-password change page of a signed-in user: "ok" refuses a new password with six equal
 * characters in a row, and one whose confirmation differs, before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FundModifyPasswordActivityTest {

    /**
     * Read when the test instance is made, before either test logs in.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void repeatedCharactersAndAMismatchedConfirmationAreRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        ActivityController<FundModifyPasswordActivity> controller = Robolectric.buildActivity(FundModifyPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FundModifyPasswordActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundModifyPasswordActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With a user logged in, the page stays open after creation.
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.editText_currentPwd)).setText("old12345");
        ((EditText) page.findViewById(R.id.editText_newPwd)).setText("ab111111c");
        ((EditText) page.findViewById(R.id.editText_confirmPwd)).setText("ab111111c");
        // The new password holds six 1s in a row and its confirmation matches, so only the repeat
        // rule can refuse it.
        page.findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // contains is used because the dialog's text also includes other views, such as its
        // buttons.
        assertTrue(shown().contains("交易密码不能含有或超过6个连续重复字符！"));

        ((EditText) page.findViewById(R.id.editText_newPwd)).setText("ab11111c2");
        ((EditText) page.findViewById(R.id.editText_confirmPwd)).setText("ab11111c3");
        // Now only five 1s are in a row, which passes the repeat rule, and the confirmation
        // differs in its last character, so the mismatch message must be the one shown.
        page.findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown().contains("两次输入的新密码不同,请重新输入"));
    }

    @Test
    public void aSuccessReplyWithoutFirstErrorTellsTheUserToLogInAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        ActivityController<FundModifyPasswordActivity> controller = Robolectric.buildActivity(FundModifyPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FundModifyPasswordActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundModifyPasswordActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The response object is made directly and filled field by field, so no request is sent.
        NetworkResponse reply = new NetworkResponse(null);
        reply.code = 10007;
        // The JSON has Success and Data both true and no first-error field, the case this test is
        // named for.
        reply.content = "{\"Success\":true,\"Data\":true}";
        // Called directly on the page; the idle that follows lets the dialog it shows be created.
        page.httpCompleted(reply);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown().contains("交易密码修改成功，请重新登录"));
    }

    /**
     * Returns an empty string when no dialog has been shown, so a contains check fails instead of
     * throwing.
     */
    private static String shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first: a view's own text comes before its children's, each followed by a newline, and
     * a ViewGroup that is not a TextView adds only its children's text.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Recurses into each child in index order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
