package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elveza.account.AccountManager;
import com.elveza.account.util.PasswordHasher;
import com.elveza.android.account.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The password page: a wrong old password is refused on the spot (it is checked against the one
 * the login kept); a right one changes the password at the passport stand-in, which then takes
 * the new one for a login.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    @After
    public void signOutAgain() {
        com.elveza.account.AccountManager.user = new com.elveza.account.bean.User();
    }


    private static void fill(ModifyPasswordActivity page, String old, String fresh) {
        ((EditText) page.findViewById(R.id.old_password)).setText(old);
        ((EditText) page.findViewById(R.id.new_password)).setText(fresh);
        ((EditText) page.findViewById(R.id.new_password_confirm)).setText(fresh);
        page.findViewById(R.id.submit_modify).performClick();
    }

    @Test
    public void wrongOldPasswordIsRefusedAndARightOneChangesIt() throws Exception {
        AccountTestLogin.login("sunqi", "sunqi777");
        ActivityController<ModifyPasswordActivity> controller = Robolectric.buildActivity(ModifyPasswordActivity.class);
        // the theme its manifest entry gives it (its dialogs are AppCompat ones)
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        final ModifyPasswordActivity page = controller.setup().get();

        fill(page, "not-the-old-one", "sunqi888");
        AccountTestLogin.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull("the refusal is shown", ShadowDialog.getLatestDialog());
        assertEquals("", ((EditText) page.findViewById(R.id.old_password)).getText().toString());
        assertFalse(page.isFinishing());

        fill(page, "sunqi777", "sunqi888");
        AccountTestLogin.idleUntil(() -> page.isFinishing());
        assertTrue(page.isFinishing());
        assertEquals(PasswordHasher.md5("sunqi888", false), AccountManager.user.getUserPswd());

        AccountTestLogin.login("sunqi", "sunqi888");
        assertTrue("the passport takes the new password", AccountManager.isLoggedIn());
    }
}
