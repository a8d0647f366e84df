/*
 * Tests the "me" page in Robolectric, under the home screen's last tab and inside its own
 * activity. Two tests check the logged-out state: the login label, the hidden user info, and the
 * about row opening its screen. A third test logs in through the login screen and waits for the
 * sign-info event. It then taps the sign button on two different page instances and reads labels
 * and toasts. AccountManager.user is static and shared, so every test ends by replacing it with a
 * fresh User.
 */
package com.elveza.android.berlin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.account.activity.PassportLoginActivity;
import com.elveza.android.berlin.MeUserTitle;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.AboutMeActivity;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.activity.MeActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.stub.server.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The "me" tab of the home: a logged-out user sees the login prompt; the rows open their pages.
 * A logged-in user signs in once a day at the sign-in stand-in (account/signs.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /**
     * Without this reset, the login of one test would leave a logged-in user for the tests run
     * after it.
     */
    @After
    public void signOut() {
        AccountManager.user = new User();
    }

    /** The sign info answers (607) that the app posts. */
    public static class Answers {
        /**
         * A copy-on-write list lets onEvent add entries on whatever thread EventBus delivers on,
         * while the test thread checks isEmpty.
         */
        final List<HomeEvent> infos = new CopyOnWriteArrayList<>();

        /**
         * greenrobot EventBus finds handlers of this version by the method name onEvent when the
         * object is registered; only answers with the checked result code are kept.
         */
        public void onEvent(HomeEvent event) {
            if (event.resultCode == HomeEvent.HomeEventCode.FLOW_TYPE_607) {
                infos.add(event);
            }
        }
    }

    @Test
    public void zhangsanSignsInOnceADay() throws Exception {
        // The sign-in records are reset so the day's first sign-in is accepted, whatever ran
        // before.
        StubServer.shared().resetSigns();
        Answers answers = new Answers();
        // Registering before any screen is built means no sign-info answer can be posted unseen.
        EventBus.getDefault().register(answers);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // openPage records the started login activity, and the next line builds that activity from
        // the recorded intent.
        ModuleFacade.openPage(home, ModuleNames.accountModule, "login", new Bundle());
        final PassportLoginActivity login = Robolectric.buildActivity(PassportLoginActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(com.elveza.android.account.R.id.et_account)).setText("zhangsan");
        ((EditText) login.findViewById(com.elveza.android.account.R.id.et_password)).setText("pass1234");
        login.findViewById(com.elveza.android.account.R.id.tv_account_login).performClick();
        // The login screen finishes only once the login has gone through, so this wait marks the
        // logged-in state.
        idleUntil(login::isFinishing);
        // The last index of the tab bar is child count minus one, which selects the me tab.
        home.selectTab(((android.view.ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildCount() - 1);
        idleUntil(() -> !answers.infos.isEmpty());
        // Unregistering stops this test's handler from collecting events after it no longer needs
        // them.
        EventBus.getDefault().unregister(answers);
        Fragment page = home.getSupportFragmentManager().findFragmentByTag(MeFragment.class.getName());
        final MeUserTitle title = (MeUserTitle) page.getView().findViewById(R.id.me_user_title);
        // Before any sign-in today, the button shows the not-yet-signed label.
        assertEquals("签到", title.signedText.getText().toString());

        // Signed on another Me page: 已签到, and a tap after that only tells so.
        final MeUserTitle other = (MeUserTitle) Robolectric.buildActivity(MeActivity.class).setup().get()
                .findViewById(R.id.me_user_title);
        other.signedText.performClick();
        idleUntil(() -> "已签到".equals(other.signedText.getText().toString()));
        other.signedText.performClick();
        assertEquals("您已完成今日签到", ShadowToast.getTextOfLatestToast());

        // The first page's 签到 of before: the second sign-in of the day is refused with its message.
        title.signedText.performClick();
        // This waits on the toast, not the label: the old page's label is not expected to change
        // here.
        idleUntil(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
        // A Me page opened now shows 已签到 from the sign info.
        final MeUserTitle later = (MeUserTitle) Robolectric.buildActivity(MeActivity.class).setup().get()
                .findViewById(R.id.me_user_title);
        idleUntil(() -> "已签到".equals(later.signedText.getText().toString()));
    }

    /**
     * Polls up to 200 times at 50 ms (about 10 seconds), idling the main looper each time. The
     * final assertEquals evaluates the condition once more and fails the test if it is still
     * false.
     */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(true, condition.call());
    }

    @Test
    public void theMeTabShowsTheLoginPromptAndOpensAbout() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // If the tab bar is missing, tab 0 is selected, and the null check on the page below then
        // fails.
        home.selectTab(home.findViewById(R.id.home_tab_bar) == null ? 0 : ((android.view.ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildCount() - 1);
        ShadowLooper.idleMainLooper();
        Fragment page = home.getSupportFragmentManager().findFragmentByTag(MeFragment.class.getName());
        assertNotNull("the last tab is the me page", page);

        MeUserTitle title = (MeUserTitle) page.getView().findViewById(R.id.me_user_title);
        assertEquals("未登录", title.loginText.getText().toString());
        assertEquals(View.GONE, title.userInfoLayout.getVisibility());

        page.getView().findViewById(R.id.me_item_about).performClick();
        Intent about = shadowOf(home).getNextStartedActivity();
        assertNotNull(about);
        assertEquals(AboutMeActivity.class.getName(), about.getComponent().getClassName());
    }

    /**
     * The exact class is compared, so a subclass of the page fragment would fail this test.
     */
    @Test
    public void theMePageOfItsOwnHostsTheSamePage() {
        MeActivity activity = Robolectric.buildActivity(MeActivity.class).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.me_container);
        assertNotNull(page);
        assertEquals(MeFragment.class, page.getClass());
        MeUserTitle title = (MeUserTitle) page.getView().findViewById(R.id.me_user_title);
        assertEquals("未登录", title.loginText.getText().toString());
    }
}
