/*
 * Builds a three-tab GubaTabBar on the application context, reaching its tab views through the
 * mChildViewList field, and checks tapping, selection by index and the count labels.
 */
package com.elveza.android.gubainfo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.gubalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tab bar builds one tab per title; a tap selects that tab alone and reports its index, and an
 * index out of range changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaTabBarTest {

    @Test
    public void tapSelectsOneTabAndReportsIt() {
        GubaTabBar bar = new GubaTabBar(RuntimeEnvironment.getApplication());
        bar.initTabs(new String[] {"a", "b", "c"});
        // The array starts at -1 so a missing callback shows up as -1 rather than a valid index.
        final int[] reported = {-1};
        bar.setOnCheckedChangedListener(new GubaTabBarBase.CheckedChangedListener() {
            @Override
            public void onCheckedChanged(View view, int index) {
                reported[0] = index;
            }
        });
        View second = bar.mChildViewList.get(1);
        assertEquals("b", ((TextView) second.findViewById(R.id.txt_name)).getText().toString());

        // A click on the tab view itself goes through the bar's own click handling to the
        // listener.
        second.performClick();
        assertEquals(1, reported[0]);
        assertTrue(second.isSelected());
        assertFalse(bar.mChildViewList.get(0).isSelected());

        // Index 7 is past the three tabs, so neither the reported index nor the selection moves.
        bar.setItemClicked(7);
        assertEquals(1, reported[0]);
        assertTrue(second.isSelected());

        // The first count lands on the first tab wrapped in parentheses: "5" shows as "(5)".
        bar.setAllCount("5", "6");
        assertEquals("(5)", ((TextView) bar.mChildViewList.get(0).findViewById(R.id.txt_count)).getText().toString());
    }
}
