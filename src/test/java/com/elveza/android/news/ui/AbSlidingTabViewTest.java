/*
 * Builds an AbSlidingTabView inside a Robolectric FragmentActivity, binds two fragments and two
 * columns in matching order, then checks the tab container, the first selection and the effect of
 * a click on a tab. The listener is set before bindData so any report made during binding is also
 * caught. The main looper is idled after binding and after the click so that posted view work runs
 * before the asserts.
 */
package com.elveza.android.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.elveza.android.news.R;
import com.elveza.android.news.bean.NewsColumn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The news column bar: one tab per column in list order, a tap on a tab turns the pager to its
 * page, and the selected page is the one highlighted and reported to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AbSlidingTabViewTest {

    @Test
    public void tapOnATabTurnsThePagerAndReportsThePage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AbSlidingTabView tabs = new AbSlidingTabView(activity);
        activity.setContentView(tabs);
        List<Fragment> pages = new ArrayList<Fragment>();
        pages.add(new Fragment());
        pages.add(new Fragment());
        List<NewsColumn> columns = new ArrayList<NewsColumn>();
        columns.add(new NewsColumn("ywjh", "要闻"));
        columns.add(new NewsColumn("zhibo", "直播"));
        // A one-element array lets the anonymous listener write the position. The -1 marks that no
        // report has arrived yet.
        final int[] reported = {-1};
        tabs.setOnTabPageChangeListener(new AbSlidingTabView.TabPageChangeListener() {
            @Override
            public void onTabSelected(int position) {
                reported[0] = position;
            }
        });
        tabs.bindData(activity.getSupportFragmentManager(), pages, columns);
        ShadowLooper.idleMainLooper();

        // Tabs are children of this container in column order, so child 1 belongs to the second
        // column.
        LinearLayout container = (LinearLayout) tabs.findViewById(R.id.ll_tab_container);
        assertEquals(2, container.getChildCount());
        TabItemView second = (TabItemView) container.getChildAt(1);
        assertEquals("直播", second.getText().toString());
        // The first tab is expected to be selected straight after binding, with no tap.
        assertTrue(container.getChildAt(0).isSelected());

        second.performClick();
        ShadowLooper.idleMainLooper();
        // The click must move the pager, notify the listener and move the selected state from tab
        // 0 to tab 1, all checked below.
        assertEquals(1, tabs.getCurrentTabPageIndex());
        assertEquals(1, reported[0]);
        assertTrue(second.isSelected());
        assertFalse(container.getChildAt(0).isSelected());
    }
}
