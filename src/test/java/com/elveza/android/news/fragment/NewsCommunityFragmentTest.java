/*
 * Drives the home activity under Robolectric to reach the community page behind the news home's 问答
 * column, then checks its tab pager. Each test widens the user's columns by setting
 * NewsColumnManager.lockCount and then calling setLockedColumnsFromConfig. The @After method puts
 * the shared static user and column state back, so one test's login or column count does not carry
 * into the next. openCommunity is the common path: it finds the news home by its class-name tag,
 * clicks the 问答 column and returns the child fragment tagged news_column_qa. The last test starts
 * the live pages through LiveUtil and rebuilds the home from the captured intent.
 */
package com.elveza.android.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.news.R;
import com.elveza.android.news.helper.NewsColumnManager;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.util.LiveUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The news home's 问答 column: the community page (Q&A web page, live, guba, self-stock friends);
 * its live tab asks a user who is not logged in to log in, and sends them back to the tab they
 * came from when they decline.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCommunityFragmentTest {

    /**
     * Runs after each test. It replaces the static user with a fresh User, dropping any UID a test
     * set with setUID. It then sets the lock count back to 5 and re-applies the columns, in the
     * same order the tests use.
     */
    @After
    public void defaultColumns() {
        AccountManager.user = new User();
        NewsColumnManager.lockCount = 5;
        NewsColumnManager.setLockedColumnsFromConfig(null);
    }

    /** The community page of the news home's 问答 column, as the user's six columns show it. */
    private static NewsCommunityFragment openCommunity(HomeActivity home) {
        // Runs the main-looper tasks queued while the activity was set up, so the news home
        // fragment is attached before it is looked up.
        ShadowLooper.idleMainLooper();
        NewsHomeFragment news = (NewsHomeFragment) home.getSupportFragmentManager().findFragmentByTag(NewsHomeFragment.class.getName());
        assertNotNull("the page asked for is shown", news);
        LinearLayout columns = (LinearLayout) news.getView().findViewById(R.id.news_home_columns);
        // the columns with a page of their own: 要闻, 自选, 7x24 and 问答
        assertEquals(4, columns.getChildCount());
        // Index 3 is the fourth column view; checking its text makes sure the click below lands on
        // 问答 even if the column order changes.
        assertEquals("问答", ((TextView) columns.getChildAt(3)).getText().toString());
        // The column switch runs through posted work, so the looper is idled before the page is
        // looked up.
        columns.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        // The page is a child of the news home, tagged news_column_ plus its column id, so it is
        // searched in the news home's child fragment manager and not the activity's.
        Fragment page = news.getChildFragmentManager().findFragmentByTag("news_column_qa");
        assertTrue(page instanceof NewsCommunityFragment);
        return (NewsCommunityFragment) page;
    }

    @Test
    public void aLoggedInUserIsTakenToTheLiveChannelsAndTheTabGoesBack() throws Exception {
        // Same column setup as the other community tests: lock count 6, then the columns
        // re-applied.
        NewsColumnManager.lockCount = 6;
        NewsColumnManager.setLockedColumnsFromConfig(null);
        // This UID is what makes the user logged in for this test; the next test sets none and
        // gets the login prompt instead.
        AccountManager.user.setUID("u-live");
        // EXTRA_PAGE names the fragment the home opens on, here the news home by its class name,
        // which is also the tag openCommunity looks it up by.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra(HomeActivity.EXTRA_PAGE, NewsHomeFragment.class.getName())).setup().get();
        NewsCommunityFragment page = openCommunity(home);
        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.container);
        ((HToolbarView) page.getView().findViewById(R.id.community_toolbar)).setSelectedIndex(1);
        // Selecting index 1, the live tab, has delayed effects; advancing the looper clock by one
        // second runs them, by which time the live pages have been started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent live = shadowOf(home).getNextStartedActivity();
        assertNotNull("the live pages are opened", live);
        assertEquals(HomeActivity.class.getName(), live.getComponent().getClassName());
        // The live pages are reached as the home itself with EXTRA_PAGE set to LiveUtil.LIVE_PAGE,
        // not as a separate activity class.
        assertEquals(LiveUtil.LIVE_PAGE, live.getStringExtra(HomeActivity.EXTRA_PAGE));
        // A further second lets the tab switch back, so the community page is not left sitting on
        // the live tab.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("back on the tab before the live one", 0, pager.getCurrentItem());
    }

    @Test
    public void theLiveTabAsksForALoginAndDecliningGoesBack() throws Exception {
        // the user's columns: the first six, up to 问答
        NewsColumnManager.lockCount = 6;
        NewsColumnManager.setLockedColumnsFromConfig(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra(HomeActivity.EXTRA_PAGE, NewsHomeFragment.class.getName())).setup().get();
        Fragment page = openCommunity(home);

        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.container);
        HToolbarView toolbar = (HToolbarView) page.getView().findViewById(R.id.community_toolbar);
        // Four tabs in the pager, starting on index 0.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // Selecting on the toolbar drives the pager: after one idle the pager shows index 1, whose
        // item is the live fragment.
        toolbar.setSelectedIndex(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof NewsLiveFragment);
        // The login prompt appears only after a delay, so the clock is advanced one second before
        // the latest dialog is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no user: the login prompt", login);
        assertTrue(login.isShowing());
        // With no UID set, no live page is started; only the prompt shows.
        assertNull("nothing opened yet", shadowOf(home).getNextStartedActivity());

        // Declining is the negative button; the looper is idled so the tab switch back has run
        // before the pager is checked.
        login.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("back on the tab before the live one", 0, pager.getCurrentItem());
    }

    @Test
    public void theGubaTabIsTheGubaOfTheSelfStocksAGuestGettingTheHotBars() throws Exception {
        NewsColumnManager.lockCount = 6;
        NewsColumnManager.setLockedColumnsFromConfig(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra(HomeActivity.EXTRA_PAGE, NewsHomeFragment.class.getName())).setup().get();
        Fragment page = openCommunity(home);
        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.container);
        ((HToolbarView) page.getView().findViewById(R.id.community_toolbar)).setSelectedIndex(2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        Fragment guba = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        assertTrue(guba instanceof com.elveza.android.gubainfo.fragment.SelfGubaFragment);
        // The guba page puts its content in a child fragment in gubalib's fragContent container;
        // with no UID set the user is a guest, and that child is the hot-bar list.
        Fragment child = guba.getChildFragmentManager().findFragmentById(com.elveza.android.gubalib.R.id.fragContent);
        assertTrue(child instanceof com.elveza.android.gubainfo.fragment.HotGubaFragment);
    }

    @Test
    public void openingTheLivePagesBringsTheHomeOnItsLiveTab() {
        // Built with no extra, so the home opens on its default page before the live pages are
        // asked for.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LiveUtil.openLive(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started activities, so a second HomeActivity is built from the
        // captured intent to play out the start.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment shown = again.getSupportFragmentManager().findFragmentByTag(LiveUtil.LIVE_PAGE);
        assertNotNull(shown);
        assertTrue(shown.isVisible());
        // The selected bottom tab, found at getCurrentTab in the home_tab_bar RadioGroup, must
        // carry the live tab label.
        assertEquals(again.getString(com.elveza.android.berlin.R.string.home_tab_live),
                ((TextView) ((android.widget.RadioGroup) again.findViewById(com.elveza.android.berlin.R.id.home_tab_bar))
                        .getChildAt(again.getCurrentTab())).getText().toString());
    }
}
