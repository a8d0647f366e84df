/*
 * Hosts FundNewsFragment in a bare AppCompat activity and reads the pager adapter of its sliding
 * tab view. One test saves five channels and checks which page class is built at each position.
 * The other test saves nothing and waits for the tabs to fill from the server's columns, then
 * clicks the more button and checks which activity starts. After each test the singletons behind
 * the channel store are reset, so saved channels are not served from a manager built for an
 * earlier activity.
 */
package com.elveza.android.fund.news.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.bean.ChannelManager;
import com.elveza.android.fund.ui.slidingtabview.FundSlidingTabView;
import com.elveza.android.fund.util.DbManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.sqlite.ChannelItem;
import com.elveza.android.fund.util.sqlite.NewsChannelDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The fund news pager (the root's news tab) builds one page per saved channel by the channel's
 * style: 0 the fund bar, 1 the caifuhao page for channel 30 and a news list for others, 2 the
 * dated list, 3 the simple list. With none saved, it takes the news server's columns (its top and
 * recommended ones as tabs), and its "more" button opens the channels' editor.
 */
@RunWith(RobolectricTestRunner.class)
public class FundNewsFragmentTest {

    @Test
    public void eachSavedChannelGetsThePageOfItsStyle() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme must be set before setup so the AppCompat layout inflates.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        // Tab positions 0 to 4 in the asserts below follow this list order.
        List<ChannelItem> selected = new ArrayList<ChannelItem>();
        selected.add(new ChannelItem("10", "基金吧", 1, "0"));
        selected.add(new ChannelItem("30", "财富号", 0, "1"));
        selected.add(new ChannelItem("31", "要闻", 0, "1"));
        selected.add(new ChannelItem("40", "日历", 0, "2"));
        selected.add(new ChannelItem("50", "研报", 0, "3"));
        // No unselected channels are stored, so every tab comes from this list.
        ChannelManager.getInstance(DbManager.getInstance(activity).getSqliteHelper())
                .saveChannels(selected, new ArrayList<ChannelItem>());
        // saved on the day of the server's last column update, so the tab keeps them
        SharedPrefsHelper.getPreferences(activity).edit().putString(FundNewsFragment.KEY_COLUMNS_TIME, "2026-12-16_0").apply();

        FundNewsFragment news = new FundNewsFragment();
        // commitNow attaches the fragment at once, so getView is available right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        // Runs the work posted while the fragment builds its tabs, before the adapter is read.
        ShadowLooper.idleMainLooper();
        FragmentPagerAdapter pages = ((FundSlidingTabView) news.getView().findViewById(R.id.mAbSlidingTabView)).getFragmentPagerAdapter();
        assertEquals(5, pages.getCount());
        assertEquals(FundBarMainFragment.class, pages.getItem(0).getClass());
        // Channels 30 and 31 have the same fourth argument yet are expected to get different page
        // classes, so the page chosen also depends on the channel id.
        assertEquals(FundCaifuhaoFragment.class, pages.getItem(1).getClass());
        assertEquals(FundSubNewsFragment.class, pages.getItem(2).getClass());
        assertEquals(FundSubDateFragment.class, pages.getItem(3).getClass());
        assertEquals(FundSubSimpleFragment.class, pages.getItem(4).getClass());
    }

    @Test
    public void withNoneSavedTheServersColumnsBecomeTheTabs() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        // No channels are saved here, so the adapter fills only after the columns are fetched.
        FundNewsFragment news = new FundNewsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        FundSlidingTabView tabs = (FundSlidingTabView) news.getView().findViewById(R.id.mAbSlidingTabView);
        // The adapter may still be null before the columns arrive, so both null and empty count as
        // not ready. It polls at most 100 rounds, 50 ms apart, which is about 5 seconds.
        for (int i = 0; i < 100 && (tabs.getFragmentPagerAdapter() == null || tabs.getFragmentPagerAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Three tabs are expected: the fund bar page at position 0 and the simple list at position
        // 2. Position 1 is not checked.
        assertEquals(3, tabs.getFragmentPagerAdapter().getCount());
        assertEquals(FundBarMainFragment.class, tabs.getFragmentPagerAdapter().getItem(0).getClass());
        assertEquals(FundSubSimpleFragment.class, tabs.getFragmentPagerAdapter().getItem(2).getClass());
        tabs.getBtnMore().performClick();
        // Takes the intent Robolectric recorded when the more button started an activity from the
        // host activity.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FundNewsChannelActivity.class.getName(), editor.getComponent().getClassName());
    }

    @After
    public void forgetTheChannelStore() throws Exception {
        // Nulls each instance field, so the next test gets new singletons instead of ones bound to
        // this test's activity and database helper.
        for (Class<?> c : new Class<?>[] {ChannelManager.class, DbManager.class, NewsChannelDao.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
