/*
 * Builds LoginActivity from an intent naming it by class, with BACK_TO_FLAG 3, fills the account
 * and password fields, clicks the login view, then runs the main looper until a dialog or a finish
 * shows up. The static user is reset before and after each test so tests never share a session.
 * latestMessageDialog accepts only the newest dialog, and only while it shows the exact text, so
 * an older dialog cannot satisfy a wait. A successful login is checked further through the
 * self-stock groups stored for the account and the result intent.
 */
package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.LoginHelper;
import com.elveza.account.bean.User;
import com.elveza.android.account.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account login screen as the quote and live pages open it (an intent naming
 * "com.elveza.android.account.activity.LoginActivity"): it logs in against the passport stand-in
 * (stub-server/account/users.txt); a wrong password is refused with the passport's message, empty
 * fields are refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void signOut() {
        AccountManager.user = new User();
    }

    @After
    public void signOutAgain() {
        AccountManager.user = new User();
    }

    /**
     * The class is named by string, the way the quote and live pages name it.
     */
    private LoginActivity open() {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.elveza.android.account.activity.LoginActivity");
        intent.putExtra("BACK_TO_FLAG", 3);
        org.robolectric.android.controller.ActivityController<LoginActivity> controller =
                Robolectric.buildActivity(LoginActivity.class, intent);
        // The manifest entry gives it the AppCompat theme, as PassportLoginActivity has.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /**
     * Polls up to 20 seconds, running main-looper tasks between checks; it never fails on timeout,
     * so the assertion after each wait does.
     */
    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String messageOf(Dialog dialog) {
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // Null when the dialog has no standard message view.
        return message == null ? null : message.getText().toString();
    }

    private static Dialog latestMessageDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && text.equals(messageOf(dialog)) ? dialog : null;
    }

    @Test
    public void wrongPasswordIsRefusedWithThePassportsMessage() throws Exception {
        final LoginActivity login = open();
        ((EditText) login.findViewById(R.id.et_account)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_password)).setText("not-his-password");
        // Both fields filled, so the login view must be enabled before the click.
        assertTrue(login.findViewById(R.id.tv_account_login).isEnabled());
        login.findViewById(R.id.tv_account_login).performClick();
        waitFor(() -> latestMessageDialog("密码错误") != null);
        // Rechecked after the wait, since the wait itself passes silently on timeout.
        assertNotNull("the passport's refusal is shown", latestMessageDialog("密码错误"));
        assertFalse(AccountManager.isLoggedIn());
        // A refusal keeps the screen open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void rightPasswordSignsIn() throws Exception {
        final LoginActivity login = open();
        ((EditText) login.findViewById(R.id.et_account)).setText("lisi");
        ((EditText) login.findViewById(R.id.et_password)).setText("lisi8888");
        login.findViewById(R.id.tv_account_login).performClick();
        // The screen finishing marks the end of the login and the self-stock load.
        waitFor(() -> login.isFinishing());
        assertTrue(AccountManager.isLoggedIn());
        assertEquals("910020001002", AccountManager.user.getUID());
        // The self stocks came from the roaming stand-in (selfstock/groups.txt), then it closed
        // with the success flags its caller (BACK_TO_FLAG 3) asked for.
        assertTrue("the screen closes once the self stocks are in", login.isFinishing());
        boolean found = false;
        for (com.elveza.stock.selfstock.bean.SelfStockGroupPo group
                : com.elveza.stock.selfstock.manager.SelfStockManager.getInstance().getGroupList(true, true)) {
            // Any group with id g2001 counts; the scan covers every group returned.
            found |= "g2001".equals(group.getGroupId());
        }
        assertTrue("lisi's group g2001 is stored", found);
        Intent result = shadowOf(login).getResultIntent();
        assertNotNull(result);
        // The result must carry SuOrNot true, with false as the default if it is missing.
        assertTrue(result.getBooleanExtra("SuOrNot", false));
    }

    @Test
    public void aSignedInUserGetsHisTokensBackWithoutTheForm() throws Exception {
        AccountTestLogin.login("wangwu", "wangwu66");
        assertTrue(AccountManager.isLoggedIn());
        // An ACTION_GET_ACCOUNT request lets a signed-in user get the tokens back without the
        // form.
        Intent intent = new Intent(LoginHelper.ACTION_GET_ACCOUNT);
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.elveza.android.account.activity.LoginActivity");
        // It finishes inside onCreate, so (as on a device) it is never started or resumed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).create().get();
        assertTrue(login.isFinishing());
        Intent result = shadowOf(login).getResultIntent();
        // wangwu's UID, plus the cToken the login left on the static user.
        assertEquals("910030001003", result.getStringExtra("EMUId"));
        assertEquals(AccountManager.user.getCToken(), result.getStringExtra("EMCToken"));
    }

    @Test
    public void theButtonWaitsForBothFields() {
        LoginActivity login = open();
        // Disabled at first and after only the account is filled; a one-character password is
        // enough to enable it.
        assertFalse(login.findViewById(R.id.tv_account_login).isEnabled());
        ((EditText) login.findViewById(R.id.et_account)).setText("zhangsan");
        assertFalse(login.findViewById(R.id.tv_account_login).isEnabled());
        ((EditText) login.findViewById(R.id.et_password)).setText("x");
        assertTrue(login.findViewById(R.id.tv_account_login).isEnabled());
    }
}
