/*
 * Starts a news article of type "9" through FundNavigator, checks that the intent targets
 * FundCaifuhaoVideoActivity, then builds that activity from the captured intent and waits for the
 * loaded title. It checks the time-and-size message, clicks the continue button, and reads
 * FundVideoView's player field by reflection to check the address the player was given.
 */
package com.elveza.android.fund.centralis.activity.caifuhao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.ui.video.FundVideoView;
import com.elveza.android.fund.util.FundNavigator;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * A video article (type 9) that FundNavigator opens by its code: the page loads it from the news
 * server's stand-in (FundNewsStub, fund/news-articles.txt), shows its title and, on mobile data,
 * the video's time and size with a "continue" button that starts its address.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCaifuhaoVideoActivityTest {

    @Test
    public void theVideoArticleShowsItsVideoAndPlaysOnTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The navigator only starts an activity, so the application shadow records the intent and
        // the test builds the page itself.
        FundNavigator.startNewsArticle(app, "202612160009", "9");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FundCaifuhaoVideoActivity.class.getName(), started.getComponent().getClassName());
        FundCaifuhaoVideoActivity page = Robolectric.buildActivity(FundCaifuhaoVideoActivity.class, started).setup().get();
        TextView title = (TextView) page.findViewById(R.id.f_video_title);
        // The title stays empty until the article reply is applied, so the loop polls up to 200
        // rounds of 50 ms and idles the main looper each time.
        for (int i = 0; i < 200 && title.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("三分钟看懂基金定投", title.getText().toString());
        assertEquals("视频时长：03:05 | 消耗流量：12.5M", ((TextView) page.findViewById(R.id.f_video_message)).getText().toString());

        page.findViewById(R.id.c_btn).performClick();
        FundVideoView video = (FundVideoView) page.findViewById(R.id.videoView);
        // setAccessible lifts Java's access checks so the field can be read whatever its declared
        // visibility.
        Field field = FundVideoView.class.getDeclaredField("player");
        field.setAccessible(true);
        TXLivePlayer player = (TXLivePlayer) field.get(video);
        assertEquals("http://127.0.0.1/video/dingtou.mp4", player.getPlayUrl());
    }
}
