/*
 * The fragment is hosted in a plain AppCompatActivity and added with commitNow. Its list adapter's
 * private attachedViews map, keyed by list position, is then read through reflection. Because the
 * map is live, the test can poll it: first until two modules are attached, then, after a close
 * tap, until one is left. The test reads posts and modules through createAdapter() several times
 * and expects each call to return the adapter that the list uses.
 */
package com.elveza.android.fund.fundbar.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The fund bar's find page (no file of the app adds it; the test shows it on the featured posts'
 * list): after the first page of posts it asks for the page's modules (FundBarStub,
 * fund/fundbar-findmodules.txt) and puts each at its place; a module of users all followed is
 * left out, and closing a module takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarFindFragmentTest {

    @Test
    public void theModulesSitAmongThePostsAndCloseOnTap() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme has to be set before setup, because AppCompat views inflated during create
        // need an AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        FundBarFindFragment find = new FundBarFindFragment();
        find.setCategoryId("CommunityFindFeaturedList");
        // commitNow runs the transaction at once, so the fragment's view exists and its first load
        // has started before polling.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, find).commitNow();
        Map<Integer, View> modules = modules(find);
        // Polls for up to 200 × 50 ms = 10 s. Idling the main looper each round delivers results
        // that were loaded off the main thread, and the loop stops as soon as two modules are
        // attached.
        for (int i = 0; i < 200 && modules.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> posts = new ArrayList<String>();
        for (FundBarListBean bean : find.createAdapter().getItems()) {
            posts.add(bean.getPostId());
        }
        // Only the posts that the loaded list holds, as its beans report them, in list order.
        assertEquals("[90010001, 90010004]", posts.toString());
        assertEquals("{1=推荐基金吧, 3=推荐话题}", titles(modules));

        // The static lastClickTime of CommonUtils is zeroed through reflection before the tap, so
        // a click time stored by earlier code does not carry over into this click.
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        modules.get(3).findViewById(R.id.close).performClick();
        // Waits up to 10 s for the closed module at position 3 to leave the map.
        for (int i = 0; i < 200 && modules.size() > 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("{1=推荐基金吧}", titles(modules));
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, View> modules(FundBarFindFragment find) throws Exception {
        Field field = find.createAdapter().getClass().getDeclaredField("attachedViews");
        field.setAccessible(true);
        return (Map<Integer, View>) field.get(find.createAdapter());
    }

    /**
     * A TreeMap orders the entries by position, so the string is stable, e.g. "{1=推荐基金吧, 3=推荐话题}".
     */
    private static String titles(Map<Integer, View> modules) {
        Map<Integer, String> titles = new TreeMap<Integer, String>();
        for (Map.Entry<Integer, View> entry : modules.entrySet()) {
            titles.put(entry.getKey(), ((TextView) entry.getValue().findViewById(R.id.title)).getText().toString());
        }
        return titles.toString();
    }
}
