/*
 * Each test hands a list fragment to load. load builds a StockHomeActivity for bar 600000 as the
 * list's host, wires the list with setDataListInstance and doRefreshAll, and waits until the
 * shared listener has recorded status 0. It then collects the titles of the adapter's GInfoData
 * rows. The fragment is never added to a fragment manager; only its adapter is read. The tests
 * compare row order for the plain, hot, post and hot-post kinds across bars 600000, 600519 and
 * 000001. They also check counts, the bottom-refresh flag and that a non-post cannot be added.
 */
package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.gubainfo.activity.StockHomeActivity;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.pullablelist.DataCompletedListener;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The post lists a bar's home lays out itself (EastMoneyListFragment and its hot, post and hot-post
 * kinds), set up as the bar's channel page sets them up: setDataListInstance with the bar's home
 * activity, the list type and the bar code, then doRefreshAll; the posts come from the guba
 * server's stand-in, and the listener hears 0 when they are in.
 */
@RunWith(RobolectricTestRunner.class)
public class EastMoneyListFragmentTest {

    /**
     * Every status the listener hears, in arrival order. JUnit makes a new instance per test, so
     * the list starts empty for each test.
     */
    private final List<Integer> codes = new ArrayList<Integer>();

    /**
     * The same listener is handed to every list that load sets up, so its statuses all land in
     * codes.
     */
    private final DataCompletedListener listener = new DataCompletedListener() {
        @Override
        public void onMoreDataLoadComplete(int status) {
            codes.add(status);
        }
    };

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /** The home of bar 600000, as the bar's extras open it. */
    private static Activity barHome() {
        // The host is always bar 600000, even when load asks for 600519 or 000001. The rows follow
        // the code given to setDataListInstance.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockHomeActivity.class)
                .putExtra("stockbar_code", "600000").putExtra("stockbar_name", "浦发银行");
        ActivityController<StockHomeActivity> controller = Robolectric.buildActivity(StockHomeActivity.class, intent);
        // The theme is set on the unstarted activity so that setup() runs onCreate and inflates
        // the layout under it.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** Sets the list up for the bar as the channel page does and gives the titles it then has. */
    private List<String> load(EastMoneyListFragment list, String code) throws InterruptedException {
        Activity home = barHome();
        // Passes 0 as the type argument. GubaPostListFragment still reports type 1 afterwards, so
        // a subclass may keep its own type.
        list.setDataListInstance(home, 0, code, listener);
        list.doRefreshAll();
        // Polls up to 100 × 50 ms for status 0. The assert that follows fails the test if it never
        // arrives.
        for (int i = 0; i < 100 && !codes.contains(0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the listener hears that the data is in", codes.contains(0));
        List<String> titles = new ArrayList<String>();
        BaseAdapter rows = list.getListAdapter();
        // Tolerates a null adapter and skips any item that is not a GInfoData.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof GInfoData) {
                // Builds each row with no convertView and no parent, only to read its title.
                View row = rows.getView(i, null, null);
                titles.add(((TextView) row.findViewById(R.id.txt_title)).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void theBarsPostsComeNewestFirst() throws Exception {
        EastMoneyListFragment list = new EastMoneyListFragment();
        assertEquals(Arrays.asList("新手请教一下", "今天放量了", "银行股估值太低了"), load(list, "600000"));
        // The total count matches the three posts, and no bottom refresh is in progress after the
        // load.
        assertEquals(3, list.getmAllCount());
        assertFalse(list.isBottomRefresh());
    }

    @Test
    public void theHotListComesMostReadFirst() throws Exception {
        assertEquals(Arrays.asList("银行股估值太低了", "今天放量了", "新手请教一下"), load(new EastMoneyHotListFragment(), "600000"));
    }

    @Test
    public void thePostListOfTheChannelPage() throws Exception {
        GubaPostListFragment list = new GubaPostListFragment();
        // Bar 600519 has two posts, newest first. The type reads 1 even though load passed 0.
        assertEquals(Arrays.asList("年报预期", "白酒旺季来了"), load(list, "600519"));
        assertEquals(1, list.getListType());
    }

    @Test
    public void theHotPostListOfTheChannelPage() throws Exception {
        assertEquals(Arrays.asList("白酒旺季来了", "年报预期"), load(new GubaPostHotListFragment(), "600519"));
    }

    @Test
    public void aBarWithoutPostsCountsNone() throws Exception {
        EastMoneyListFragment list = new EastMoneyListFragment();
        // A bar with no posts still completes with status 0, because load asserts it. It yields no
        // titles, an all-count of 0 and a top index of 0.
        assertEquals(new ArrayList<String>(), load(list, "000001"));
        assertEquals(0, list.getmAllCount());
        assertEquals(0, list.getLastTopIndexArticle());
    }

    @Test
    public void onlyPostsCanBeAddedToTheList() throws Exception {
        EastMoneyListFragment list = new EastMoneyListFragment();
        load(list, "600519");
        // Adding a String leaves the adapter at its two 600519 posts.
        list.addData2Index("not a post");
        assertEquals(2, list.getListAdapter().getCount());
    }
}
