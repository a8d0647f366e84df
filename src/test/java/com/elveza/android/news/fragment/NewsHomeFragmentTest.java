/*
 * Walks the home's news tab end to end. It waits for the self stock manager, adds two stocks and
 * clicks the news tab. It then checks the headline list, the self column and the 7x24 column in
 * turn, each through clicks and the detail intents they start. Data arrives asynchronously, so
 * each list is polled: the looper is idled every 50 ms for at most 100 tries, about five seconds,
 * before the count is asserted. The second test checks that NewsHomeFragment keeps its chosen
 * column across a detach and attach.
 */
package com.elveza.android.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.news.R;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The news tab of the home: its column row and the headline column's news from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsHomeFragmentTest {

    @Test
    public void theNewsTabListsTheHeadlinesAndOpensOne() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // the (anonymous) user's self stocks, once the app's start has loaded them, and two added
        for (int waited = 0; waited < 100 && !SelfStockManager.getInstance().isInitSuccess(); waited++) {
            // The loop gives up after 100 tries without failing on its own; the asserts that
            // follow are what fail if the manager never initialises.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Both adds must report success; the self column's counts further down are the items of
        // these two stocks.
        assertTrue(SelfStockManager.getInstance().addStockByCode("SH600000", "浦发银行", false));
        assertTrue(SelfStockManager.getInstance().addStockByCode("SZ000001", "平安银行", false));
        android.widget.RadioGroup tabs = (android.widget.RadioGroup) home.findViewById(com.elveza.android.berlin.R.id.home_tab_bar);
        // The news tab is found by comparing each tab's label with the home_tab_news string, so
        // the test does not depend on the tab order.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (home.getString(com.elveza.android.berlin.R.string.home_tab_news).equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        Fragment page = home.getSupportFragmentManager().findFragmentByTag(NewsHomeFragment.class.getName());
        assertNotNull("the news tab shows the news home", page);

        LinearLayout columns = (LinearLayout) page.getView().findViewById(R.id.news_home_columns);
        assertTrue(columns.getChildCount() >= 1);
        assertEquals("要闻", ((TextView) columns.getChildAt(0)).getText().toString());
        // The first column is the selected one when the news home first shows.
        assertTrue(columns.getChildAt(0).isSelected());

        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) page.getView().findViewById(R.id.news_list);
        // Waits for at least three rows; the assert below then requires exactly three.
        for (int waited = 0; waited < 100 && list.getAdapter().getItemCount() < 3; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // the b101 headline column of the stand-in, in its order
        assertEquals(3, list.getAdapter().getItemCount());
        // news_list_state is hidden once rows are loaded.
        assertEquals(View.GONE, page.getView().findViewById(R.id.news_list_state).getVisibility());
        // A RecyclerView creates row views only during layout, so it is measured and laid out at a
        // fixed 480 by 4000 px before getChildAt is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        assertEquals("国务院常务会议部署稳就业举措", ((TextView) list.getChildAt(0).findViewById(R.id.news_title)).getText().toString());

        // Clicking the second row starts the detail activity with that row's news_id, H0002.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("H0002", detail.getStringExtra("news_id"));

        // the self column: the news of the self stocks, all kinds first
        assertEquals("自选", ((TextView) columns.getChildAt(1)).getText().toString());
        columns.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // The self column's page is tagged news_column_999, 999 being its column id, the same id
        // passed to getColumnIndexById below.
        Fragment self = page.getChildFragmentManager().findFragmentByTag("news_column_999");
        assertTrue(self instanceof TabSelfNewsGroupFragment);
        // selfList waits for the all-kinds child list to reach five rows.
        assertEquals(5, selfList(self, "mTabSelfNewsFragmentForAll", 5).getAdapter().getItemCount());
        // a link to the self notices picks the column and its announcements tab
        ((NewsHomeFragment) page).selectColumn(com.elveza.android.news.helper.NewsColumnManager.getColumnIndexById("999"), 2);
        // selectColumn was given the self column's index and tab index 2; after one idle the
        // notices tab is selected and its own child list fills.
        ShadowLooper.idleMainLooper();
        assertTrue(self.getView().findViewById(R.id.notice_tv).isSelected());
        assertEquals(2, selfList(self, "mTabSelfNewsFragmentForNotice", 2).getAdapter().getItemCount());

        // the 7x24 column: its own running news, in a page of its own
        assertEquals("7x24", ((TextView) columns.getChildAt(2)).getText().toString());
        columns.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        // getCurrentColumn reports 2 after the click, the position of the 7x24 column.
        assertEquals(2, ((NewsHomeFragment) page).getCurrentColumn());
        Fragment live = page.getChildFragmentManager().findFragmentByTag("news_column_zhibo");
        assertTrue(live instanceof Tab7X24GroupFragment);
        android.support.v7.widget.RecyclerView liveList = (android.support.v7.widget.RecyclerView) live.getView().findViewById(R.id.news_self_list);
        for (int waited = 0; waited < 100 && liveList.getAdapter().getItemCount() < 2; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, liveList.getAdapter().getItemCount());
        liveList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        liveList.layout(0, 0, 480, 4000);
        // its time, then its digest
        assertEquals("11:30   午盘", ((com.elveza.android.news.ui.NewsFoldedTextView) liveList.getChildAt(0).findViewById(R.id.tv_title)).getText());
        // The first 7x24 row opens the detail with news_id Z0001.
        liveList.getChildAt(0).performClick();
        Intent liveDetail = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), liveDetail.getComponent().getClassName());
        assertEquals("Z0001", liveDetail.getStringExtra("news_id"));
    }

    @Test
    public void theChosenColumnStaysWhenTheViewIsMadeAgain() {
        // A plain FragmentActivity hosts the fragment directly, without the home activity.
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        NewsHomeFragment page = new NewsHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ((LinearLayout) page.getView().findViewById(R.id.news_home_columns)).getChildAt(1).performClick();
        // Detach then attach destroys and recreates the fragment's view while the instance stays,
        // so the chosen column has to survive the view being remade.
        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(1, page.getCurrentColumn());
        // The newly made column view at index 1 is selected again, not only the stored index.
        assertTrue(((LinearLayout) page.getView().findViewById(R.id.news_home_columns)).getChildAt(1).isSelected());
    }

    /**
     * Finds the self group's child list by tag and polls until it has the expected rows or 100
     * tries pass. It does not lay the list out, since callers only read the count.
     */
    private static android.support.v7.widget.RecyclerView selfList(Fragment group, String tag, int expected) throws Exception {
        Fragment list = group.getChildFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, list);
        android.support.v7.widget.RecyclerView view = (android.support.v7.widget.RecyclerView) list.getView().findViewById(R.id.news_self_list);
        for (int waited = 0; waited < 100 && view.getAdapter().getItemCount() < expected; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return view;
    }
}
