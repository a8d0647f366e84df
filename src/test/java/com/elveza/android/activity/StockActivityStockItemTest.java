/*
 * Opens StockActivity for an A share under Robolectric with native graphics and drives its
 * StockItem's bottom tab bar. The first test reads the tab labels and waits for the first tab's
 * posts to render. It then taps a tab with synthetic touch events and checks which bottom fragment
 * shows and which is hidden. The second test pages the ViewPager to the next stock of a
 * NearStockManager while a refresh of the first stock's posts is pending. Each wait goes through
 * awaitText, which idles the main looper between sleeps because the answers are delivered there.
 * @Before must redirect the quote servers first.
 */
package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.gubainfo.fragment.Guba4EastmoneyFragment;
import com.elveza.android.gubainfo.fragment.StockHomeListFragment;
import com.elveza.android.news.fragment.StockItemNoticeListFragment;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.StockItem;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stock page (StockItem under the pager of StockActivity): an A share gets the bottom tabs of
 * its kind, the first (股吧) shows the stock's bar posts from the guba stand-in, and a tap on 公告
 * shows the stock's announcements from the news stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockActivityStockItemTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    /** Idles until the fragment's view holds a view with the text, or fails. */
    private static View awaitText(StockItemBaseFragment fragment, int id, String text) throws Exception {
        // Tries 200 times, 50 ms apart, so about ten seconds plus the time of each idle before
        // giving up.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            View root = fragment.getView();
            // The fragment has no view until it is created, so a null root just means another try.
            if (root != null) {
                View list = root.findViewById(id);
                // Returns the view found by id rather than the view holding the text, so callers
                // can count its children.
                if (list != null && hasText(list, text)) {
                    return list;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no \"" + text + "\" in " + fragment);
    }

    private static boolean hasText(View list, String text) {
        // A RecyclerView has no row children until it is laid out. Measuring it exactly at 480 by
        // 4000 and laying it out there binds enough rows for findViewsWithText to see their text.
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 4000);
        }
        ArrayList<View> out = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches a view whose text contains the string, ignoring case,
        // anywhere under the given view.
        list.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return !out.isEmpty();
    }

    /** Scrolls the page down to its bottom tabs, as a finger would, and taps the tab. */
    private static void tap(StockItem item, IndexBar bar, int index) {
        // The tabs sit below the chart, so the page is scrolled until the bar's top is at the top.
        // Idling lets the scroll take effect before the bar's location is read.
        item.scrollTo(0, bar.getTop());
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        // x is the centre of the index-th of equal-width buttons. For example, six buttons on a
        // 480-wide bar with index 3 give at[0] + 480 × 3.5 / 6 = at[0] + 280; y is the bar's
        // vertical middle.
        float x = at[0] + bar.getWidth() * (index + 0.5f) / bar.getButtonCount();
        float y = at[1] + bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 10 ms later at the same point make a tap; the idle afterwards runs the
        // tab switch.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anAShareShowsItsBarPostsAndTheTappedTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class);
        intent.putExtra("stock", new Stock("SH600000", "浦发银行"));
        StockActivity page = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        // Idling after setup lets the StockItem finish building its tab bar and first bottom
        // fragment before they are read.
        ShadowLooper.idleMainLooper();
        StockItem item = page.getStockItem();
        IndexBar bar = item.getIndexBar();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < bar.getButtonCount(); i++) {
            labels.add(bar.getButtonText(i));
        }
        // These six labels are an A share's bottom tabs; index 3, 公告, is the tab tapped below.
        assertEquals(Arrays.asList("股吧", "盘口", "新闻", "公告", "研报", "资料"), labels);
        assertEquals("SH600000", item.getStockChartGroupFragment().getStock().getStockCodeWithMarket());

        StockItemBaseFragment shown = item.getCurrentBottomFragment();
        assertTrue(String.valueOf(shown), shown instanceof Guba4EastmoneyFragment);
        LinearLayout posts = (LinearLayout) awaitText(shown, com.elveza.android.gubalib.R.id.ll_root, "新手请教一下");
        // Three children in the posts container: one per post in the answer.
        assertEquals(3, posts.getChildCount());

        tap(item, bar, 3);
        shown = item.getCurrentBottomFragment();
        assertTrue(String.valueOf(shown), shown instanceof StockItemNoticeListFragment);
        RecyclerView notices = (RecyclerView) awaitText(shown, com.elveza.android.news.R.id.news_self_list,
                "浦发银行关于召开临时股东大会的通知");
        assertEquals(1, notices.getAdapter().getItemCount());
        // After the tap, the first tab's fragment is still in the fragment manager under
        // fnameSTOCK_BAR, only hidden. Switching tabs hides the old fragment rather than removing
        // it.
        Fragment guba = page.getSupportFragmentManager().findFragmentByTag("fnameSTOCK_BAR");
        assertTrue(guba.isHidden());
    }

    /** Swiping on before the bar's posts came: the tab shows the next stock's posts, the late answer is dropped. */
    @Test
    public void swipingOnBeforeTheBarPostsCameShowsTheNextStocksPosts() throws Exception {
        // Two stocks give the pager a second page, SH600519, to swipe to.
        NearStockManager near = NearStockManager.newInstance();
        near.add("SH600000", "浦发银行");
        near.add("SH600519", "贵州茅台");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class);
        intent.putExtra("stock", new Stock("SH600000", "浦发银行"));
        intent.putExtra("KEY_NEAR_STOCK_MANAGER", near);
        StockActivity page = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        StockItemBaseFragment guba = page.getStockItem().getCurrentBottomFragment();
        // The first stock's posts have arrived before the refresh, so any late answer belongs to
        // the refresh alone.
        awaitText(guba, com.elveza.android.gubalib.R.id.ll_root, "新手请教一下");
        // the first stock's bar is refreshed and the page swiped on before its answer is shown
        ((StockHomeListFragment) guba.getChildFragmentManager().getFragments().get(0)).doRefresh();
        page.getViewPager().setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // getStockItem is read again after paging and is expected to give the second stock's page
        // and its bar tab.
        StockItemBaseFragment shown = page.getStockItem().getCurrentBottomFragment();
        LinearLayout posts = (LinearLayout) awaitText(shown, com.elveza.android.gubalib.R.id.ll_root, "白酒旺季来了");
        // The second stock's answer holds two posts.
        assertEquals(2, posts.getChildCount());
        // The first stock's post text must not appear in the new tab, as it would if the refresh's
        // late answer were shown there.
        assertTrue(!hasText(shown.getView(), "新手请教一下"));
    }
}
