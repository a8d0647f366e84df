/*
 * Builds five ChannelItems, the first two with top 1, and a DragGridAdapter over that list. The
 * adapter changes the list in place, so the tests read the list directly. One test lays out a
 * FundDragGrid with the adapter and checks what it shows. The others call exchange, or the removal
 * sequence of setMoving, setRemovePosition and removeSelectedItem.
 */
package com.elveza.android.fund.ui.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.sqlite.ChannelItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's channels in the drag grid: the leading fixed channels (top = 1) never move, the others
 * reorder by exchange and leave by setRemovePosition/removeSelectedItem, and the grid shows each
 * channel's name.
 */
@RunWith(RobolectricTestRunner.class)
public class DragGridAdapterTest {
    private Activity activity;
    private List<ChannelItem> items;
    private DragGridAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        items = new ArrayList<ChannelItem>();
        // A third argument of 1 marks a fixed channel; the first two are fixed, so getNoEditCount
        // is 2.
        items.add(new ChannelItem("1", "推荐", 1, "0"));
        items.add(new ChannelItem("2", "要闻", 1, "0"));
        items.add(new ChannelItem("3", "基金", 0, "0"));
        items.add(new ChannelItem("4", "理财", 0, "0"));
        items.add(new ChannelItem("5", "股票", 0, "0"));
        adapter = new DragGridAdapter(activity, items);
    }

    @Test
    public void gridShowsTheChannelsAndCountsTheFixedOnes() {
        FundDragGrid grid = new FundDragGrid(activity);
        activity.setContentView(grid, new ViewGroup.LayoutParams(720, 1200));
        grid.setAdapter(adapter);
        // The grid takes its fixed-channel count from the adapter.
        grid.setNoEditCount(adapter.getNoEditCount());
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        // measure and layout give the grid a size of 720 by 1200 before its views are read.
        grid.layout(0, 0, 720, 1200);

        assertEquals(2, adapter.getNoEditCount());
        assertEquals(5, grid.getCount());
        // getView for position 2 binds that item's name into text_item.
        assertEquals("基金", ((TextView) adapter.getView(2, null, grid).findViewById(R.id.text_item)).getText().toString());
        // The adapter is not drag-locked until setMoving(true).
        assertFalse(adapter.isDragLocked());
    }

    @Test
    public void exchangeMovesOnlyTheFreeChannels() {
        // Moving from 4 to 2 puts 股票 at slot 2, shifts 基金 to 3 and marks the list as changed.
        adapter.exchange(4, 2);
        assertEquals("股票", items.get(2).getName());
        assertEquals("基金", items.get(3).getName());
        assertTrue(adapter.isListChanged());

        // Target 0 is a fixed slot, so the list stays as it was.
        adapter.exchange(3, 0); // a fixed slot stays
        assertEquals("推荐", items.get(0).getName());
        assertEquals("基金", items.get(3).getName());
    }

    @Test
    public void theMarkedChannelLeavesWhenItsMoveEnds() {
        adapter.setMoving(true);
        assertTrue(adapter.isDragLocked());
        // Marking position 3 does not remove it yet; the count is still 5.
        adapter.setRemovePosition(3);
        assertEquals(5, adapter.getCount());
        adapter.removeSelectedItem();
        // Once the move ends the marked channel is gone, the count drops to 4 and 股票 moves up from
        // 4 to 3.
        adapter.setMoving(false);

        assertEquals(4, adapter.getCount());
        assertEquals("股票", items.get(3).getName());
        assertTrue(adapter.isListChanged());
    }
}
