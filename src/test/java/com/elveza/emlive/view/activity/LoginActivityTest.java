/*
 * Drives the password sign-in page under Robolectric against the shared stub server. Each test
 * opens the page, fills the account and password fields and clicks login, then polls the main
 * looper until a toast, a started activity or a dialog shows the outcome. setUp initializes the
 * database before any page opens. tearDown signs out, releases the IM and resets the stub server's
 * live accounts, so no sign-in carries into the next test. The helpers keep no state of their own
 * and read the page and Robolectric's shadows.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.sdk.im.ImManager;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The live account's password sign-in page (no file of the build opens it; the sign-in choice page
 * that does is not in the build): it signs in at the live account service's stand-in
 * (LiveAccountStub, stub-server/live/accounts.txt), sends an authorised account that has no
 * nickname yet on to the authorisation page, and after three wrong passwords asks for the code of
 * a verify image (stub-server/live/verify_codes.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so every page is opened after the database is initialized.
        DatabaseInitializer.initialize();
    }

    @After
    public void tearDown() throws Exception {
        // Undoes what a sign-in test leaves behind: the signed-in account, a started IM, and
        // whatever the sign-ins changed in the stub server's live accounts.
        AccountManager.logout();
        ImManager.release();
        StubServer.shared().resetLiveAccounts();
    }

    private static LoginActivity open() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached and clickable when it is returned.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void signIn(LoginActivity page, String account, String password) {
        ((EditText) page.findViewById(R.id.et_account)).setText(account);
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        // Nothing is awaited here; callers follow this with waitUntil, so the sign-in's answer is
        // handled while the looper idles.
        page.findViewById(R.id.login).performClick();
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // Polls up to 250 times, each turn idling the main looper 20 ms and sleeping 20 ms, so it
        // gives up after about 10 s without failing; the asserts that follow report a timeout.
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The sleep lets work on other threads post its results before the next idle.
            Thread.sleep(20);
        }
        // One last idle runs tasks posted just as the condition turned true, so the asserts see
        // their effects.
        ShadowLooper.idleMainLooper();
    }

    /** The verify code dialog (the page's progress shows as a dialog too). */
    private static AlertDialog verifyDialog() {
        // Returns the first shown AlertDialog that contains the verify image view, or null while
        // none does.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.findViewById(R.id.verifyCodeImage) != null) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // equals on the latest toast's text reads false while there is no toast, but an
                // older toast with the same text still counts.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    @Test
    public void thePasswordSignsInAndTheLiveHomeOpens() throws Exception {
        LoginActivity page = open();
        // With both fields empty the login button starts disabled.
        assertFalse(page.findViewById(R.id.login).isEnabled());
        signIn(page, "13800000012", "caijing12");
        waitUntil(toast("登录成功"));

        assertTrue(AccountManager.isLoggedIn());
        // Account 13800000012 signs in as uid 80012.
        assertEquals("80012", AccountManager.getAccount2().getUid());
        // The home screen is read only after the success toast, and getNextStartedActivity takes
        // the intent off the queue.
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountWithoutNicknameGoesOnToTheAuthorisationPage() throws Exception {
        final LoginActivity page = open();
        // This account is authorised but has no nickname yet, so the page starts the authorisation
        // page instead of signing in.
        signIn(page, "13800000041", "newcomer41");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so the get right after the wait still returns it.
                return shadowOf(page).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the api context and the gender from the sign-in answer, and nobody is
        // signed in until the authorisation page completes.
        assertEquals("auth-ctx-1", next.getStringExtra("apiContext"));
        assertEquals(2, next.getIntExtra("gender", 0));
        assertFalse(AccountManager.isLoggedIn());

        // The authorisation page is built from the same intent so it reads those extras; a display
        // name and a tap on sure finish the sign-in as 80041.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, next).setup().get();
        ((EditText) auth.findViewById(R.id.displayName)).setText("晚间直播间");
        auth.findViewById(R.id.sure).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AccountManager.isLoggedIn();
            }
        });
        assertEquals("80041", AccountManager.getAccount2().getUid());
    }

    @Test
    public void afterThreeWrongPasswordsTheVerifyCodeIsAsked() throws Exception {
        LoginActivity page = open();
        for (int i = 0; i < 3; i++) {
            // Resetting the toasts before each try makes every wait see that try's own error
            // toast, not the previous one.
            ShadowToast.reset();
            signIn(page, "13800000013", "wrong" + i);
            waitUntil(toast("账号或密码错误"));
        }
        // The fourth try has the right password, but after three failures the page shows the
        // verify code dialog instead of signing in.
        signIn(page, "13800000013", "meidesk13");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = verifyDialog();
                // The dialog can be found before its image shows, so the wait lasts until the
                // image view is visible.
                return dialog != null && ((ImageView) dialog.findViewById(R.id.verifyCodeImage)).getVisibility() == View.VISIBLE;
            }
        });
        AlertDialog dialog = verifyDialog();
        assertTrue(dialog.isShowing());
        assertFalse(AccountManager.isLoggedIn());
        // A drawable in the image view shows the verify image was loaded.
        assertNotNull(((ImageView) dialog.findViewById(R.id.verifyCodeImage)).getDrawable());

        ((EditText) dialog.findViewById(R.id.verifyCode)).setText("4821");
        // The positive button resends the sign-in with the typed code; the success toast and uid
        // 80013 show it went through.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(toast("登录成功"));
        assertTrue(AccountManager.isLoggedIn());
        assertEquals("80013", AccountManager.getAccount2().getUid());
    }
}
