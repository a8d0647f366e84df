/*
 * Checks the feature manager screen against a fixed home configuration. setUp writes a
 * three-function icon config into AllAppConfig.indexConfig and saves f1 and f2 as the home's
 * functions, then each test drives FeatureManagerActivity and reads the stored home order back
 * through homeIds(). Changes made in edit mode reach HomeConfigManager only when the title bar
 * button ends edit mode; back leaves them unsaved. The "directAdd" extra opens a different
 * fragment that lists only functions missing from the home and stores a picked one straight away.
 */
package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.FeatureAddFragment;
import com.elveza.android.berlin.fragment.FeatureManageFragment;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.config.AllAppConfig;
import com.elveza.home.bean.HomePageData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FeatureManagerActivityTest {

    /** Home shows f1 and f2; the one group holds f1, f2 and f3. */
    @Before
    public void setUp() throws Exception {
        // Every function gets a showid, title, label and web link; the title, such as "Fn f3", is
        // what the add list shows.
        JSONArray all = new JSONArray();
        for (String id : new String[]{"f1", "f2", "f3"}) {
            all.put(new JSONObject().put("showid", id).put("title", "Fn " + id).put("label", "label_" + id)
                    .put("jumpweburl", "http://localhost/" + id));
        }
        // The config nests three parts: index lists the home's ids, group lists one group with its
        // member ids, and allicon holds each function's details. The whole object is stored as a
        // string under iconlink.
        JSONObject icons = new JSONObject()
                .put("index", new JSONArray(Arrays.asList("f1", "f2")))
                .put("group", new JSONArray().put(new JSONObject().put("name", "Group A")
                        .put("content", new JSONArray(Arrays.asList("f1", "f2", "f3")))))
                .put("allicon", all);
        AllAppConfig.indexConfig.update(new JSONObject()
                .put("indexconfig", new JSONObject().put("iconlink", icons.toString())).toString());
        // Saving f1, f2 here means each test starts from the same home, whatever an earlier test
        // saved.
        HomeConfigManager.getInstance().saveFunctionIds(new ArrayList<>(Arrays.asList("f1", "f2")));
    }

    /**
     * Reads the order from HomeConfigManager, so it reflects what was saved, not what a list on
     * screen shows.
     */
    private static List<String> homeIds() {
        List<String> ids = new ArrayList<>();
        for (HomePageData d : HomeConfigManager.getInstance().getHomeFunctionPages(null, null)) {
            ids.add(d.getShowId());
        }
        return ids;
    }

    /**
     * A RecyclerView only creates view holders during a layout pass, so the list is measured 480
     * wide with at most 2000 high and laid out before the holder is fetched. A position outside
     * the laid-out rows would give a null holder and a NullPointerException here.
     */
    private static View itemAt(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void manageAddsAFunctionInEditModeAndSavesItOnDone() {
        FeatureManagerActivity activity = Robolectric.buildActivity(FeatureManagerActivity.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.layout_content);
        assertTrue(fragment instanceof FeatureManageFragment);
        View root = fragment.getView();
        RecyclerView mine = root.findViewById(R.id.list_current_function);
        RecyclerView all = root.findViewById(R.id.list_all_function);
        // The current list holds f1 and f2, as saved in setUp.
        assertEquals(2, mine.getAdapter().getItemCount());
        assertEquals(4, all.getAdapter().getItemCount()); // header + three functions

        EMTitleBar bar = root.findViewById(R.id.head_manager);
        bar.getRightCtv().performClick(); // manage -> edit mode
        // The right button's text switches to the edit-mode label; the same button ends edit mode
        // further down.
        assertEquals("完成", bar.getRightCtv().getText().toString());

        itemAt(all, 3).findViewById(R.id.right_top_rl).performClick(); // add f3
        // Advances the main looper's clock by one second and runs whatever falls due, so work the
        // click posted with a delay is done before counting.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3, mine.getAdapter().getItemCount());

        bar.getRightCtv().performClick(); // done: saved
        assertEquals("管理", bar.getRightCtv().getText().toString());
        // f3 is appended after the two existing functions, giving f1, f2, f3 in storage.
        assertEquals(Arrays.asList("f1", "f2", "f3"), homeIds());
    }

    @Test
    public void leavingEditModeWithBackDropsTheChanges() {
        ActivityController<FeatureManagerActivity> controller =
                Robolectric.buildActivity(FeatureManagerActivity.class).setup();
        FeatureManagerActivity activity = controller.get();
        View root = activity.getSupportFragmentManager().findFragmentById(R.id.layout_content).getView();
        RecyclerView mine = root.findViewById(R.id.list_current_function);
        EMTitleBar bar = root.findViewById(R.id.head_manager);
        bar.getRightCtv().performClick();

        itemAt(mine, 0).findViewById(R.id.right_top_rl).performClick(); // remove f1
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The removal shows in the list right away, even though nothing is saved yet.
        assertEquals(1, mine.getAdapter().getItemCount());

        activity.onBackPressed(); // leaves edit mode without saving
        assertFalse(activity.isFinishing());
        // The removal of f1 never reached storage, which still reads f1, f2.
        assertEquals(Arrays.asList("f1", "f2"), homeIds());
        // A second back, now outside edit mode, finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void directAddListsOnlyFunctionsNotOnTheHomeAndAddsThePickedOne() {
        Intent intent = new Intent().putExtra("directAdd", true);
        FeatureManagerActivity activity = Robolectric.buildActivity(FeatureManagerActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout_content)
                instanceof FeatureAddFragment);
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.layout_content)
                .getView().findViewById(R.id.recycler_list);
        // f1 and f2 are already on the home, so of the group only f3 is offered, after a header
        // row at position 0.
        assertEquals(2, list.getAdapter().getItemCount()); // header + f3

        // Position 1 is the first function row after the header, here f3.
        View f3 = itemAt(list, 1);
        assertEquals("Fn f3", ((TextView) f3.findViewById(R.id.function_name)).getText().toString());
        // One click both stores f3 on the home and finishes the screen, with no separate done
        // step.
        f3.performClick();

        assertEquals(Arrays.asList("f1", "f2", "f3"), homeIds());
        assertTrue(activity.isFinishing());
    }
}
