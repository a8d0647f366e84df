/*
 * Robolectric test of the category page: it saves two followed categories, hosts
 * StockCategoryFragment in a plain FragmentActivity, and checks the group list and the followed
 * grid. It then follows a category tap to its quote list and the grid's last cell to the editor.
 * The editor is built from the captured intent, its checks are changed and saved, and its result
 * is fed back into the fragment's onActivityResult, after which the grid and the store must show
 * the new choice. The store holds state that lasts beyond one test, so it is reset after each
 * test.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.EditConcernedCategoryActivity;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.helper.ConcernedCategoryStore;
import com.elveza.android.stocktable.helper.StockCategoryLists;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The market's category page (no file of the app opens it, so it is hosted here): the
 * followed categories head it as a grid ending in the edit cell, the fourteen category groups
 * follow with the first open; a category opens its quote list, and the edit cell opens the
 * editor, whose checked categories come back into the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class StockCategoryFragmentTest {

    @After
    public void forgetTheFollowedCategories() {
        // Hands the store null after each test, so the categories saved here are not present for
        // the next test.
        ConcernedCategoryStore.saveConcernedCategories(null);
    }

    @Test
    public void showsTheGroupsAndTheFollowedGridAndEditsIt() {
        // Must come before the category lists and the store are read.
        AppContext.init(RuntimeEnvironment.getApplication());
        List<StockCategory> all = StockCategoryLists.getAllCategories();
        ArrayList<StockCategory> followed = new ArrayList<StockCategory>();
        // Saved out of list order, all.get(1) then all.get(0), so the grid check below shows the
        // grid keeps the saved order.
        followed.add(all.get(1));
        followed.add(all.get(0));
        ConcernedCategoryStore.saveConcernedCategories(followed);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockCategoryFragment page = new StockCategoryFragment();
        // commitNow attaches the fragment synchronously, so its views exist for the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // The fragment's root view is the expandable list itself.
        ExpandableListView list = (ExpandableListView) page.getView();
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(14, groups.getGroupCount());
        // Only the first group starts open, and its child count equals the Shanghai-Shenzhen
        // market category list.
        assertTrue(list.isGroupExpanded(0));
        assertEquals(StockCategoryLists.getShSzMarketCategories().size(), groups.getChildrenCount(0));

        // Looked up through the activity because the grid sits inside the list's content, not at
        // its root.
        GridView grid = (GridView) host.findViewById(R.id.gv_my_follow);
        // Two followed categories plus the trailing edit cell make three.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(all.get(1), grid.getAdapter().getItem(0));

        // a category of the first group opens its quote list
        groups.getChildView(0, 0, false, null, new FrameLayout(host)).performClick();
        // Robolectric records the started intent instead of launching it, so it can be read back
        // here.
        Intent quotes = shadowOf(host).getNextStartedActivity();
        assertEquals(QuoteListActivity.class.getName(), quotes.getComponent().getClassName());
        // The quote list is told which page to open through the target_path extra.
        assertEquals("/hsa", quotes.getStringExtra("target_path"));

        // the last cell opens the editor
        grid.performItemClick(null, 2, 2);
        // The editor is started for a result, so its request code is kept for the callback below.
        ShadowActivity.IntentForResult edit = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(EditConcernedCategoryActivity.class.getName(), edit.intent.getComponent().getClassName());

        // The editor is built from the same intent, so it sees the categories passed to it.
        ActivityController<EditConcernedCategoryActivity> editor = Robolectric.buildActivity(EditConcernedCategoryActivity.class, edit.intent).setup();
        ListView choices = (ListView) editor.get().findViewById(R.id.category_lv);
        // The two followed categories arrive checked, at positions 0 and 1.
        assertTrue(choices.isItemChecked(0));
        assertTrue(choices.isItemChecked(1));
        // After these changes, positions 1 and 4 are checked: two followed categories.
        choices.setItemChecked(0, false);
        choices.setItemChecked(4, true);
        // The title bar's right button saves the choice, sets RESULT_OK and finishes the editor.
        editor.get().findViewById(R.id.ctv_em_titlebar_right).performClick();
        assertTrue(editor.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).getResultCode());

        // Masks with 0xffff because the support FragmentActivity keeps the fragment's own request
        // code in the low 16 bits and puts its fragment index above them; the result is delivered
        // by hand since the editor was only recorded, never really started.
        page.onActivityResult(edit.requestCode & 0xffff, Activity.RESULT_OK, shadowOf(editor.get()).getResultIntent());
        // Still three cells: all.get(1) and all.get(4) in list order, then the edit cell, while
        // the store now holds just those two.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(all.get(1), grid.getAdapter().getItem(0));
        assertEquals(all.get(4), grid.getAdapter().getItem(1));
        assertEquals(2, ConcernedCategoryStore.getConcernedCategories().size());
    }
}
