package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot lists of the guba (HotGuBaActivity, HotPostActivity, HotTopicActivity), each started by
 * its intent (nothing in the program links to them yet), over the guba server's stand-in: the bars
 * with the most posts, the posts read most, the topics whose bars have the most posts.
 */
@RunWith(RobolectricTestRunner.class)
public class HotListActivitiesTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static <A extends Activity> A open(Class<A> type) {
        ActivityController<A> controller = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** The texts of the view textId in the rows of the screen's list, once it has rows. */
    private static List<String> rows(Activity screen, int textId) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.listview);
        List<String> texts = new ArrayList<>();
        for (int wait = 0; wait < 100 && texts.isEmpty(); wait++) {
            StockHomeActivityTest.idle();
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void theHotBarsShowTheBarWithMostPostsFirst() throws Exception {
        List<String> names = rows(open(HotGuBaActivity.class), R.id.list_item_hots_title);
        assertEquals(3, names.size());
        assertEquals("浦发银行", names.get(0));
    }

    @Test
    public void theHotPostsShowTheMostReadFirstWithTheirBar() throws Exception {
        HotPostActivity screen = open(HotPostActivity.class);
        List<String> titles = rows(screen, R.id.list_item_tv);
        assertEquals("白酒旺季来了", titles.get(0));
        assertEquals("银行股估值太低了", titles.get(1));
        assertEquals("来自 贵州茅台", rows(screen, R.id.list_item_from).get(0));
    }

    @Test
    public void theHotTopicsShowTheTopicWithMostPostsFirst() throws Exception {
        List<String> names = rows(open(HotTopicActivity.class), R.id.list_item_hots_title);
        assertEquals("银行", names.get(0));
        assertEquals("酿酒行业", names.get(1));
        assertEquals(3, names.size());
    }
}
