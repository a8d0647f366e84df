/*
 * Builds HomeActivity directly as a signed-in user and inspects the two LiveHotFragment tabs held
 * by its HomeLiveFragment. The first test waits for the first tab's list and banners, checks the
 * record order, the banner dots, and that tapping a record starts VodPlayerActivity with that
 * record. The second test checks which tab may refresh, and that ChangeEvents posted on the
 * EventBus switch this on and off.
 */
package com.elveza.emlive.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.emlive.R;
import com.elveza.emlive.event.ChangeEvent;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.view.activity.HomeActivity;
import com.elveza.emlive.view.activity.VodPlayerActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hot list of the live home's first tab (财经, topic 1): the topic's records from the
 * stand-in, most viewed first, under the topic's banners (one dot each); a tap plays a record.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveHotFragmentTest {

    @After
    public void tearDown() {
        AccountManager.logout();
    }

    @Test
    public void listsTheTopicsRecordsMostViewedFirstUnderItsBanners() throws Exception {
        LiveListTests.signIn("80012");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeLiveFragment homeLive = (HomeLiveFragment) home.getSupportFragmentManager().getFragments().get(0);
        final LiveHotFragment money = homeLive.hotMoneyFragment;
        final RecyclerView list = (RecyclerView) money.getView().findViewById(R.id.live_list_view);
        // Waits for at least four items (the banner header at position 0 plus three records) and
        // for both banners to be loaded.
        LiveListTests.waitFor(() -> list.getAdapter().getItemCount() >= 4 && money.banners.size() == 2);

        assertEquals("#5001", LiveListTests.text(LiveListTests.row(list, 1), R.id.live_item_title));
        // The viewer count is shown with a fixed suffix and no thousands separator.
        assertEquals("12408人看过", LiveListTests.text(LiveListTests.row(list, 1), R.id.live_item_viewers));
        assertEquals("银行股周评", LiveListTests.text(LiveListTests.row(list, 2), R.id.live_item_title));
        assertEquals("港股夜话", LiveListTests.text(LiveListTests.row(list, 3), R.id.live_item_anchor));
        // The dot group holds one child per banner, so two banners give two dots.
        assertEquals(2, ((LinearLayout) LiveListTests.row(list, 0).findViewById(R.id.ll_dot_group)).getChildCount());
        assertEquals(View.GONE, LiveListTests.row(list, 0).findViewById(R.id.other_video_empty).getVisibility());

        // Position 2 is the second record, so the intent must carry record id 5004.
        LiveListTests.row(list, 2).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5004, ((RecordEntity) next.getSerializableExtra("extra_record_item")).getId());
    }

    @Test
    public void onlyTheShownTabRefreshesAndScrollingAwayFromTheTopPausesIt() throws Exception {
        LiveListTests.signIn("80012");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeLiveFragment homeLive = (HomeLiveFragment) home.getSupportFragmentManager().getFragments().get(0);
        // Just after creation only the first, shown tab can refresh; the second tab cannot.
        assertTrue(homeLive.hotMoneyFragment.canRefresh());
        assertFalse(homeLive.hotLifeFragment.canRefresh());

        // Each post is followed at once by an assertion, so the fragment's reaction must be done
        // by the time post returns. A second value of 120 turns refresh off, and 0 turns it back
        // on.
        EventBus.getDefault().post(new ChangeEvent(0, 120));
        assertFalse(homeLive.hotMoneyFragment.canRefresh());
        EventBus.getDefault().post(new ChangeEvent(0, 0));
        assertTrue(homeLive.hotMoneyFragment.canRefresh());
    }
}
