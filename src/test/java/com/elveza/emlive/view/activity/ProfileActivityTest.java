/*
 * Holds two tests, both signing in a locally built account for uid 80012 and reading the gender
 * result back from that same Account object. The first hosts HomeMeFragment in a plain
 * FragmentActivity and waits until UserManager holds the fetched user. It then taps edit, opens
 * ProfileActivity from the started intent, checks the fields and changes the gender through the
 * dialog. The second opens the form directly with an unknown ctoken and a province and city set on
 * the account. tearDown signs out and clears UserManager's user, so the next test has to fetch it
 * again.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.view.fragment.HomeMeFragment;

import org.junit.After;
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
 * The profile form (ProfileActivity), opened by "edit" on the user's own page: the signed-in
 * user's facts from the live stand-in (users.txt), the city named from its provinces.txt, and a
 * gender change that the stand-in keeps for the account of the token.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @After
    public void tearDown() {
        AccountManager.logout();
        // Cleared so the first test's wait on getUser2 cannot pass on a user from an earlier test.
        UserManager.setUser(null);
    }

    @Test
    public void opensFromTheOwnPageAndChangesTheGender() throws Exception {
        Account account = signIn("live-ctoken-12");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final HomeMeFragment me = new HomeMeFragment();
        // commitNow attaches the fragment at once, so me.getView() is non-null below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        // Waits for the nickname as well as a non-null user, so the own page is filled from the
        // fetched user before edit is tapped.
        waitFor(() -> UserManager.getUser2() != null && "财经小林".equals(UserManager.getUser2().getNickname()));
        me.getView().findViewById(R.id.am_right_tv).performClick();

        // The intent is read from the host activity, through which the fragment started it.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        final ProfileActivity page = Robolectric.buildActivity(ProfileActivity.class, opened).setup().get();
        assertEquals("财经小林", text(page, R.id.nickname));
        // The id field shows em80012 for uid 80012.
        assertEquals("em80012", text(page, R.id.dongcaiId));
        assertEquals("银行股研究", text(page, R.id.introduction));

        page.findViewById(R.id.area_gender).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing the radio button sends the change right away; no confirm button is pressed.
        dialog.findViewById(R.id.radioMale).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the gender view is updated, and the signed-in Account object
        // itself now holds gender 1.
        assertEquals("男", text(page, R.id.gender));
        assertEquals(1, account.getGender());
    }

    @Test
    public void namesTheAccountsCityFromTheProvincesAndRefusesAChangeWithoutAKnownToken() throws Exception {
        // The stub server does not know this ctoken, so the gender change is refused.
        Account account = signIn("unknown-ctoken");
        account.setProvince("44");
        account.setCity("4403");
        final ProfileActivity page = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The city text is empty until it is named, so the wait is on its length.
        waitFor(() -> text(page, R.id.city).length() > 0);
        assertEquals("广东 深圳市", text(page, R.id.city));

        page.findViewById(R.id.area_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radioMale).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The refused change leaves the account's gender at 0.
        assertEquals(0, account.getGender());
    }

    private static Account signIn(String ctoken) {
        // Initialized at each sign-in, since the class has no setUp.
        DatabaseInitializer.initialize();
        Account account = new Account();
        account.setUid("80012");
        account.setCtoken(ctoken);
        account.setUtoken("live-utoken-12");
        AccountManager.login(account);
        return account;
    }

    private static String text(ProfileActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Gives up silently after 250 turns of 20 ms idle plus 20 ms sleep; the assert that
        // follows reports a timeout.
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
