/*
 * Gets the news plugin from NewsTabFactory through ModuleFacade and drives it only with handleUrl
 * and dfcft links. A Host callback records each showPlugin call and adds the plugin's fragment to
 * a bare activity. Links are expected to be refused until a host is set. After that, each news
 * link shows the plugin and moves NewsHomeFragment's current column. The tests poll until that
 * column's RecyclerView fills from the stub server. Both tests first reset NewsColumnManager's
 * static locked columns.
 */
package com.elveza.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.news.fragment.NewsHomeFragment;
import com.elveza.android.news.fragment.Tab7X24GroupFragment;
import com.elveza.android.news.fragments.NewsTabFactory;
import com.elveza.android.news.helper.NewsColumnManager;
import com.elveza.plugin.Plugin;
import com.elveza.plugin.PluginCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The news container plugin that NewsModule's tab factory hands out (getStatusProvider): the news
 * links it takes bring the news home forward on the asked column.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPageProviderTest {

    /** A host as the plugin expects one: showing a plugin puts its fragment on screen. */
    static class Host implements PluginCallback {
        /**
         * Each Host builds its own new activity, so fragments from one test never land in
         * another's.
         */
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<Plugin> shown = new ArrayList<Plugin>();

        @Override
        public void onPluginAttached(Plugin plugin) {
        }

        @Override
        public void showPlugin(Plugin plugin) {
            // Recorded before any adding, so the count includes calls made while the fragment is
            // already shown.
            shown.add(plugin);
            Fragment fragment = plugin.getFragment();
            // A later link reuses the same fragment, and FragmentManager throws if a fragment that
            // is already added is added again.
            if (!fragment.isAdded()) {
                activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            }
        }
    }

    @Test
    public void theLiveLinkShowsTheNewsHomeOnThe7x24ColumnWithTheStandInsNews() throws Exception {
        // the default locked columns (要闻, 自选, 7x24, 财富号, 推荐), whatever an earlier test set
        NewsColumnManager.lockCount = 5;
        NewsColumnManager.setLockedColumnsFromConfig(null);
        Plugin plugin = ModuleFacade.getService(NewsTabFactory.class).getStatusProvider();
        assertTrue(plugin instanceof NewsPageProvider);
        assertFalse("no host yet: the link is left to others", plugin.handleUrl("dfcft://newsinfolive"));

        Host host = new Host();
        plugin.setCallback(host);
        // Empty links and non-news links must return false and show nothing, even with a host.
        assertFalse(plugin.handleUrl(""));
        assertFalse("not a news link", plugin.handleUrl("dfcft://trade"));
        assertTrue(host.shown.isEmpty());

        assertTrue(plugin.handleUrl("dfcft://newsinfolive"));
        // Runs whatever the link posted to the main thread before the column is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, host.shown.size());
        assertSame(plugin, host.shown.get(0));
        NewsHomeFragment home = (NewsHomeFragment) plugin.getFragment();
        // Zero-based index into the locked columns: 要闻 0, 自选 1, 7x24 2.
        assertEquals("the 7x24 column is the third locked one", 2, home.getCurrentColumn());
        // Column pages are child fragments tagged news_column_ plus a key; zhibo is the 7x24 page.
        Fragment live = home.getChildFragmentManager().findFragmentByTag("news_column_zhibo");
        assertTrue(live instanceof Tab7X24GroupFragment);
        RecyclerView list = (RecyclerView) live.getView().findViewById(R.id.news_self_list);
        // Up to 100 × 50 ms for the server's two items, idling the looper each time so callbacks
        // posted to the main thread are delivered.
        for (int waited = 0; waited < 100 && list.getAdapter().getItemCount() < 2; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getItemCount());

        // the headline link goes back to the first column, on the same fragment
        assertTrue(plugin.handleUrl("dfcft://newsinfomajor?from=home"));
        ShadowLooper.idleMainLooper();
        // Same instance: the link switches columns on the existing home rather than building a new
        // one.
        assertSame(home, plugin.getFragment());
        assertEquals(0, home.getCurrentColumn());
        // The first column's page must actually be visible, not just selected by index.
        assertEquals(View.VISIBLE, home.getChildFragmentManager().findFragmentByTag("news_column_ywjh").getView().getVisibility());

        // a column this build has no page for leaves the shown column as it is
        assertTrue(plugin.handleUrl("dfcft://newsqa"));
        ShadowLooper.idleMainLooper();
        // handleUrl still returned true, so true means the link was taken, not that the column
        // changed.
        assertEquals(0, home.getCurrentColumn());
    }
    @Test
    public void theStockNewsLinkShowsTheUsersHeadlineColumnOfThatCode() throws Exception {
        // the user's columns: the default five, then 个股 (b415) and 大盘分析 (b407)
        NewsColumnManager.lockCount = 5;
        NewsColumnManager.setLockedColumnsFromConfig(null);
        // With lockCount 5 the shown columns become the first three defaults followed by these two
        // names, dropping 财富号 and 推荐.
        NewsColumnManager.restoreLockedColumns(new String[]{"个股", "大盘分析"});
        try {
            Plugin plugin = ModuleFacade.getService(NewsTabFactory.class).getStatusProvider();
            Host host = new Host();
            plugin.setCallback(host);
            // The ggdj link must select the 个股 column, index 3 in that list.
            assertTrue(plugin.handleUrl("dfcft://newsinfoggdj"));
            ShadowLooper.idleMainLooper();
            NewsHomeFragment home = (NewsHomeFragment) plugin.getFragment();
            // shown: 要闻, 自选, 7x24, 个股, 大盘分析
            assertEquals(3, home.getCurrentColumn());
            Fragment page = home.getChildFragmentManager().findFragmentByTag("news_column_ggdj");
            assertTrue(page instanceof com.elveza.android.news.fragment.TabHeadlinesFragment);
            RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.news_list);
            for (int waited = 0; waited < 100 && list.getAdapter().getItemCount() < 2; waited++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("the stand-in's b415 news", 2, list.getAdapter().getItemCount());

            assertTrue(plugin.handleUrl("dfcft://newsinfodpfx"));
            ShadowLooper.idleMainLooper();
            // dpfx selects 大盘分析, the fifth column, on the same home fragment.
            assertEquals(4, home.getCurrentColumn());
        } finally {
            // Restores the default columns even on failure, so this test's column list does not
            // leak into others.
            NewsColumnManager.setLockedColumnsFromConfig(null);
        }
    }
}
