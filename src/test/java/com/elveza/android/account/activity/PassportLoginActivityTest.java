/*
 * Exercises the login screen end to end. Each test opens it through the account module's route
 * from a home screen, types credentials or an SMS code, clicks, and pumps the main looper until
 * the screen finishes or a toast appears. Signing in fills the static AccountManager.user, which
 * is replaced with a fresh User before and after every test. Other tests cover the country-code
 * picker's round trip, and check that the Me tab's account row starts this same screen.
 */
package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.account.R;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleFacade;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen as the account module's navigator opens it ("login", the Me page's login
 * row): it logs in against the passport stand-in (stub-server/account/users.txt); a right
 * password closes it signed in, a wrong one keeps it open with the passport's message; the SMS
 * code that the stand-in sends (account/activecodes.txt) signs in by mobile.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportLoginActivityTest {

    /**
     * Pairs with the reset before each test, so every test both starts and ends with an empty
     * static user.
     */
    @After
    public void signOutAgain() {
        com.elveza.account.AccountManager.user = new com.elveza.account.bean.User();
    }


    @Before
    public void signOut() {
        AccountManager.user = new User();
    }

    /**
     * Opens the screen through ModuleFacade rather than building it directly, so the route name
     * "login" is covered too. The recorded start intent is checked for its target class, then used
     * to build the activity so any extras reach it.
     */
    private PassportLoginActivity openFromTheModule() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ModuleFacade.openPage(home, ModuleNames.accountModule, "login", new Bundle());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull("the account module opened no page", intent);
        assertEquals(PassportLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PassportLoginActivity.class, intent).setup().get();
    }

    /**
     * Server answers arrive off the main thread. After the click, the main looper is idled every
     * 20 ms until the screen finishes, a toast appears, or 20 seconds pass. A timeout returns
     * silently and leaves the verdict to the caller's assertions.
     */
    private void typeAndLogin(PassportLoginActivity login, String account, String password) throws Exception {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        View button = login.findViewById(R.id.tv_account_login);
        // A click on a disabled button would do nothing, and the wait below would just run out the
        // clock. Checking here makes that failure explicit.
        assertTrue("the login button is enabled once both are typed", button.isEnabled());
        button.performClick();
        long end = System.currentTimeMillis() + 20000;
        while (!login.isFinishing() && ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void rightPasswordLogsInAndCloses() throws Exception {
        PassportLoginActivity login = openFromTheModule();
        // Before anything is typed the button is disabled; typeAndLogin then checks that it
        // enables once both fields are filled.
        assertFalse(login.findViewById(R.id.tv_account_login).isEnabled());
        typeAndLogin(login, "zhangsan", "pass1234");
        assertTrue(login.isFinishing());
        assertTrue(AccountManager.isLoggedIn());
        // The nickname is part of the account profile, so seeing it here shows the login copied
        // that profile into AccountManager.user.
        assertEquals("张三投资", AccountManager.user.getNickName());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheMessage() throws Exception {
        PassportLoginActivity login = openFromTheModule();
        typeAndLogin(login, "zhangsan", "not-his-password");
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.isLoggedIn());
        // A refused password keeps the screen open and shows the server's message as a toast. That
        // toast is also what ends the wait in typeAndLogin.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSmsCodeOfTheStandInLogsInAsThatUser() throws Exception {
        PassportLoginActivity login = openFromTheModule();
        // Switches the screen to its mobile-number form, which holds the phone field, code field
        // and send button used below.
        login.findViewById(R.id.tv_change_login_way).performClick();
        ((EditText) login.findViewById(R.id.et_photo_no)).setText("13800000001");
        View send = login.findViewById(R.id.btn_send_active_code);
        // After the click the send button is disabled; the loop waits until it enables again, and
        // treats that as the code request having been answered.
        send.performClick();
        // One 20-second deadline covers both waits in this test, so time spent waiting on the send
        // counts against the login wait as well.
        long end = System.currentTimeMillis() + 20000;
        while (!send.isEnabled() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ((EditText) login.findViewById(R.id.et_active_code)).setText("246810");
        View button = login.findViewById(R.id.tv_active_code_login);
        assertTrue("the login button is enabled once a sent code is typed", button.isEnabled());
        button.performClick();
        // Same exit conditions as in typeAndLogin: the screen finishes on success or a toast
        // appears on refusal.
        while (!login.isFinishing() && ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(login.isFinishing());
        assertEquals("张三投资", AccountManager.user.getNickName());
    }

    @Test
    public void theChosenLocationShowsOnTheActiveCodeLogin() {
        PassportLoginActivity login = openFromTheModule();
        login.findViewById(R.id.rl_chose_location).performClick();
        Intent chose = shadowOf(login).getNextStartedActivity();
        assertEquals(ChoseLocationActivity.class.getName(), chose.getComponent().getClassName());
        ChoseLocationActivity list = Robolectric.buildActivity(ChoseLocationActivity.class, chose).setup().get();
        android.widget.ListView locations = (android.widget.ListView) list.findViewById(R.id.lv_locations);
        // Clicks the row at position 1, the second row. The picker finishes at once and returns
        // that row's code, 852, under LOCATION_NO.
        locations.performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals("852", picked.getStringExtra("LOCATION_NO"));
        // Robolectric does not pass the picker's result back by itself. The original request
        // intent and the result are therefore handed to the login screen by hand, which then shows
        // the code with a leading plus sign.
        shadowOf(login).receiveResult(chose, android.app.Activity.RESULT_OK, picked);
        assertEquals("+852", ((android.widget.TextView) login.findViewById(R.id.tv_chose_location)).getText().toString());
    }

    @Test
    public void theMePagesLoginRowOpensIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the home screen's posted setup run before its tab bar is looked up.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.view.ViewGroup tabs = (android.view.ViewGroup) home.findViewById(com.elveza.android.berlin.R.id.home_tab_bar);
        // Selects the last tab, where the Me fragment is expected; if the tab bar view is not
        // found, index 0 is used instead.
        home.selectTab(tabs == null ? 0 : tabs.getChildCount() - 1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The looper was idled after the tab switch so the Me fragment is committed before it is
        // looked up by its class name as tag.
        android.support.v4.app.Fragment me = home.getSupportFragmentManager()
                .findFragmentByTag(com.elveza.android.berlin.fragment.MeFragment.class.getName());
        com.elveza.android.berlin.MeUserTitle title = (com.elveza.android.berlin.MeUserTitle)
                me.getView().findViewById(com.elveza.android.berlin.R.id.me_user_title);
        // Clicking the account row should start the login screen as a new activity, which is why
        // the home activity's next started intent is read.
        title.accountLayout.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PassportLoginActivity.class.getName(), intent.getComponent().getClassName());
    }
}
