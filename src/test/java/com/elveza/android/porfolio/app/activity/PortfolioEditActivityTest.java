package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.common.SpCache;
import com.elveza.android.porfolio.ui.ColumnView;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tab editor of the rankings (PortfolioEditActivity). No file of the app opens it, so
 * it is opened by intent: the grid shows the five fixed rankings, the stored tabs and an empty
 * last slot; a stored tab can be removed and added again from the column shown below, and done
 * with the tabs as they were stored reports no change (no result 2000).
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioEditActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        SpCache.getInstance(RuntimeEnvironment.getApplication()).put("TAB_STR", "日排行&");
    }

    @After
    public void tearDown() {
        SpCache.getInstance(RuntimeEnvironment.getApplication()).put("TAB_STR", "");
    }

    @Test
    public void removesAndAddsATabAndStoresTheTabs() {
        PortfolioEditActivity activity = Robolectric.buildActivity(PortfolioEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PortfolioEditActivity.class)).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.draggridview);
        assertEquals(7, grid.getAdapter().getCount());
        assertEquals("日排行", grid.getAdapter().getItem(5));

        LinearLayout columns = (LinearLayout) activity.findViewById(R.id.llGroup0);
        ColumnView day = (ColumnView) columns.getChildAt(2);
        assertEquals("日排行", day.getColumnName());
        assertEquals(View.GONE, day.getVisibility());

        grid.performItemClick(null, 5, 5);
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, day.getVisibility());

        activity.findViewById(R.id.btnDel).performClick();
        assertTrue(PortfolioEditActivity.editMode);
        PortfolioEditActivity.editMode = false;

        day.performClick();
        assertEquals("日排行", grid.getAdapter().getItem(5));
        assertEquals(View.GONE, day.getVisibility());

        activity.findViewById(R.id.btnSure).performClick();
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals("日排行&", SpCache.getInstance(activity).get("TAB_STR", String.class));
    }
}
