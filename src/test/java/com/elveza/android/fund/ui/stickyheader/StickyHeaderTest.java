/*
 * Uses a three-row provider whose rows 0 and 1 share group A while row 2 is group B. The list is a
 * RecyclerView laid out at 400 by 600 with 16 px side padding, and a HeaderViewCache sits over
 * both. Asking the cache for a header at each position shows that it creates one holder per group,
 * binds the group label, and measures the view to the list's inner width. The drawer is then run
 * once on a bitmap canvas.
 */
package com.elveza.android.fund.ui.stickyheader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.ui.header.HeaderSectionProvider;
import com.elveza.android.fund.ui.stickyheader.cache.HeaderViewCache;
import com.elveza.android.fund.ui.stickyheader.orientation.OrientationHelper;
import com.elveza.android.fund.ui.stickyheader.render.StickyDecorationDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sticky headers on the fund header provider: rows of one group share one measured header, as wide
 * as the list less its padding, and the drawer draws it at the given margins.
 */
@RunWith(RobolectricTestRunner.class)
public class StickyHeaderTest {

    /**
     * Counts the holders it creates, so the test can check that the cache reuses a header within a
     * group.
     */
    static class Groups implements HeaderSectionProvider<RecyclerView.ViewHolder> {
        final String[] index = {"A", "A", "B"};
        int created;

        @Override
        public String getItemIndex(int position) {
            return index[position];
        }

        @Override
        public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
            created++;
            TextView view = new TextView(parent.getContext());
            // Match-parent width with a fixed 40 px height, so the measured width follows the list
            // and the height stays 40.
            view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(index[position]);
        }
    }

    @Test
    public void oneHeaderPerGroupMeasuredToTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // With 16 px on each side, the header is expected to measure 400 - 16 - 16 = 368 wide.
        list.setPadding(16, 0, 16, 0);
        list.layout(0, 0, 400, 600);
        Groups groups = new Groups();
        HeaderViewCache cache = new HeaderViewCache(groups, new OrientationHelper());

        View a = cache.getHeaderView(list, 0);
        assertSame(a, cache.getHeaderView(list, 1));
        View b = cache.getHeaderView(list, 2);
        assertNotSame(a, b);
        // Three positions but only two groups, so two holders are created.
        assertEquals(2, groups.created);
        assertEquals("B", ((TextView) b).getText().toString());
        assertEquals(368, a.getMeasuredWidth());
        assertEquals(40, a.getMeasuredHeight());

        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        // The rect's left of 16 is passed as the margin. A save count back at 1 shows that
        // drawHeader restores every canvas save it makes.
        new StickyDecorationDrawer(new OrientationHelper()).drawHeader(list, canvas, a, new Rect(16, 0, 0, 0));
        assertEquals(1, canvas.getSaveCount());
    }
}
