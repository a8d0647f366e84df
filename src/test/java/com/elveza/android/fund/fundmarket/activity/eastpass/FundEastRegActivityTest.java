/*
 * Holds the sign-up form's tests and the helpers the other passport tests reuse. open builds any
 * activity by class name, with permissions granted and an AppCompat theme. texts flattens the text
 * of a view tree, and awaitDialog and awaitNext poll the main looper for a dialog or a started
 * activity. register fills the form and clicks. The helpers are package-level static, so
 * FundEastModifyPasswordActivityTest and FundEastRegVerificationActivityTest call them directly.
 * Polling with real sleeps gives replies that arrive on other threads time to reach the main
 * looper before anything is asserted.
 */
package com.elveza.android.fund.fundmarket.activity.eastpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The passport's mobile sign-up form. No file of the app opens it, so it is opened by
 * intent. Its code request goes to the servers' stand-in (PassportRegStub, passport/mobiles.txt):
 * a registered mobile is told so; a new one moves on to the code page with the stand-in's cookie.
 */
@RunWith(RobolectricTestRunner.class)
public class FundEastRegActivityTest {

    /**
     * setClassName fills the component, so callers can pass a blank Intent or one captured from
     * another page. The theme is set before setup() because setup() inflates the AppCompat
     * widgets.
     */
    static <T extends Activity> T open(Class<T> page, Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        intent.setClassName(RuntimeEnvironment.getApplication(), page.getName());
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /**
     * Walks the tree depth first and appends each TextView's text followed by "|". Buttons and
     * EditTexts are TextView subclasses, so their text is included too.
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Waits for a shown dialog whose texts contain text; returns its texts. */
    static String awaitDialog(String text) throws Exception {
        String shown = "";
        // Up to 400 rounds of 50 ms, about 20 seconds. It returns the last texts seen, or an empty
        // string if no dialog was showing, so callers must still assert the content.
        for (int i = 0; i < 400 && !shown.contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog counts, and only while it is showing. A dismissed one yields
            // an empty string.
            shown = dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
            Thread.sleep(50);
        }
        return shown;
    }

    static void register(FundEastRegActivity form, String mobile, String password) {
        ((EditText) form.findViewById(R.id.accountinput)).setText(mobile);
        ((EditText) form.findViewById(R.id.passwordinput)).setText(password);
        form.findViewById(R.id.login).performClick();
    }

    /** Waits for the activity that page starts (null if none). */
    static Intent awaitNext(Activity page) throws Exception {
        // getNextStartedActivity consumes the intent it returns, so the next call returns a later
        // one or null.
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(page).getNextStartedActivity();
            Thread.sleep(50);
        }
        return next;
    }

    @Test
    public void aRegisteredMobileIsToldSoAndANewOneGetsItsCode() throws Exception {
        FundEastRegActivity form = open(FundEastRegActivity.class, new Intent());
        register(form, "13800000001", "secret88");
        String shown = awaitDialog("该号码已被注册");
        // The refusal dialog must also offer the find-password option, which is checked through
        // its text.
        assertTrue(shown, shown.contains("找回密码"));
        // Dismissed so the old dialog is no longer showing during the second attempt.
        ShadowDialog.getLatestDialog().dismiss();

        register(form, "13712345678", "secret88");
        Intent next = awaitNext(form);
        assertNotNull(next);
        assertEquals(FundEastRegVerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13712345678", next.getStringExtra("mobile"));
        assertEquals("secret88", next.getStringExtra("password"));
        // The cookie comes from PassportRegStub's reply. Only its vc prefix is checked.
        assertTrue(next.getStringExtra("cookie"), next.getStringExtra("cookie").startsWith("vc"));
    }

    /** The form checks its fields before asking the server: a short mobile gets a tip. */
    @Test
    public void aShortMobileIsRefusedBeforeAnyRequest() throws Exception {
        FundEastRegActivity form = open(FundEastRegActivity.class, new Intent());
        ((EditText) form.findViewById(R.id.accountinput)).setText("1380000");
        ((EditText) form.findViewById(R.id.passwordinput)).setText("secret88");
        form.findViewById(R.id.login).performClick();
        assertTrue(awaitDialog("手机号输入有误").contains("手机号输入有误"));
        // null means no code page was started, so the form never moved past its own check.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }
}
