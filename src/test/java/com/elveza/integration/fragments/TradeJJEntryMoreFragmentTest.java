/*
 * Each test goes through open, which initialises the app context and image loader, replaces the
 * trade config with a single trade_home_gridmenu_more array and attaches TradeJJEntryMoreFragment
 * to a fresh FragmentActivity. A test then renders a grid tile, clicks it and reads the next
 * started activity from the Robolectric shadow to see which screen the click chose. resetConfig
 * clears the config afterwards because TradeConfigFeed holds it for the whole process.
 */
package com.elveza.integration.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.berlin.h5.module.H5HostModule;
import com.elveza.android.lib.modules.ModuleTestSupport;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ImageLoader2;
import com.elveza.home.config.TradeConfigFeed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade "more" page (no file opens it; opened here in a host activity): its grid holds the
 * shown entries of the config's trade_home_gridmenu_more; a tile that needs a login opens
 * TradeFrameActivity with its link as the intent data, an h5 tile without login the H5 page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeJJEntryMoreFragmentTest {

    @After
    public void resetConfig() {
        TradeConfigFeed.load("{}");
    }

    private static String entry(String name, String title, String status, String type, String login) {
        return "{\"menuname\":\"" + name + "\",\"title\":\"" + title + "\",\"status\":\"" + status
                + "\",\"name\":\"icon.png\",\"linkurl\":\"dfcft://trade/" + name
                + "\",\"type\":\"" + type + "\",\"islogin\":\"" + login + "\"}";
    }

    private static TradeJJEntryMoreFragment open(String gridMenuMore) {
        AppContext.init(RuntimeEnvironment.getApplication());
        try {
            // Swallowing IllegalArgumentException lets both tests call open, since the loader can
            // only be set up once per process.
            ImageLoader2.init(RuntimeEnvironment.getApplication(), R.drawable.transparent, R.drawable.transparent);
        } catch (IllegalArgumentException alreadySet) {
        }
        // Only the more-grid array is present, so whatever the fragment shows comes from these
        // entries.
        TradeConfigFeed.load("{\"AStock\":{\"trade_home_gridmenu_more\":[" + gridMenuMore + "]}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TradeJJEntryMoreFragment fragment = new TradeJJEntryMoreFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void gridShowsTheShownMoreEntriesAndOpensTradeFrameOnALoginTile() {
        // A native, login-required tile with status "0" and a hidden one with status "1"; only the
        // first is expected in the grid.
        TradeJJEntryMoreFragment fragment = open(entry("grid_transfer", "银证转账", "0", "native", "1") + ","
                + entry("grid_gone", "已下线业务", "1", "native", "1"));
        FragmentActivity activity = fragment.getActivity();

        GridView grid = (GridView) fragment.getView().findViewById(R.id.grid);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.imageTitle))
                    .getText().toString());
        }
        assertEquals(titles.toString(), 1, titles.size());
        assertTrue(titles.toString(), titles.contains("银证转账"));

        // Robolectric records the intent that the click starts instead of launching it, and
        // getNextStartedActivity hands that intent back.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TradeFrameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("islogin"));
        // startsWith rather than equals leaves room for anything the click handler appends to the
        // link.
        assertTrue(next.getDataString(), next.getDataString().startsWith("dfcft://trade/grid_transfer"));
    }

    /** An h5 tile that needs no login opens the shell's H5 page (its own sandbox: it fills the module registry). */
    @Test
    @Config(application = Application.class, instrumentedPackages = {"com.elveza.integration.fragments"})
    public void h5TileWithoutLoginOpensTheH5Page() {
        // Fills the module registry with H5HostModule before the fragment exists, so the h5 tile's
        // click has the H5 host to go to.
        ModuleTestSupport.registerAll(RuntimeEnvironment.getApplication(), new H5HostModule());
        TradeJJEntryMoreFragment fragment = open(entry("grid_feedback", "意见反馈", "0", "h5", "0"));
        GridView grid = (GridView) fragment.getView().findViewById(R.id.grid);

        grid.getAdapter().getView(0, null, grid).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WebH5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("dfcft://trade/grid_feedback", next.getStringExtra("url"));
        // Besides the url, the intent must turn zoom on and carry the app's own package name.
        assertTrue(next.getBooleanExtra("supportzoom", false));
        assertEquals(fragment.getActivity().getPackageName(), next.getPackage());
    }
}
