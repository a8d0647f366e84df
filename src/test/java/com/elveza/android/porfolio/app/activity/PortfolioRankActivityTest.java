/*
 * Robolectric tests of PortfolioRankActivity, opened with arg_type and arg_rank. rowsOf polls
 * until a visible list fragment with the given simple class name, at the top level or one level
 * down, has adapter items. tab finds a tab's text view inside a rank page's tab rows for clicking
 * or checking selection. Tests check row order and contents, tab selection, switching tabs, and
 * switching from the simulated to the real rankings with the header.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.AppContext;
import com.elveza.service.portfolio.bean.DiscoverData;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The portfolio ranking screen (PortfolioRankActivity with arg_type 0 simulated or 1 real and the
 * ranking's code as arg_rank): the simulated rankings under their group tabs, the real ones under
 * theirs, each list as the portfolio server's stand-in ranks it; the title switches between the
 * two, a tab between the rankings.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioRankActivityTest {

    @Before
    public void setUp() {
        // Sets the app's shared context before any screen is built.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static PortfolioRankActivity open(int type, String rank) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortfolioRankActivity.class)
                .putExtra("arg_type", type).putExtra("arg_rank", rank);
        return Robolectric.buildActivity(PortfolioRankActivity.class, intent).setup().get();
    }

    /** The rows of the shown list fragment of the class named, once loaded. */
    private static List<Object> rowsOf(PortfolioRankActivity activity, String listClass) throws Exception {
        // Stops after 100 rounds (about 5 s) or the first round that yields any row. An empty list
        // is returned if nothing loads.
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < 100 && rows.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            // A copy of the top-level fragments, so child fragments can be added without changing
            // the manager's own list.
            List<Fragment> lists = new ArrayList<Fragment>(activity.getSupportFragmentManager().getFragments());
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                lists.addAll(page.getChildFragmentManager().getFragments());
            }
            for (Fragment f : lists) {
                // Hidden fragments and ones without a view are skipped, so after a tab or header
                // switch only the shown list is read.
                if (f.getClass().getSimpleName().equals(listClass) && !f.isHidden() && f.getView() != null) {
                    ListAdapter adapter = ((ListView) f.getView().findViewById(R.id.portfolio_disc_listview)).getAdapter();
                    // The adapter may still be null before loading, so this round adds nothing
                    // from it.
                    for (int r = 0; adapter != null && r < adapter.getCount(); r++) {
                        // Null items are left out, so rows holds only data objects.
                        if (adapter.getItem(r) != null) {
                            rows.add(adapter.getItem(r));
                        }
                    }
                }
            }
        }
        return rows;
    }

    /**
     * Goes two levels deep: R.id.tab holds rows, and each row holds TextViews matched by their
     * exact text.
     */
    private static TextView tab(PortfolioRankActivity activity, String fragmentTag, String name) {
        Fragment rankPage = activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        assertNotNull(rankPage);
        ViewGroup tabs = (ViewGroup) rankPage.getView().findViewById(R.id.tab);
        for (int r = 0; r < tabs.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) tabs.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView t = (TextView) row.getChildAt(i);
                if (name.equals(t.getText().toString())) {
                    return t;
                }
            }
        }
        // A missing tab fails the test with the tab's name, not a null pointer error.
        throw new AssertionError("no tab " + name);
    }

    @Test
    public void simulatedTotalReturnRankingListsItsPortfoliosBestFirst() throws Exception {
        // Type 0 with ranking 10004 opens the simulated rankings.
        PortfolioRankActivity activity = open(0, "10004");
        List<Object> rows = rowsOf(activity, "VirtualPortfolioListFragment");
        assertEquals(2, rows.size());
        assertEquals("晨星甲", ((DiscoverData) rows.get(0)).getZhuheName());
        assertTrue(tab(activity, "VirtualPortfolioRankFragment", "总收益").isSelected());
        // Two tab levels are selected together: the group tab and the ranking within it.
        assertTrue(tab(activity, "VirtualPortfolioRankFragment", "收益排行").isSelected());
    }

    @Test
    public void aTabShowsItsOwnRanking() throws Exception {
        PortfolioRankActivity activity = open(0, "10004");
        // The first call only waits for the initial load, so the rank page and its tabs exist
        // before the click.
        rowsOf(activity, "VirtualPortfolioListFragment");
        tab(activity, "VirtualPortfolioRankFragment", "当日").performClick();
        // Only the shown list is read, so these rows belong to the newly chosen ranking: one
        // portfolio instead of two.
        List<Object> rows = rowsOf(activity, "VirtualPortfolioListFragment");
        assertEquals(1, rows.size());
        assertEquals("晨星丙", ((DiscoverData) rows.get(0)).getZhuheName());
    }

    @Test
    public void realRankingShowsThePortfoliosOfItsSnapshotWithPlaceAndReturn() throws Exception {
        // Type 1 opens the real rankings directly.
        PortfolioRankActivity activity = open(1, "10004");
        List<Object> rows = rowsOf(activity, "RealPortfolioListFragment");
        assertEquals(3, rows.size());
        assertEquals("蓝海甲", ((RPfDetailInfo) rows.get(0)).getZuheName());
        Fragment list = activity.getSupportFragmentManager().findFragmentByTag("RealPortfolioRankFragment")
                .getChildFragmentManager().findFragmentByTag("RealPortfolioListFragment");
        ListView listView = (ListView) list.getView().findViewById(R.id.portfolio_disc_listview);
        // Adapter positions include the list's header views, so the second data row is at header
        // count plus one.
        View second = listView.getAdapter().getView(listView.getHeaderViewsCount() + 1, null, listView);
        assertEquals("2", ((TextView) second.findViewById(R.id.pf_tv_rpf_rank_no)).getText().toString());
        // Each row shows its place and its return as a percentage with two decimals.
        assertEquals("98.60%", ((TextView) second.findViewById(R.id.pf_tv_rpf_rank_rate)).getText().toString());
    }

    @Test
    public void theTitleSwitchesFromSimulatedToRealRankings() throws Exception {
        PortfolioRankActivity activity = open(0, "10004");
        rowsOf(activity, "VirtualPortfolioListFragment");
        // Tapping the real header swaps the shown page: the simulated rank page is hidden and its
        // list is no longer read.
        activity.findViewById(R.id.pf_rank_header_real).performClick();
        List<Object> rows = rowsOf(activity, "RealPortfolioListFragment");
        assertEquals("蓝海甲", ((RPfDetailInfo) rows.get(0)).getZuheName());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("VirtualPortfolioRankFragment").isHidden());
        assertTrue(activity.findViewById(R.id.pf_rank_header_real).isSelected());
    }
}
