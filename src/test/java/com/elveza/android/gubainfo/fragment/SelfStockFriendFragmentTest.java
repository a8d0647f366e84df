/*
 * Reaches SelfStockFriendFragment through the real screens: HomeActivity opened on
 * NewsHomeFragment, a click on the fourth news column, and the community toolbar switched to index
 * 3, whose pager item is then taken. Under that page a guest gets RecommendFriendsListFragment in
 * fragContent, and a user with UID 1001 gets TheStockFriendOpinion. Both tests find the child's
 * GListView by a depth-first search of its view tree and poll it until rows arrive. openTab()
 * changes the static NewsColumnManager lock settings and the tests change AccountManager.user, and
 * reset() puts both back after each test.
 */
package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubalib.R;
import com.elveza.android.news.fragment.NewsCommunityFragment;
import com.elveza.android.news.fragment.NewsHomeFragment;
import com.elveza.android.news.helper.NewsColumnManager;
import com.elveza.android.ui.HToolbarView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The self-stock friends tab of the news home's 问答 community page (SelfStockFriendFragment,
 * loaded there by its class name): a guest sees the users the guba recommends and can follow one;
 * a logged-in user sees the posts of the users they follow, from the guba server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockFriendFragmentTest {

    @After
    public void reset() {
        AccountManager.user = new User();
        NewsColumnManager.lockCount = 5;
        NewsColumnManager.setLockedColumnsFromConfig(null);
    }

    /**
     * One polling step: sleep 50 ms, then run whatever is queued on the main looper.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    /** Opens the home's news tab, its 问答 column and the community's 4th tab; gives that tab's page. */
    private static SelfStockFriendFragment openTab() throws Exception {
        // The count is raised and re-applied before HomeActivity is built, so the columns the home
        // builds reflect it.
        NewsColumnManager.lockCount = 6;
        NewsColumnManager.setLockedColumnsFromConfig(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra(HomeActivity.EXTRA_PAGE, NewsHomeFragment.class.getName())).setup().get();
        ShadowLooper.idleMainLooper();
        // The news page is looked up by a tag equal to its class name, the same name passed as
        // EXTRA_PAGE.
        NewsHomeFragment news = (NewsHomeFragment) home.getSupportFragmentManager().findFragmentByTag(NewsHomeFragment.class.getName());
        LinearLayout columns = (LinearLayout) news.getView().findViewById(com.elveza.android.news.R.id.news_home_columns);
        // Child 3 is the fourth column; the click attaches its community fragment under the tag
        // "news_column_qa".
        columns.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        NewsCommunityFragment community = (NewsCommunityFragment) news.getChildFragmentManager().findFragmentByTag("news_column_qa");
        ViewPager pager = (ViewPager) community.getView().findViewById(com.elveza.android.news.R.id.container);
        ((HToolbarView) community.getView().findViewById(com.elveza.android.news.R.id.community_toolbar)).setSelectedIndex(3);
        // Lets the toolbar's selection reach the pager; the assert below confirms the pager moved
        // to item 3.
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getCurrentItem());
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        assertTrue("the self-stock friends page is loaded by its name", page instanceof SelfStockFriendFragment);
        return (SelfStockFriendFragment) page;
    }

    /**
     * Depth-first search in child order that returns the first GListView it meets, or null if the
     * tree has none.
     */
    private static ListView list(View view) {
        if (view instanceof GListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView waitForRows(Fragment child) throws InterruptedException {
        ListView list = null;
        // Keeps waiting while the list is not found, has no adapter, or has an empty adapter. The
        // search is repeated each round because the child's view may not exist yet.
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            idle();
            list = child.getView() == null ? null : list(child.getView());
        }
        // After the time runs out only a non-null list is asserted; its adapter may still be
        // empty.
        assertNotNull(list);
        return list;
    }

    @Test
    public void aGuestSeesTheRecommendedUsersAndFollowsOne() throws Exception {
        SelfStockFriendFragment page = openTab();
        Fragment child = page.getChildFragmentManager().findFragmentById(R.id.fragContent);
        assertTrue(child instanceof RecommendFriendsListFragment);
        ListView list = waitForRows(child);
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only UserInfo rows are counted, so other row types do not affect the count of two or
            // the order.
            if (adapter.getItem(i) instanceof UserInfo) {
                names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.txt_name)).getText().toString());
            }
        }
        assertEquals("the users marked recommend", 2, names.size());
        assertEquals("价值老股民", names.get(0));
        assertEquals("短线快手", names.get(1));

        // Header views come first in ListView positions, so the header count is the position of
        // the first data row; the cast below needs that row to be a UserInfo.
        int row = list.getHeaderViewsCount();
        View first = adapter.getView(row, null, list);
        TextView follow = (TextView) first.findViewById(R.id.follow);
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        // The same UserInfo object is read after the request finishes, to see its is_following
        // flag change.
        UserInfo user = (UserInfo) adapter.getItem(row);
        View again = null;
        // The row is rebuilt each round while item_loading stays visible, for up to about 5
        // seconds.
        for (int i = 0; i < 100 && (again == null || again.findViewById(R.id.item_loading).getVisibility() == View.VISIBLE); i++) {
            idle();
            again = adapter.getView(row, null, list);
        }
        assertTrue("the server took the follow", user.isIs_following());
        assertEquals(View.GONE, again.findViewById(R.id.item_loading).getVisibility());
        assertEquals("取消关注", ((TextView) again.findViewById(R.id.follow)).getText().toString());
    }

    @Test
    public void aLoggedInUserSeesThePostsOfTheUsersTheyFollow() throws Exception {
        // Set before openTab(), so the page picks TheStockFriendOpinion instead of the
        // recommendations.
        AccountManager.user.setUID("1001");
        SelfStockFriendFragment page = openTab();
        Fragment child = page.getChildFragmentManager().findFragmentById(R.id.fragContent);
        assertTrue(child instanceof TheStockFriendOpinion);
        ListView list = waitForRows(child);
        List<String> titles = new ArrayList<>();
        // waitForRows has already returned a list with rows; this loop waits until any of them is
        // a GInfoData post with a title.
        for (int wait = 0; wait < 100 && titles.isEmpty(); wait++) {
            idle();
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof GInfoData) {
                    titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.txt_title)).getText().toString());
                }
            }
        }
        // 1001 follows 1003 and 1002: their posts, newest first; not 1001's own nor 1004's
        assertEquals(3, titles.size());
        // Titles are compared by position, so the order of the posts is part of what is checked.
        assertEquals("年报预期", titles.get(0));
        assertEquals("白酒旺季来了", titles.get(1));
        assertEquals("今天放量了", titles.get(2));
    }
}
