/*
 * Checks that ListHeadView.setTitles rebuilds its children from each array it gets. Four titles
 * give four children; a second call with two titles leaves exactly two TextViews in array order,
 * so old cells beyond the new count are dropped.
 */
package com.elveza.android.trade.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The header row of the trade lists: one cell for each title, the same row given new titles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListHeadViewTest {

    @Before
    public void setUp() {
        // The view is built after AppContext is set to the test application.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newTitlesOfAnotherCountReplaceTheOldCells() {
        ListHeadView head = new ListHeadView(RuntimeEnvironment.getApplication());
        head.setTitles(new String[]{"股票/市值", "持仓/可用", "现价/成本", "盈亏"});
        assertEquals(4, head.getChildCount());

        head.setTitles(new String[]{"名称", "价格"});
        assertEquals(2, head.getChildCount());
        assertEquals("名称", ((TextView) head.getChildAt(0)).getText().toString());
        assertEquals("价格", ((TextView) head.getChildAt(1)).getText().toString());
    }
}
