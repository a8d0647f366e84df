/*
 * Tests AuthActivity opened by an intent carrying the displayName, gender, apiContext and
 * registerTime extras. The first test confirms a new account: StubServer signs it in as uid 80041,
 * the IM starts and HomeActivity opens. The second test shows a one-character name refused on the
 * page with a toast, and a taken name refused after the request, with nobody signed in and no next
 * activity. tearDown logs out, releases the IM and resets StubServer's live accounts.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The authorisation page of a first sign-in (no file of the build opens it: the password sign-in
 * page that would, IntentNavigator.openAccountInit, is not in the build): it shows the name and
 * gender the sign-in brought, and its confirm signs the new account in at the live account
 * service's stand-in (LiveAccountStub, stub-server/live/account_contexts.txt), then starts the IM
 * and returns to the live home.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    @Before
    public void setUp() {
        DatabaseInitializer.initialize();
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.logout();
        ImManager.release();
        StubServer.shared().resetLiveAccounts();
    }

    /**
     * Builds and resumes the page with all four extras. The gender extra is an int and
     * registerTime a string.
     */
    private AuthActivity open(String name, int gender, String context, String time) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class)
                .putExtra("displayName", name).putExtra("gender", gender)
                .putExtra("apiContext", context).putExtra("registerTime", time);
        return Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
    }

    private static void waitFor(AuthActivity page, boolean signedIn) throws Exception {
        // Stops when the sign-in state matches the expected value or any toast appears, whichever
        // comes first, up to 250 rounds of 20 ms. The last idle runs work posted at the end, such
        // as starting the next activity.
        for (int i = 0; i < 250 && AccountManager.isLoggedIn() != signedIn && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theConfirmSignsTheAuthorisedAccountInAndOpensTheLiveHome() throws Exception {
        AuthActivity page = open("新来的", 0, "auth-ctx-1", "2026-12-16 09:30:00");
        // The name from the intent is shown in the editable displayName field.
        assertEquals("新来的", ((EditText) page.findViewById(R.id.displayName)).getText().toString());
        // any gender but 2 is male
        assertTrue(((RadioButton) page.findViewById(R.id.radioMale)).isChecked());

        page.findViewById(R.id.sure).performClick();
        waitFor(page, true);

        assertTrue(AccountManager.isLoggedIn());
        assertEquals("80041", AccountManager.getAccount2().getUid());
        // A successful confirm also starts the IM.
        assertTrue(ImManager.isImStarted());
        Intent next = shadowOf(page).getNextStartedActivity();
        // After signing in, the page opens HomeActivity.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNicknameTakenOrOutsideTheRuleSignsNobodyIn() throws Exception {
        AuthActivity page = open("林", 2, "auth-ctx-2", "2026-12-16 09:31:00");
        // Gender 2 checks the female button.
        assertTrue(((RadioButton) page.findViewById(R.id.radioFemale)).isChecked());
        page.findViewById(R.id.sure).performClick();
        // This toast is read with no waiting, so the one-character name is refused on the page
        // before any request is made.
        assertEquals("昵称长度需为2到16个字符", ShadowToast.getTextOfLatestToast());

        // Clearing the toast keeps waitFor from stopping at once on the earlier message.
        ShadowToast.reset();
        ((EditText) page.findViewById(R.id.displayName)).setText("财经小林");
        page.findViewById(R.id.sure).performClick();
        // Sign-in never happens here, so waitFor returns when the refusal toast appears.
        waitFor(page, true);
        assertEquals("昵称已被使用", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.isLoggedIn());
        // A null next activity shows that the page started nothing.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
