/*
 * Loads a trade config whose more-menu has six entries, one of them with status "1", shows
 * TradeEntryMoreFragment in a bare activity and reads each grid tile's title. The five shown
 * entries keep the config's order and blank tiles pad the grid, so one check covers both the
 * status filter and the padding.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.AppContext;
import com.elveza.home.config.TradeConfigFeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "more" page of the trade menu: the entries of the config's more-menu whose status is "0",
 * in the config's order, padded with blank cells to full rows of four.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeEntryMoreFragmentTest {

    @Test
    public void theShownEntriesOfTheConfigFillRowsOfFour() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // The config JSON is loaded directly before the fragment is added, so the menu is in place
        // with no network when the grid is built.
        TradeConfigFeed.load("{\"AStock\":{\"trade_home_gridmenu_more\":["
                + "{\"menuname\":\"grid_buy\",\"title\":\"买入\",\"status\":\"0\",\"type\":\"native\",\"linkurl\":\"dfcft://trade?page=buy\"},"
                + "{\"menuname\":\"grid_newstock\",\"title\":\"新股申购\",\"status\":\"0\",\"type\":\"h5\",\"islogin\":\"1\",\"linkurl\":\"https://trade.example/ipo\"},"
                + "{\"menuname\":\"grid_alert\",\"title\":\"提醒\",\"status\":\"0\",\"type\":\"native\",\"linkurl\":\"dfcft://alert\"},"
                + "{\"menuname\":\"list_mnjy\",\"title\":\"模拟交易\",\"status\":\"0\",\"type\":\"h5\",\"islogin\":\"0\",\"linkurl\":\"https://sim.example\"},"
                + "{\"menuname\":\"grid_feedback\",\"title\":\"意见反馈\",\"status\":\"1\",\"type\":\"native\",\"linkurl\":\"dfcft://feedback\"},"
                + "{\"menuname\":\"grid_setting\",\"title\":\"设置\",\"status\":\"0\",\"type\":\"native\",\"linkurl\":\"dfcft://setting\"}]}}");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TradeEntryMoreFragment fragment = new TradeEntryMoreFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        GridView grid = (GridView) fragment.getView().findViewById(R.id.grid);
        ListAdapter tiles = grid.getAdapter();
        // Five shown entries round up to eight tiles, two rows of four, and the last three are
        // blank.
        assertEquals(8, tiles.getCount());
        String[] titles = new String[8];
        for (int i = 0; i < titles.length; i++) {
            // Each tile is built by the adapter with no recycled view and its title is read from
            // imageTitle; blank tiles give an empty string.
            TextView title = (TextView) tiles.getView(i, null, grid).findViewById(R.id.imageTitle);
            titles[i] = title.getText().toString();
        }
        assertArrayEquals(new String[]{"买入", "新股申购", "提醒", "模拟交易", "设置", "", "", ""}, titles);
    }
}
