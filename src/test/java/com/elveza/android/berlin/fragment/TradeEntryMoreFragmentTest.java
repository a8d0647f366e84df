/*
 * Loads a trade config with four "more" grid menus, then opens the trade frame on the more page
 * through the frame's content-class extra. It reads every grid cell title in order. It then clicks
 * the h5 menu and checks the intent started for it: the target, the data string and the "islogin"
 * extra.
 */
package com.elveza.android.berlin.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.util.AppContext;
import com.elveza.home.config.TradeConfigFeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The trade frame opened on the "more" menu page (its content class named by the intent): the
 * config's shown menus, padded with blank cells to a full row of four; a tap on an h5 menu opens
 * the frame again on the quick-trade web link with the menu's login flag.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeEntryMoreFragmentTest {

    @Test
    public void theFrameShowsTheShownMenusAndAnH5MenuOpensItsQuickTradeLink() {
        // The application context is set up first, before the config is loaded and the frame is
        // built.
        AppContext.init(RuntimeEnvironment.getApplication());
        // Three menus have status "0" and one has status "1". The expected titles show that only
        // the status "0" menus are listed: three cells plus one blank make a row of four.
        TradeConfigFeed.load("{\"AStock\":{\"trade_home_gridmenu_more\":["
                + "{\"menuname\":\"grid_buy\",\"title\":\"买入\",\"status\":\"0\",\"type\":\"native\",\"linkurl\":\"dfcft://trade?page=buy\"},"
                + "{\"menuname\":\"grid_newstock\",\"title\":\"新股申购\",\"status\":\"0\",\"type\":\"h5\",\"islogin\":\"1\",\"linkurl\":\"https://trade.example/ipo\"},"
                + "{\"menuname\":\"grid_feedback\",\"title\":\"意见反馈\",\"status\":\"1\",\"type\":\"native\",\"linkurl\":\"dfcft://feedback\"},"
                + "{\"menuname\":\"grid_setting\",\"title\":\"设置\",\"status\":\"0\",\"type\":\"native\",\"linkurl\":\"dfcft://setting\"}]}}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        // The frame chooses its content fragment from this extra, which holds the fragment's class
        // name.
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, TradeEntryMoreFragment.class.getName());
        TradeFrameActivity frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup().get();

        Fragment page = frame.getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(page instanceof TradeEntryMoreFragment);
        GridView grid = (GridView) page.getView().findViewById(R.id.grid);
        ListAdapter cells = grid.getAdapter();
        // Titles are read from every cell, including the blank one, which gives an empty string.
        String[] titles = new String[cells.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) cells.getView(i, null, grid).findViewById(R.id.imageTitle)).getText().toString();
        }
        assertArrayEquals(new String[]{"买入", "新股申购", "设置", ""}, titles);

        // Cell 1 is the h5 menu; cells are fetched through the adapter because they are not laid
        // out.
        cells.getView(1, null, grid).performClick();
        Intent next = Shadows.shadowOf(frame).getNextStartedActivity();
        assertEquals(TradeFrameActivity.class.getName(), next.getComponent().getClassName());
        // The menu's link is appended unencoded after the quick-trade link's tradeflag and url
        // parameters.
        assertEquals("dfcft://quicktrade?tradeflag=webh5&url=https://trade.example/ipo", next.getDataString());
        // The menu's islogin value is passed on as a string extra.
        assertEquals("1", next.getStringExtra("islogin"));
    }
}
