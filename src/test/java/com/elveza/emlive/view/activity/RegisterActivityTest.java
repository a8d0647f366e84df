/*
 * Drives the sign-up page under Robolectric. Each test opens it with a phone number and a context
 * extra, fills the nickname and password fields, and clicks the confirm button. It then polls the
 * main looper until the account manager reports a login or a toast appears. setUp initialises the
 * database before every test. tearDown logs out, releases the IM manager and resets StubServer's
 * live accounts, so the phone used by one test starts from the same server state in the next.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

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
 * The sign-up page of a phone number whose code was checked (no file of the build opens it; the
 * sign-in pages are not in the build): nickname, password and gender make the account at the live
 * account service's stand-in (LiveAccountStub), which signs it in and returns to the live home.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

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
     * Puts the two extras the page reads ("phoneNum", "apiContext") on the intent, then runs the
     * activity through setup() so its views exist before fill() writes into them.
     */
    private RegisterActivity open(String phone, String context) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("phoneNum", phone).putExtra("apiContext", context);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static void fill(RegisterActivity page, String name, String password) {
        ((EditText) page.findViewById(R.id.displayName)).setText(name);
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
    }

    /**
     * Each round advances the main looper clock by 20 ms and sleeps 20 ms of real time so a
     * background answer can arrive. There are at most 250 rounds, about 5 s of sleeping. The loop
     * stops at the first login or the first toast of any kind. The closing idle runs whatever the
     * answer posted, such as the start of the next activity.
     */
    private static void waitForAnswer() throws Exception {
        for (int i = 0; i < 250 && !AccountManager.isLoggedIn() && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theNewAccountIsMadeSignedInAndTheLiveHomeOpens() throws Exception {
        RegisterActivity page = open("13800000051", "sms-ctx-1");
        fill(page, "晨间快讯", "secret88");
        page.findViewById(R.id.sure).performClick();
        waitForAnswer();

        assertTrue(AccountManager.isLoggedIn());
        assertEquals("80051", AccountManager.getAccount2().getUid());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aShortPasswordIsRefusedHereAndARegisteredPhoneByTheService() throws Exception {
        RegisterActivity page = open("13800000012", "sms-ctx-2");
        // The empty-password and short-password toasts are read straight after the click, with no
        // wait, so both refusals come from the page itself before any request. Five characters
        // ("12345") are still refused.
        fill(page, "晨间快讯", "");
        page.findViewById(R.id.sure).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        fill(page, "晨间快讯", "12345");
        page.findViewById(R.id.sure).performClick();
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());

        // waitForAnswer ends as soon as any toast exists, so the earlier refusal toasts must be
        // cleared or the wait would end before the service answers.
        ShadowToast.reset();
        fill(page, "晨间快讯", "secret88");
        page.findViewById(R.id.sure).performClick();
        waitForAnswer();
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.isLoggedIn());
    }
}
