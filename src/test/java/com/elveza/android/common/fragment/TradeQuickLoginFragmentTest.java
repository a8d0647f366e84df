/*
 * Walks the A-share trade entry through quick login with Robolectric: setUp turns quick login on,
 * saves a three-cell gesture and adds two users, each with a rapid key. Opening the entry starts
 * the login activity, whose container holds the quick-login fragment listing both accounts.
 * Tapping the second one starts the entry again for that account with isForced set. tearDown logs
 * everyone out, restores the static quick-login flag and clears the fingerprint preferences, so
 * none of this reaches other tests.
 */
package com.elveza.android.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.common.activity.TradeAEntryActivity;
import com.elveza.android.common.view.CommonItemView;
import com.elveza.android.common.view.QuickLoginListView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeLoginActivity;
import com.elveza.android.tradefp.fingerprint.FingerprintPrefs;
import com.elveza.android.tradefp.view.LockPatternView.Cell;
import com.elveza.android.util.AppContext;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

/**
 * The A-share entry with quick login on, a gesture saved and two accounts that opened quick login:
 * no one account to log in, so the entry opens the login page, which shows the quick-login list;
 * a tap on an account goes back to the entry for that account, forced.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeQuickLoginFragmentTest {

    /**
     * Holds the static flag as it was before the test so tearDown can put it back.
     */
    private String quickLoginStatus;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        quickLoginStatus = TradeAppConfig.quickLoginStatus;
        // "1" is the value this test uses to turn quick login on.
        TradeAppConfig.quickLoginStatus = "1";
        // A diagonal gesture is saved; together with the quick-login flag this is the state the
        // entry checks.
        FingerprintPrefs.savePattern(app, Arrays.asList(Cell.of(0, 0), Cell.of(1, 1), Cell.of(2, 2)));
        // Logging everyone out first leaves exactly the two users below in UserInfo.
        UserInfo.getInstance().loginOutAllFunc();
        UserInfo.getInstance().addUser(user("540600012345", "张三"));
        UserInfo.getInstance().addUser(user("540600067890", "李四"));
    }

    @After
    public void tearDown() {
        UserInfo.getInstance().loginOutAllFunc();
        TradeAppConfig.quickLoginStatus = quickLoginStatus;
        RuntimeEnvironment.getApplication().getSharedPreferences(FingerprintPrefs.PREFS_NAME, 0).edit().clear().commit();
    }

    private static User user(String id, String name) {
        User user = new User();
        user.setUserId(id);
        user.setKhmc(name);
        // A rapid key is set on every user made here, one per account.
        user.setmRapidKey("rapid-" + id);
        return user;
    }

    @Test
    public void theEntryShowsTheQuickLoginAccountsAndATapLogsInThatAccount() {
        Application app = RuntimeEnvironment.getApplication();
        // The storage and phone permissions the trade pages ask for are given.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(app, TradeAEntryActivity.class);
        intent.putExtra("from", "test");
        // setup() runs the entry through its lifecycle; with two accounts and none chosen it
        // starts the login page instead of logging one in.
        TradeAEntryActivity entry = Robolectric.buildActivity(TradeAEntryActivity.class, intent).setup().get();
        // getNextStartedActivity returns the login intent the entry started, which is then used to
        // build the login activity.
        Intent loginIntent = Shadows.shadowOf(entry).getNextStartedActivity();
        assertEquals(TradeLoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class, loginIntent).setup().get();
        Fragment page = login.getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(page instanceof TradeQuickLoginFragment);
        QuickLoginListView open = (QuickLoginListView) page.getView().findViewById(R.id.already_open_layout);
        // Both added accounts are listed.
        assertEquals(2, open.getChildCount());
        // The title for accounts that have not opened quick login is hidden, as both have.
        assertEquals(View.GONE, page.getView().findViewById(R.id.not_open_title_text).getVisibility());

        // Child 1 is the second account added, 540600067890.
        CommonItemView second = (CommonItemView) open.getChildAt(1);
        second.performClick();
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(TradeAEntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("540600067890", next.getStringExtra("login_funcid"));
        // isForced defaults to false here, so only an explicit true in the intent passes.
        assertTrue(next.getBooleanExtra("isForced", false));
    }
}
