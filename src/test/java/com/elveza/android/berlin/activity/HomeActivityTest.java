/*
 * Opens HomeActivity and checks its tab bar, the RadioGroup home_tab_bar, which has one child per
 * page. Tab 0 must be current and its fragment shown in home_content, and when a second tab
 * exists, clicking it makes it current. With no tabs the test checks only that the empty view is
 * visible.
 */
package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.elveza.android.berlin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homeShowsOneTabPerPageAndTheFirstPage() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs posted main-looper work so any tabs or fragments set up that way exist before they
        // are counted.
        ShadowLooper.idleMainLooper();

        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.home_tab_bar);
        int pages = tabs.getChildCount();
        if (pages == 0) {
            // no page class is part of this build: the home says so
            assertEquals(View.VISIBLE, activity.findViewById(R.id.home_empty).getVisibility());
            return;
        }
        assertEquals(0, activity.getCurrentTab());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.home_content);
        assertNotNull("the first page is shown", shown);
        assertFalse(shown.isHidden());
        // Switching is tried only when there is a second tab to click.
        if (pages > 1) {
            tabs.getChildAt(1).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(1, activity.getCurrentTab());
        }
    }
}
