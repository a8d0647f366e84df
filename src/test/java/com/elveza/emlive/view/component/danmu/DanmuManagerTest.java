package com.elveza.emlive.view.component.danmu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A room's barrage rows (the room screen is not in the build, so a plain activity holds them):
 * two rows take the queued barrages in turn, each showing the sender and the text; turning the
 * barrage off hides the rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmuManagerTest {

    private static Danmaku danmaku(String nickname, String content) {
        Danmaku item = new Danmaku();
        item.nickname = nickname;
        item.content = content;
        return item;
    }

    @Test
    public void twoRowsTakeTheBarragesInTurnAndTurningOffHidesThem() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout rows = new LinearLayout(host);
        rows.setOrientation(LinearLayout.VERTICAL);
        host.setContentView(rows);
        DanmuManager manager = new DanmuManager(host, rows);
        manager.setChildDanmuListener(null);
        assertEquals(2, rows.getChildCount());

        manager.addBarrageView(danmaku("老股民", "涨停了！"));
        manager.addBarrageView(danmaku("Mei's desk", "看好明天"));
        ViewGroup second = (ViewGroup) rows.getChildAt(1);
        ViewGroup first = (ViewGroup) rows.getChildAt(0);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("老股民", text(second, R.id.tv_nickname));
        assertEquals("涨停了！", text(second, R.id.tv_content));
        assertEquals("Mei's desk", text(first, R.id.tv_nickname));

        manager.choosePlayBarrageView(false);
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertEquals(View.INVISIBLE, second.getVisibility());
    }

    private static String text(ViewGroup row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
