package com.elveza.android.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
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
 * The home's live tab: the live channel's running news from the stand-in, a row opening its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelsFragmentTest {

    @Test
    public void theLiveTabListsTheLiveChannelsNews() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RadioGroup tabs = (RadioGroup) home.findViewById(com.elveza.android.berlin.R.id.home_tab_bar);
        String live = home.getString(com.elveza.android.berlin.R.string.home_tab_live);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (live.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        Fragment page = home.getSupportFragmentManager().findFragmentByTag(LiveChannelsFragment.class.getName());
        assertNotNull("the live tab shows the live channels", page);

        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.news_self_list);
        for (int waited = 0; waited < 100 && list.getAdapter().getItemCount() < 2; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // the two lines of the stand-in's live column
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.getView().findViewById(R.id.news_self_state).getVisibility());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        assertEquals("11:20   美元", ((com.elveza.android.news.ui.NewsFoldedTextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText());
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Z0002", detail.getStringExtra("news_id"));
    }
}
