/*
 * Logs in a given uid, hosts HomeMeFragment in a bare activity, and waits on the main looper for
 * the page to fill in. The first test checks the profile fields, the third rank slot, and that
 * clicking the records count starts MyRecordActivity. The second test uses an unknown uid and
 * expects the server's refusal as a toast, with the page left empty. tearDown clears both the
 * logged-in account and UserManager's user, so the next test's page loads anew.
 */
package com.elveza.emlive.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.view.activity.MyRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The signed-in user's own page (no file of the app opens it, so it is hosted here): the
 * profile from the live service's stand-in (stub-server/live/users.txt) and the top three of its
 * contribution ranking (contributions.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMeFragmentTest {

    @After
    public void tearDown() {
        AccountManager.logout();
        UserManager.setUser(null);
    }

    @Test
    public void showsTheSignedInUsersProfileAndTopContributors() throws Exception {
        HomeMeFragment page = open("80012");
        // Waits for both the nickname and the third rank slot, since the profile and the ranking
        // arrive separately and either may show first.
        for (int i = 0; i < 250 && (!"财经小林".equals(text(page, R.id.host_nick_name))
                || page.getView().findViewById(R.id.rank_3).getVisibility() != View.VISIBLE); i++) {
            idle();
        }
        assertEquals("财经小林", text(page, R.id.host_nick_name));
        assertEquals("em80012", text(page, R.id.host_user_id));
        assertEquals("12级", text(page, R.id.user_my_level));
        assertEquals("300", text(page, R.id.user_my_coin_count_view));
        assertEquals("5600", text(page, R.id.user_my_gain_view));
        // The fans and records texts hold a count and a label on two lines, and the fans text
        // starts with a space, so each string is compared exactly.
        assertEquals(" 128\n粉丝", text(page, R.id.host_fans_num));
        assertEquals("4\n我的直播", text(page, R.id.host_myvideo));
        assertEquals("银行股研究", text(page, R.id.host_user_signature));
        // The certification text is compared with the identify_state_0 string resource rather than
        // a literal.
        assertEquals(page.getString(R.string.identify_state_0), text(page, R.id.user_certification));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.rank_3).getVisibility());

        // The records count is itself clickable; the next activity started on the shadow of the
        // host shows where the click leads.
        page.getView().findViewById(R.id.host_myvideo).performClick();
        Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(MyRecordActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anUnknownUserShowsTheServicesRefusal() throws Exception {
        HomeMeFragment page = open("99999");
        // ShadowToast returns null until the first toast is shown, so the loop ends once any toast
        // appears.
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        assertEquals("no such user", ShadowToast.getTextOfLatestToast());
        // After the refusal the nickname stays empty and even the first rank slot is hidden.
        assertEquals("", text(page, R.id.host_nick_name));
        assertEquals(View.GONE, page.getView().findViewById(R.id.rank_1).getVisibility());
    }

    /**
     * The database is initialized and the account logged in before the fragment is added, so the
     * fragment's first loads run as this uid.
     */
    private static HomeMeFragment open(String uid) {
        DatabaseInitializer.initialize();
        Account account = new Account();
        account.setUid(uid);
        // System.nanoTime makes the ctoken differ from one login to the next.
        account.setCtoken("me-ctoken-" + System.nanoTime());
        account.setUtoken("me-utoken");
        AccountManager.login(account);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeMeFragment page = new HomeMeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private static String text(HomeMeFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /**
     * One polling step: runs main-looper tasks due within 20 ms, then sleeps 20 ms so work on
     * other threads can progress.
     */
    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }
}
