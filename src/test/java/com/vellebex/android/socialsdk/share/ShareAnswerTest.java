/*
 * Starts the picker with scene 9 and only "weixin" offered, taps its single cell, then hands a
 * success response to the Weibo answer screen. The test checks that exactly one ShareBusEvent
 * reaches the bus, with type 0 and the picked scene's id. restore() clears the bus registration
 * and the static ShareState.scene, because both outlive a test.
 */
package com.vellebex.android.socialsdk.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.elveza.live.third.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share app's answer is matched to the share the picker started (its scene). */
@RunWith(RobolectricTestRunner.class)
public class ShareAnswerTest {

    /**
     * The default EventBus finds onEvent by its name and its ShareBusEvent parameter, so this
     * method has to stay public with that signature.
     */
    public static class Collector {
        final List<ShareBusEvent> events = new ArrayList<ShareBusEvent>();

        public void onEvent(ShareBusEvent event) {
            events.add(event);
        }
    }

    private final Collector collector = new Collector();

    /**
     * Runs even after a failed assertion, so a stale subscriber or scene never carries into the
     * next test.
     */
    @After
    public void restore() {
        EventBus.getDefault().unregister(collector);
        ShareState.scene = null;
    }

    @Test
    public void aSuccessfulAnswerIsReportedForTheSceneThePickerStarted() {
        SocialShareScene scene = new SocialShareScene(9, "app", "标题", "内容", null, "https://share.example/9");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialShareActivity.class)
                .putExtra("scene_flag", scene).putExtra("type_flag", "weixin");
        SocialShareActivity picker = Robolectric.buildActivity(SocialShareActivity.class, intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.social_share_sb_content);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        // Registering after the tap keeps any event the pick itself posts out of the count, so
        // only the answer's event is checked.
        EventBus.getDefault().register(collector);
        // Built with no intent, so the answer carries no scene of its own and the id 9 can only
        // come from the earlier pick.
        SocialShareCallBackActivity answer = Robolectric.buildActivity(SocialShareCallBackActivity.class).setup().get();
        BaseResponse response = new BaseResponse();
        // errCode 0 is the success code, and the test expects it to be reported as event type 0.
        response.errCode = 0;
        answer.onResponse(response);
        assertEquals(1, collector.events.size());
        assertEquals(0, collector.events.get(0).getType());
        assertEquals(9, collector.events.get(0).getId());
    }
}
