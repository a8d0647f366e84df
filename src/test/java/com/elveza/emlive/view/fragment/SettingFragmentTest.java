/*
 * Hosts SettingFragment, built with a user id and a second id, in a bare FragmentActivity and
 * checks its texts and the activities its rows start. The first test signs in an account and reads
 * the intents the rows record on the shadow activity. The second recreates the activity and checks
 * that the fragment still holds both ids. setUp prepares the database and tearDown logs out.
 */
package com.elveza.emlive.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.view.activity.BlackManagerActivity;
import com.elveza.emlive.view.activity.SendSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The live settings page (no screen of this build hosts it, so a plain activity does): the
 * account's id and security level, and the rows that open the black list and the push settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Before
    public void setUp() {
        DatabaseInitializer.initialize();
    }

    @After
    public void tearDown() {
        AccountManager.logout();
    }

    @Test
    public void theRowsOpenTheBlackListAndThePushSettings() {
        // Only uid and ctoken are set, so the account's other fields keep their defaults, and the
        // level assertion below relies on that.
        Account account = new Account();
        account.setUid("80030");
        account.setCtoken("live-ctoken-1");
        AccountManager.login(account);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SettingFragment("80030", "em-80030")).commitNow();

        // The id row shows the second constructor argument.
        assertEquals("em-80030", ((TextView) host.findViewById(R.id.setting_eastmoney_id)).getText().toString());
        // a phone not bound (0) is the low level
        assertEquals("低", ((TextView) host.findViewById(R.id.setting_account_level)).getText().toString());

        // Each click only records an intent on the shadow activity, so getNextStartedActivity
        // returns it for inspection without launching anything.
        host.findViewById(R.id.setting_black_view).performClick();
        Intent black = shadowOf(host).getNextStartedActivity();
        assertEquals(BlackManagerActivity.class.getName(), black.getComponent().getClassName());
        // The black list receives the first constructor argument under the extra key mUserId.
        assertEquals("80030", black.getStringExtra("mUserId"));

        host.findViewById(R.id.setting_send_view).performClick();
        assertEquals(SendSettingActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedPageKeepsTheIds() {
        // This test signs in no account; only the ids given to the fragment are checked.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SettingFragment("80030", "em-80030")).commitNow();

        // a rotation: the fragment comes back through its no-argument constructor
        controller.recreate();
        // recreate replaces the activity, so the host is fetched again from the controller instead
        // of reusing the old one.
        FragmentActivity host = controller.get();
        // The constructor arguments are not passed again, so these ids must come from state the
        // fragment kept across the recreation.
        assertEquals("em-80030", ((TextView) host.findViewById(R.id.setting_eastmoney_id)).getText().toString());
        host.findViewById(R.id.setting_black_view).performClick();
        assertEquals("80030", shadowOf(host).getNextStartedActivity().getStringExtra("mUserId"));
    }
}
