/*
 * Opens a bar's home screen by a deep link and by extras, then reads what it shows once its
 * background loads land. The static helpers are package-visible and reused by other tests. idle
 * sleeps and drains the main looper, shownList finds the visible GListView among the hidden tab
 * lists, titles collects post titles within 20 seconds, waitForText polls one text view, and open
 * builds the activity with an AppCompat theme. The tests cover the posts of a linked bar, the
 * empty state of a bar without posts, a launch with no bar, and the followers on the friends tab.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar's home (StockHomeActivity), opened as the program opens it: by the theme-bar link, and with
 * the bar's extras; its head and its posts come from the guba server's stand-in. (The route from
 * the guba module's hot bars is StockHomeFromHotBarsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class StockHomeActivityTest {

    static void idle() throws InterruptedException {
        // The 50 ms sleep gives background threads time to post their results, and the looper
        // drain then runs whatever they posted.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    /** The list shown now (the other tab's list is hidden). */
    static GListView shownList(View view) {
        // The search runs depth first through the view tree. isShown is false when the view or any
        // ancestor is not visible, so a hidden tab's list is passed over; the first visible
        // GListView is returned, or null.
        if (view instanceof GListView && view.isShown()) {
            return (GListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GListView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The titles of the post rows the shown list draws, once it has rows (or the wait ran out). */
    static List<String> titles(Activity activity) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        // Polls until at least one title is read or 20 seconds pass, so an empty result means the
        // wait ran out.
        while (titles.isEmpty() && System.currentTimeMillis() < end) {
            idle();
            ListView list = shownList(activity.getWindow().getDecorView());
            ListAdapter adapter = list == null ? null : list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Only GInfoData items are post rows; any other items the adapter holds are
                // skipped.
                if (adapter.getItem(i) instanceof GInfoData) {
                    View row = adapter.getView(i, null, list);
                    titles.add(((TextView) row.findViewById(R.id.txt_title)).getText().toString());
                }
            }
        }
        return titles;
    }

    static String waitForText(Activity activity, int id, String part) throws InterruptedException {
        TextView view = (TextView) activity.findViewById(id);
        // Runs up to 100 idle rounds until the text contains part. The text is returned either
        // way, so the caller's assertion reports what was actually there.
        for (int i = 0; i < 100 && !view.getText().toString().contains(part); i++) {
            idle();
        }
        return view.getText().toString();
    }

    /** The bar's home as the activity the intent names starts (the theme its manifest entry gives it). */
    static StockHomeActivity open(Intent intent) {
        ActivityController<StockHomeActivity> controller = Robolectric.buildActivity(StockHomeActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void theThemeBarLinkOpensThatBar() throws Exception {
        // The link carries the stock code and the URL-encoded name as query parameters, and
        // setClass sends it straight to StockHomeActivity.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("dfcft://gubathemebar?stockcode=600519&stockname=" + Uri.encode("贵州茅台")));
        link.setClass(org.robolectric.RuntimeEnvironment.getApplication(), StockHomeActivity.class);
        StockHomeActivity bar = open(link);
        List<String> titles = titles(bar);
        assertEquals(2, titles.size());
        assertEquals("年报预期", titles.get(0));
        assertEquals("白酒旺季来了", titles.get(1));
    }

    @Test
    public void aBarWithoutPostsSaysSo() throws Exception {
        Intent extras = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StockHomeActivity.class)
                .putExtra("stockbar_code", "000001").putExtra("stockbar_name", "平安银行");
        StockHomeActivity bar = open(extras);
        ErrorLayout error = null;
        // The error view is looked up again each round, and the loop stops once it is visible.
        for (int i = 0; i < 100 && (error == null || error.getVisibility() != View.VISIBLE); i++) {
            idle();
            error = (ErrorLayout) bar.findViewById(R.id.view_error);
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("0", waitForText(bar, R.id.txt_tiezi_count, "0"));
    }

    @Test
    public void aLaunchWithoutABarClosesTheScreen() {
        Intent nothing = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StockHomeActivity.class);
        ActivityController<StockHomeActivity> controller = Robolectric.buildActivity(StockHomeActivity.class, nothing);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // Only create() runs, and the screen must already be finishing when it returns, since the
        // intent has neither link nor bar extras.
        StockHomeActivity bar = controller.create().get();
        assertTrue(bar.isFinishing());
    }

    @Test
    public void theFriendsTabListsTheBarsFollowers() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("dfcft://gubathemebar?stockcode=600519&stockname=" + Uri.encode("贵州茅台")));
        link.setClass(org.robolectric.RuntimeEnvironment.getApplication(), StockHomeActivity.class);
        StockHomeActivity bar = open(link);
        // titles waits for the posts tab to load before the switch to tab index 2.
        titles(bar);
        ((com.elveza.android.gubainfo.ui.GubaTabBar) bar.findViewById(R.id.guba_tab_bar)).setItemClicked(2);
        List<String> names = new ArrayList<>();
        for (int wait = 0; wait < 200 && names.isEmpty(); wait++) {
            idle();
            // The tree is searched again each round, because the friends list may not exist yet or
            // may not have its adapter.
            ListView list = friends(bar.getWindow().getDecorView());
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.stock_friend_title)).getText().toString());
            }
        }
        assertEquals(java.util.Arrays.asList("茅台信徒"), names);
    }

    /** The shown list of the friends tab, once it has its adapter. */
    private static ListView friends(View view) {
        // Matches only a visible ListView whose adapter is the stock friend adapter, so the post
        // lists are skipped. Children are searched depth first, and the result is null when none
        // qualifies.
        if (view instanceof ListView && view.isShown()
                && ((ListView) view).getAdapter() instanceof com.elveza.android.gubainfo.adapter.EastMoneyStockFriendAdapter) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = friends(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
