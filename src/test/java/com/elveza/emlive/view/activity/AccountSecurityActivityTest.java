/*
 * Tests the account security page reached from HomeActivity through
 * IntentNavigator.openAccountSecurity. Each test signs in an Account that Gson builds from JSON,
 * so only the fields listed there are set. It then opens the page and reads its texts and
 * visibilities. phoneActed 1 with a phone gives the high level and shows the number. phoneActed 0
 * gives the low level, a visible arrow, and a bind row that starts the bind-phone guide. setUp
 * initialises the databases, and tearDown logs the account out.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live account's security page, opened by the live module's navigator from the running home:
 * a bound phone gives the high level, an unbound one the low level and a way to the app's
 * bind-phone guide.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {

    @Before
    public void setUp() {
        DatabaseInitializer.initialize();
    }

    @After
    public void tearDown() {
        AccountManager.logout();
    }

    @Test
    public void aBoundPhoneShowsTheHighLevelAndTheNumber() {
        signIn("{\"uid\":\"80030\",\"ctoken\":\"live-ctoken-1\",\"phone\":\"138****6677\",\"phoneActed\":1}");
        AccountSecurityActivity page = open();
        assertTrue(texts(page.findViewById(R.id.toolbar)).contains("账号安全"));
        assertEquals("安全等级：高", text(page, R.id.security_level_text));
        assertEquals("138****6677", text(page, R.id.phone_state));
        // When a phone is bound the arrow is GONE, while the level tip is INVISIBLE and so still
        // takes layout space.
        assertEquals(View.GONE, page.findViewById(R.id.arrow).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.security_level_tip).getVisibility());
    }

    @Test
    public void anUnboundPhoneLeadsToTheBindPhoneGuide() {
        signIn("{\"uid\":\"80031\",\"ctoken\":\"live-ctoken-2\",\"phoneActed\":0}");
        AccountSecurityActivity page = open();
        assertEquals("安全等级：低", text(page, R.id.security_level_text));
        assertEquals("未绑定", text(page, R.id.phone_state));
        assertEquals(View.VISIBLE, page.findViewById(R.id.arrow).getVisibility());

        page.findViewById(R.id.bind_from_phone).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("the bind-phone guide opens", next);
        // The guide is matched by its class name as a string.
        assertEquals("com.elveza.android.account.activity.BindPhoneGuideActivity", next.getComponent().getClassName());
    }

    /**
     * Gson maps the JSON keys straight onto Account's fields. A key left out, such as phone in the
     * unbound case, stays at its default.
     */
    private static void signIn(String json) {
        AccountManager.login(new Gson().fromJson(json, Account.class));
    }

    private static AccountSecurityActivity open() {
        // Asserts that the navigator's intent targets AccountSecurityActivity, then builds and
        // resumes the page from that intent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        IntentNavigator.openAccountSecurity(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AccountSecurityActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AccountSecurityActivity.class, intent).setup().get();
    }

    /**
     * Casts the view to TextView, so the id must name a text view.
     */
    private static String text(AccountSecurityActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Recursively joins the text of every TextView under the view, each followed by "|", with
     * children taken in order.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
