/*
 * Opens the home screen and switches to the tab whose label matches the live-tab string. It finds
 * LiveChannelsFragment by its class-name tag and waits until the channel list holds five items. It
 * then lays out the grid by hand and checks the first three cells' status, title, host, VIP mark
 * and viewer count. The last check is a tap that starts LiveActivity with the channel id and live
 * type.
 */
package com.elveza.android.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home's live tab: the channels of the stand-in's live list (stub-server/live/channels.txt),
 * two a row, each with its status, title, host and viewers; a tap opens the channel's live room.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelsFragmentTest {

    @Test
    public void theLiveTabListsTheLiveChannels() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RadioGroup tabs = (RadioGroup) home.findViewById(com.elveza.android.berlin.R.id.home_tab_bar);
        String live = home.getString(com.elveza.android.berlin.R.string.home_tab_live);
        // The tab is found by its label rather than its position. Every child of the tab bar is
        // cast to TextView.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (live.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        // The live tab adds its fragment under the fragment's class name, which is how it is found
        // here.
        Fragment page = home.getSupportFragmentManager().findFragmentByTag(LiveChannelsFragment.class.getName());
        assertNotNull("the live tab shows the live channels", page);

        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.live_channel_list);
        // Polls until at least five channels have arrived, bounded at 100 rounds of 50 ms.
        for (int waited = 0; waited < 100 && list.getAdapter().getItemCount() < 5; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // the five channels of the stand-in, in list order, two a row
        assertEquals(5, list.getAdapter().getItemCount());
        // The grid layout has two columns.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The state view is hidden once the channels have loaded.
        assertEquals(View.GONE, page.getView().findViewById(R.id.live_channel_state).getVisibility());
        // The list is laid out by hand, 480 by 4000, so that it creates the cells. getChildAt then
        // follows list order for the cells that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);

        View first = list.getChildAt(0);
        assertEquals("早盘策略：银行股还能走多远", text(first, R.id.live_channel_title));
        assertEquals("直播中", text(first, R.id.live_channel_status));
        // The live indicator shows only for a channel that is on air.
        assertEquals(View.VISIBLE, first.findViewById(R.id.live_channel_status_indicator_live).getVisibility());
        assertEquals("财经小林", text(first, R.id.live_channel_author));
        assertEquals(View.VISIBLE, first.findViewById(R.id.live_channel_author_indicator_vip).getVisibility());
        // The viewer count is shown with its suffix.
        assertEquals("2380人观看", text(first, R.id.live_channel_viewers_count));

        // a channel without a name is titled after its host
        View second = list.getChildAt(1);
        // A channel without a name is titled with its host's name followed by a fixed suffix.
        assertEquals("老周看盘的直播", text(second, R.id.live_channel_title));
        assertEquals(View.GONE, second.findViewById(R.id.live_channel_author_indicator_vip).getVisibility());

        // a coming show gives its start time and no viewers
        View third = list.getChildAt(2);
        // A show that has not started shows its start time in the status field.
        assertEquals("12:30", text(third, R.id.live_channel_status));
        assertEquals(View.GONE, third.findViewById(R.id.live_channel_status_indicator_live).getVisibility());
        assertEquals(View.GONE, third.findViewById(R.id.live_channel_viewers_count).getVisibility());

        // a tap opens that channel's live room
        first.performClick();
        android.content.Intent room = shadowOf(home).getNextStartedActivity();
        assertEquals(com.elveza.emlive.view.activity.LiveActivity.class.getName(), room.getComponent().getClassName());
        // -1 is the default for a missing extra, so a missing channel_id or extra_live_type fails
        // these checks instead of passing unnoticed.
        assertEquals(1001, room.getIntExtra("channel_id", -1));
        assertEquals(1, room.getIntExtra("extra_live_type", -1));
    }

    /**
     * Casts the view with the given id to TextView and returns its text.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
