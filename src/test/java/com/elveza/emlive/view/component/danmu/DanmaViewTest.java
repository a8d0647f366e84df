package com.elveza.emlive.view.component.danmu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * One barrage row crosses the screen from its right edge and ends just past the left edge, its
 * own width and 10dp out of sight.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmaViewTest {

    @Test
    public void aLongBarrageEndsWhollyPastTheLeftEdge() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout row = new RelativeLayout(host);
        host.setContentView(row);
        DanmaView danma = new DanmaView(host, row);
        danma.setDistance(0);
        Danmaku item = new Danmaku();
        item.nickname = "老股民";
        item.content = "今天大盘放量上涨，券商板块全线走强，明天还能不能继续追？大家怎么看？";

        danma.playBarrageView(item);
        int width = row.getMeasuredWidth();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);

        assertEquals(false, danma.isPlaying());
        assertEquals(-(width + DanmuManager.dpToPx(host, 10)), row.getTranslationX(), 0.5f);
    }
}
