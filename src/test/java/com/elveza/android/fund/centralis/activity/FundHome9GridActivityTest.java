/*
 * Opens the grid activity by an explicit class-name intent. It checks the title, the four-column
 * grid and every cell title in adapter order, then clicks the fourth cell and expects the rank
 * activity to be started. Cell titles come from views the adapter builds on request, not from the
 * laid-out grid. The shared click guard is reset first so the item click counts.
 */
package com.elveza.android.fund.centralis.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fund home grid screen. No file of the app opens it, so it is opened by intent. It
 * shows the home grid entries (AppDataManager.getHomeGridItems) four to a row; a tapped entry opens
 * its link, as the link router does for the home's own grid.
 */
@RunWith(RobolectricTestRunner.class)
public class FundHome9GridActivityTest {

    @Test
    public void showsTheHomeEntriesAndATapOpensTheEntrysPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // CommonUtils keeps the last click time in a static field. Zeroing it by reflection keeps
        // the later item click from being dropped as a too-quick repeat.
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), FundHome9GridActivity.class.getName());
        FundHome9GridActivity page = Robolectric.buildActivity(FundHome9GridActivity.class, intent).setup().get();

        assertEquals("示例理财", ((GTitleBar) page.findViewById(R.id.TitleBar)).getTitleName());
        GridView grid = (GridView) page.findViewById(R.id.gv_home_9grid);
        assertEquals(4, grid.getNumColumns());
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convert view makes the adapter inflate a new cell for each position, so
            // titles can be read even for cells that are not yet laid out.
            View cell = grid.getAdapter().getView(i, null, grid);
            titles.append(((TextView) cell.findViewById(R.id.f_home_grid_title)).getText()).append('|');
        }
        // The titles joined with pipes, six entries in adapter order; index 3 is the entry whose
        // click is checked below.
        assertEquals("活期宝|基金优选|稳健理财|排行|估值|净值|", titles.toString());

        // Position 3 is the fourth title in the expected list; the id argument simply repeats it.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the page's own shadow, so only starts made by this activity are seen.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("com.elveza.android.fund.fundmarket.activity.rank.FundMarketRankActivity",
                next.getComponent().getClassName());
    }
}
