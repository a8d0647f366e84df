/*
 * Hosts StockPickGroupFragment in a plain FragmentActivity through open, which sets the arguments
 * before adding the fragment and then idles the main looper so the ViewPager creates its child
 * pages. page finds a child StockPickFragment by the byte stored under "type" in its arguments.
 * awaitRows polls until the list has its rows laid out, and text reads one view inside a row.
 * Every call to open builds a new activity, so the tests share no screen state.
 */
package com.elveza.android.stockpick.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stock-pick group page (no file of the program hosts it; hosted here as a screen would host
 * it): one StockPickFragment per market tab, each listing its topics, groups and functions from the
 * stand-in's stockpick/menu.txt; the tab given in the arguments opens first, and an index out of
 * range opens the first.
 */
@RunWith(RobolectricTestRunner.class)
public class StockPickGroupFragmentTest {

    @Before
    public void init() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theHsTabListsTheMarketsTopicsGroupsAndFunctions() throws Exception {
        StockPickGroupFragment group = open(null);
        StockPickFragment page = page(group, 0);
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.rv_stock_pick);
        // The nine rows mix kinds. Topic rows carry tv_topic, header rows are themselves a
        // TextView, and function rows carry tv_function_name, so each read goes through the view
        // that its row kind has.
        awaitRows(list, 9);
        assertEquals("【热点】新能源车板块午后走强", text(list, 0, R.id.tv_topic));
        assertEquals("热门选股", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        assertEquals("涨停专题", text(list, 2, R.id.tv_function_name));
        assertEquals("特色选股", ((TextView) list.findViewHolderForAdapterPosition(6).itemView).getText().toString());
        // the first-use dot of 盘口异动 shows until it is tapped
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.v_red_dot).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.v_red_dot).getVisibility());

        // a function opens its link (主题投资: the app's stock-pick link)
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Idling runs anything the click posted before the started Intent is read. The Intent is
        // looked up on the application's shadow, not the host activity's.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        // Only the start of the data string, its scheme and host, is checked.
        assertTrue(opened.getDataString().startsWith("dfcft://stockpickhk"));
    }

    @Test
    public void theTabOfTheArgumentsOpensAndAnIndexOutOfRangeOpensTheFirst() throws Exception {
        Bundle hk = new Bundle();
        // The tab index goes in as a byte under view_tab_index. The child pages carry their own
        // position as a byte under "type", which page compares against.
        hk.putByte("view_tab_index", (byte) 1);
        StockPickGroupFragment group = open(hk);
        assertEquals(1, ((ViewPager) group.getView().findViewById(R.id.vp)).getCurrentItem());
        RecyclerView list = (RecyclerView) page(group, 1).getView().findViewById(R.id.rv_stock_pick);
        awaitRows(list, 4);
        assertEquals("港股选股", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        assertEquals("窝轮筛选", text(list, 1, R.id.tv_function_name));
        // selectTab reports through its return value whether it took the index: 2 is refused,
        // while 0 is accepted and moves the pager back to the first tab.
        assertFalse(group.selectTab(2));
        assertTrue(group.selectTab(0));
        assertEquals(0, ((ViewPager) group.getView().findViewById(R.id.vp)).getCurrentItem());

        Bundle wrong = new Bundle();
        wrong.putByte("view_tab_index", (byte) 5);
        // Index 5 is out of range, so the new group opens on tab 0 instead of failing.
        assertEquals(0, ((ViewPager) open(wrong).getView().findViewById(R.id.vp)).getCurrentItem());
    }

    private static StockPickGroupFragment open(Bundle args) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockPickGroupFragment fragment = new StockPickGroupFragment();
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // commitNow attaches the group synchronously, but work it posts, such as creating the
        // pager's child pages, runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static StockPickFragment page(StockPickGroupFragment group, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : group.getChildFragmentManager().getFragments()) {
            // A page's type byte equals its tab position, so position 0 finds the HS page and 1
            // the Hong Kong one.
            if (f instanceof StockPickFragment && ((StockPickFragment) f).getArguments().getByte("type") == position) {
                return (StockPickFragment) f;
            }
        }
        // A missing page fails the test and names the position that was asked for.
        throw new AssertionError("no page " + position);
    }

    private static void awaitRows(RecyclerView list, int rows) throws InterruptedException {
        // Up to 250 passes of 20 ms. Each pass measures the list at exactly 1080 by 1920 and lays
        // it out, because holders, including the last one this check waits for, exist only after
        // layout.
        for (int i = 0; i < 250 && (list.getAdapter().getItemCount() < rows || list.findViewHolderForAdapterPosition(rows - 1) == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        // The count must be exact, so extra rows fail the test as well.
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
