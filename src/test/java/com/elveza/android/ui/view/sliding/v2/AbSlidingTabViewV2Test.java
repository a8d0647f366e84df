/*
 * Builds AbSlidingTabViewV2 in a FragmentActivity and gives it the support FragmentManager before
 * adding two titles with their fragments. The test then checks both directions of selection:
 * choosing a tab moves the pager, and moving the pager updates the selected index. The page-change
 * listener hears both.
 */
package com.elveza.android.ui.view.sliding.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AbSlidingTabViewV2Test {

    @Test
    public void aTitleShowsItsPageAndThePagerSelectsItsTitle() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AbSlidingTabViewV2 tabs = new AbSlidingTabViewV2(activity);
        // The view is attached to the activity before any fragments are added.
        activity.setContentView(tabs);
        tabs.setFragmentManager(activity.getSupportFragmentManager());
        // A one-element array lets the anonymous listener store the last selected position.
        final int[] selected = {-1};
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected[0] = position;
            }
        });
        tabs.addTabs(Arrays.asList("持仓", "委托"), Arrays.asList(new Fragment(), new Fragment()));
        // One page per fragment passed to addTabs.
        assertEquals(2, tabs.getmFragmentPagerAdapter().getCount());

        tabs.setCurrentPageItem(1);
        assertEquals(1, tabs.getViewPager().getCurrentItem());
        assertEquals(1, tabs.getSelectedIndex());
        // The listener fires for a selection made through the tab view.
        assertEquals(1, selected[0]);

        tabs.getViewPager().setCurrentItem(0);
        // A change made on the pager directly flows back to the tab view's selected index.
        assertEquals(0, tabs.getSelectedIndex());
        assertTrue(selected[0] == 0);
    }
}
