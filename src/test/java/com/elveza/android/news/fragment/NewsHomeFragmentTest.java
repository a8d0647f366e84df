package com.elveza.android.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.news.R;
import com.elveza.android.news.activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The news tab of the home: its column row and the headline column's news from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsHomeFragmentTest {

    @Test
    public void theNewsTabListsTheHeadlinesAndOpensOne() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        android.widget.RadioGroup tabs = (android.widget.RadioGroup) home.findViewById(com.elveza.android.berlin.R.id.home_tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (home.getString(com.elveza.android.berlin.R.string.home_tab_news).equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        Fragment page = home.getSupportFragmentManager().findFragmentByTag(NewsHomeFragment.class.getName());
        assertNotNull("the news tab shows the news home", page);

        LinearLayout columns = (LinearLayout) page.getView().findViewById(R.id.news_home_columns);
        assertTrue(columns.getChildCount() >= 1);
        assertEquals("要闻", ((TextView) columns.getChildAt(0)).getText().toString());
        assertTrue(columns.getChildAt(0).isSelected());

        ListView list = (ListView) page.getView().findViewById(R.id.news_list);
        for (int waited = 0; waited < 100 && list.getAdapter().getCount() < 3; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // the b101 headline column of the stand-in, in its order
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("国务院常务会议部署稳就业举措", list.getAdapter().getItem(0));
        assertEquals(View.GONE, page.getView().findViewById(R.id.news_list_state).getVisibility());

        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("H0002", detail.getStringExtra("news_id"));

        // the 7x24 column: its own running news, in a page of its own
        assertEquals("7x24", ((TextView) columns.getChildAt(1)).getText().toString());
        columns.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((NewsHomeFragment) page).getCurrentColumn());
        Fragment live = page.getChildFragmentManager().findFragmentByTag("news_column_zhibo");
        assertTrue(live instanceof Tab7X24GroupFragment);
        ListView liveList = (ListView) live.getView().findViewById(R.id.news_list);
        for (int waited = 0; waited < 100 && liveList.getAdapter().getCount() < 2; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, liveList.getAdapter().getCount());
        assertEquals("沪指午盘涨0.5% 券商板块走强", liveList.getAdapter().getItem(0));
    }
}
