/*
 * Drives the self-stock manager screen under Robolectric against the shared SelfStockManager
 * singleton, checking each result both in the page's adapter and in the manager. Setup waits for
 * the manager to finish loading and adds two stocks, and teardown clears them, so each test starts
 * from those two. open builds and resumes the activity on a page index, page picks a fragment by
 * type, and adapterOf reaches the stock list's adapter. The main looper is idled after each step
 * so posted work has run before anything is asserted.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.DisplayKeyAdapter;
import com.elveza.android.stocktable.adapter.StockTableAdapter;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfStockTableKeySettingFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.UsingGroupStocksManagerFragment;
import com.elveza.android.ui.DragListView;
import com.elveza.android.util.AppContext;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.selfstock.result.OperationResult;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The self-stock manager, opened as the self-stock index panel's edit button opens it (by class
 * name with "selectedIndex"): its first page lists the using group's stocks, deletes the picked
 * ones after a confirmation and lights the warned ones; its third page switches table keys on and
 * off and stores them when the screen pauses.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockManagerActivityTest {

    @Before
    public void loadSelfStocks() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        SelfStockManager manager = SelfStockManager.getInstance();
        // the self stocks, once the app's start has loaded them
        for (int waited = 0; waited < 100 && !manager.isInitSuccess(); waited++) {
            // Each round sleeps 50 ms so loading can progress, then runs what was posted to the
            // main looper; after 100 rounds, about five seconds, the loop stops whether or not
            // loading finished.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Both additions must succeed; the deletion test counts on exactly these two stocks.
        assertTrue(manager.addStockByCode("SH600000", "浦发银行", false));
        assertTrue(manager.addStockByCode("SZ000001", "平安银行", false));
    }

    /** The self stocks are let go as at a log-out, so the next test loads its own. */
    @After
    public void letGoOfTheSelfStocks() {
        SelfStockManager.getInstance().clearUserData("eastmoneyAnonymousUid");
    }

    @Test
    public void theStockPageDeletesThePickedStockAfterConfirming() {
        ActivityController<SelfStockManagerActivity> controller = open(0);
        SelfStockManagerActivity activity = controller.get();
        UsingGroupStocksManagerFragment page = page(activity, UsingGroupStocksManagerFragment.class);
        StockTableAdapter adapter = adapterOf(page);
        assertEquals(2, adapter.getCount());

        // Row 0's view is built with nothing to reuse and a throwaway parent so its check box can
        // be clicked; the code is read first because the item leaves the adapter once deleted.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        String picked = ((StockTableAdapter.StockItem) adapter.getItem(0)).getCode();
        // The row is checked, delete opens the confirmation, and only its positive button removes
        // the stock; idling then lets the update reach the list.
        row.findViewById(R.id.check_iv).performClick();
        page.getView().findViewById(R.id.delete_tv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Two stocks minus the picked one leaves 1, in the adapter and in the manager alike.
        assertEquals(1, adapter.getCount());
        assertEquals(1, SelfStockManager.getInstance().getCurrentStocks(false).size());
        assertFalse(SelfStockManager.getInstance().getCurrentStockCodes(false).contains(picked));
    }

    @Test
    public void theStoredWarningsLightTheirStocks() {
        UsingGroupStocksManagerFragment page = page(open(0).get(), UsingGroupStocksManagerFragment.class);
        StockTableAdapter adapter = adapterOf(page);
        // One entry's marketCode is the one the page matches to SH600000, with delta "5"; the
        // other entry is malformed and must not stop the first from being applied.
        EventBus.getDefault().post(new OperationResult(900, "g",
                "[{\"marketCode\":\"1,600000\",\"delta\":\"5\"},{\"marketCode\":\"bad\"}]"));
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < adapter.getCount(); i++) {
            StockTableAdapter.StockItem item = (StockTableAdapter.StockItem) adapter.getItem(i);
            boolean warned = "SH600000".equals(item.getCode());
            // The code is the failure message, so a wrong row names itself; rows other than
            // SH600000 must stay unchecked with a null delta.
            assertEquals(item.getCode(), warned, item.checked);
            assertEquals(warned ? "5" : null, item.delta);
        }
    }

    @Test
    public void theKeyPageStoresADraggedOrderOnPause() {
        SelfStockManager manager = SelfStockManager.getInstance();
        // Snapshot of the stored key order, used for the expectations and to restore the order at
        // the end.
        List<SelfDisplayKeyConfigPo> before = manager.getCurrentDisplayKeys(true);
        ActivityController<SelfStockManagerActivity> controller = open(2);
        assertEquals(2, ((ViewPager) controller.get().findViewById(R.id.viewpager)).getCurrentItem());
        SelfStockTableKeySettingFragment page = page(controller.get(), SelfStockTableKeySettingFragment.class);
        DisplayKeyAdapter adapter = (DisplayKeyAdapter) ((DragListView) page.getView().findViewById(R.id.key_list)).getAdapter();
        assertEquals(before.size(), adapter.getCount());

        // the second key dragged to the top; the stored order moves only when the screen pauses
        assertTrue(adapter.canStartDrag(1));
        // Dragging position 1 to 0 and ending the drag swaps the first two keys in the adapter
        // only; the manager keeps the old first key until the pause.
        adapter.onDragPositionChanged(0);
        adapter.onDragEnd();
        assertEquals(before.get(0), manager.getCurrentDisplayKeys(false).get(0));
        controller.pause();

        // Pausing stores the adapter's order and clears its modified flag, so the first two stored
        // keys now read back swapped.
        assertFalse(adapter.modified);
        assertEquals(before.get(1), manager.getCurrentDisplayKeys(false).get(0));
        assertEquals(before.get(0), manager.getCurrentDisplayKeys(false).get(1));
        for (int i = 0; i < before.size(); i++) {
            // Sort indexes 0 to n-1 go onto the snapshot's own objects, which are stored again so
            // later tests see the original order.
            before.get(i).setSortIndex(i);
        }
        manager.updateCurrentDisplayKeyConfig(before);
    }

    /**
     * The intent names the activity by class and carries "selectedIndex"; setup takes it through
     * create, start and resume, and the idle runs what the page posted.
     */
    private static ActivityController<SelfStockManagerActivity> open(int selectedIndex) {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.elveza.android.stocktable.activity.SelfStockManagerActivity");
        intent.putExtra("selectedIndex", selectedIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<SelfStockManagerActivity> controller =
                Robolectric.buildActivity(SelfStockManagerActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Returns the first attached fragment of the type; with none it throws an AssertionError
     * naming the type, so the test fails with a message instead of a null.
     */
    private static <T extends Fragment> T page(SelfStockManagerActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static StockTableAdapter adapterOf(UsingGroupStocksManagerFragment page) {
        return (StockTableAdapter) ((DragListView) page.getView().findViewById(R.id.touchListView)).getAdapter();
    }
}
