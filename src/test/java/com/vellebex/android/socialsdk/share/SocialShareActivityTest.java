/*
 * Drives the share picker through its launch intent, which carries the scene, a comma-separated
 * list of platform keys and an optional heading. The first test checks the heading, the asked
 * platforms in order, and what a tap does: one ShareBusEvent carrying the scene's id, a visible
 * progress bar and a disabled grid. The second checks the four default platforms, the hidden
 * heading and that cancel finishes the activity. The last checks that the Weibo answer screen
 * finishes as soon as it is set up.
 */
package com.vellebex.android.socialsdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elveza.live.third.R;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.vellebex.android.socialsdk.view.ShareButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class SocialShareActivityTest {

    /**
     * The bus finds onEvent by its name and parameter type, and every event is recorded in arrival
     * order.
     */
    public static class Collector {
        final List<ShareBusEvent> events = new ArrayList<ShareBusEvent>();

        public void onEvent(ShareBusEvent event) {
            events.add(event);
        }
    }

    private final Collector collector = new Collector();

    /**
     * Only the first test registers the collector, so this guard keeps the others from
     * unregistering a subscriber that was never added.
     */
    @After
    public void unregister() {
        if (EventBus.getDefault().isRegistered(collector)) {
            EventBus.getDefault().unregister(collector);
        }
    }

    /**
     * A null types or title is still put as an extra, and the second test relies on this to get
     * the picker's defaults.
     */
    private static Intent picker(SocialShareScene scene, String types, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialShareActivity.class);
        intent.putExtra("scene_flag", scene);
        intent.putExtra("type_flag", types);
        intent.putExtra("ui_title_flag", title);
        return intent;
    }

    /**
     * Gets a fresh cell from the adapter (null convertView) instead of reading the laid-out grid.
     * The cast assumes every cell the adapter makes is a ShareButton.
     */
    private static String label(GridView grid, int position) {
        return ((ShareButton) grid.getAdapter().getView(position, null, grid)).getDesText();
    }

    @Test
    public void thePickerOffersTheAskedPlatformsAndAPickStartsTheShare() {
        SocialShareScene scene = new SocialShareScene(7, "app", "标题", "内容", null, "https://share.example/7");
        SocialShareActivity activity = Robolectric.buildActivity(SocialShareActivity.class,
                picker(scene, "weixin,qq", "分享到")).setup().get();
        TextView desc = (TextView) activity.findViewById(R.id.social_share_sb_desc);
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals("分享到", desc.getText().toString());
        GridView grid = (GridView) activity.findViewById(R.id.social_share_sb_content);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("微信", label(grid, 0));
        assertEquals("QQ", label(grid, 1));

        EventBus.getDefault().register(collector);
        // Taps position 1, which is "QQ" in this list; the test expects that pick to be reported
        // as type 3 with platform 4.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals(1, collector.events.size());
        assertEquals(3, collector.events.get(0).getType());
        assertEquals(4, collector.events.get(0).getPlatform());
        assertEquals(7, collector.events.get(0).getId());
        // After a pick the progress bar is visible and the grid is disabled while the share is
        // under way.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_pbar).getVisibility());
        assertFalse(grid.isEnabled());
    }

    @Test
    public void withoutAskedPlatformsTheFourUsualOnesAreOfferedAndCancelCloses() {
        SocialShareScene scene = new SocialShareScene(8, "app", "标题", "内容", null, "https://share.example/8");
        // Both null, so the picker falls back to its default platforms and shows no heading.
        SocialShareActivity activity = Robolectric.buildActivity(SocialShareActivity.class,
                picker(scene, null, null)).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.social_share_sb_content);
        assertEquals(4, grid.getAdapter().getCount());
        // Only the middle two defaults are checked by label; cells 0 and 3 are only counted.
        assertEquals("朋友圈", label(grid, 1));
        assertEquals("微博", label(grid, 2));
        assertEquals(View.GONE, activity.findViewById(R.id.social_share_sb_desc).getVisibility());
        activity.findViewById(R.id.social_share_sb_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWeiboAnswerScreenClosesAtOnce() {
        // The intent carries no Weibo response, and the screen is still expected to finish during
        // setup.
        SocialShareCallBackActivity callback = Robolectric.buildActivity(SocialShareCallBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SocialShareCallBackActivity.class)).setup().get();
        assertTrue(callback.isFinishing());
    }
}
