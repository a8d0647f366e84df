/*
 * Exercises SelfStockManagerActivity against the SelfStockManager singleton. @Before waits for the
 * current group and adds two stocks; @After clears the anonymous user's data, so each test starts
 * with the same two codes. The tests never assume an order: they read getStockCodes before acting.
 * They then check delete after the dialog's yes, drag reordering saved on pause, and warning marks
 * from a user-config answer handed straight to httpCompleted.
 */
package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.adapter.SelfStockItem;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.stock.R;
import com.elveza.android.ui.DragListView;
import com.elveza.stock.selfstock.manager.SelfStockManager;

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

import java.util.Vector;

/**
 * The self-stock list editor (SelfStockManagerActivity): it lists the self stocks of the group in
 * use, deletes one after the dialog's yes, and on leaving saves the order the rows were dragged to.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockManagerActivityTest {

    @Before
    public void stocks() throws Exception {
        // the anonymous user's groups, once the app's start has loaded them
        for (int waited = 0; waited < 100 && SelfStockManager.getInstance().getCurrentGroup(false) == null; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(SelfStockManager.getInstance().addStockByCode("SH600000", "Alpha", false));
        assertTrue(SelfStockManager.getInstance().addStockByCode("SZ000002", "Gamma", false));
    }

    @After
    public void reset() {
        // Clears the user data after each test, so the next test's adds are made afresh.
        SelfStockManager.getInstance().clearUserData("eastmoneyAnonymousUid");
    }

    private static ActivityController<SelfStockManagerActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfStockManagerActivity.class);
        return Robolectric.buildActivity(SelfStockManagerActivity.class, intent).setup();
    }

    /**
     * Inflates row i straight from the adapter, with no convert view, and reads its name text.
     */
    private static String name(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.self_stock_name)).getText().toString();
    }

    @Test
    public void listsTheSelfStocksAndDeletesOneAfterYes() {
        // The order comes from the manager, so the expected first name is chosen from it: if the
        // first code is SH600000 the first row is Alpha, otherwise Gamma.
        Vector<String> codes = SelfStockManager.getInstance().getStockCodes(false);
        SelfStockManagerActivity activity = open().get();
        ListView list = (ListView) activity.findViewById(R.id.touchListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("SH600000".equals(codes.get(0)) ? "Alpha" : "Gamma", name(list, 0));

        // Clicks the delete button of a freshly built row view; the confirmation dialog it opens
        // is the latest dialog ShadowDialog returns.
        list.getAdapter().getView(0, null, list).findViewById(R.id.self_stock_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work posted by the positive button before the counts are checked.
        ShadowLooper.idleMainLooper();

        assertEquals(1, list.getAdapter().getCount());
        assertFalse(SelfStockManager.getInstance().getStockCodes(false).contains(codes.get(0)));
        // Deleting the first code leaves the other code in first place.
        assertEquals(codes.get(1), SelfStockManager.getInstance().getStockCodes(false).get(0));
    }

    @Test
    public void leavingSavesTheDraggedOrder() {
        Vector<String> codes = SelfStockManager.getInstance().getStockCodes(false);
        ActivityController<SelfStockManagerActivity> controller = open();
        DragListView list = (DragListView) controller.get().findViewById(R.id.touchListView);
        // Row 0 must be allowed to start a drag. Moving it to position 1 and ending the drag swaps
        // the rows, so codes [a, b] become [b, a].
        assertTrue(list.getDragListener().canStartDrag(0));
        list.getDragListener().onDragPositionChanged(1);
        list.getDragListener().onDragEnd();
        // Only pause is called, so the dragged order must already be saved by then.
        controller.pause();

        Vector<String> saved = SelfStockManager.getInstance().getStockCodes(false);
        assertEquals(codes.get(1), saved.get(0));
        assertEquals(codes.get(0), saved.get(1));
    }

    @Test
    public void theUserConfigAnswerMarksTheStocksWithAWarning() {
        SelfStockManagerActivity activity = open().get();
        NetworkResponse answer = new NetworkResponse(null);
        // Two entries, one per added stock. The entry with b 1,600000 and k 1 is expected to mark
        // SH600000 with w1. The entry with k 0 leaves SZ000002 unmarked with an empty warning.
        answer.content = "[{\"b\":\"1,600000\",\"k\":\"1\",\"l\":\"w1\"},{\"b\":\"0,000002\",\"k\":\"0\",\"l\":\"w2\"}]";
        // The answer goes straight to httpCompleted, so no request is sent; idling then runs any
        // list update posted to the main looper.
        activity.httpCompleted(answer);
        ShadowLooper.idleMainLooper();

        ListView list = (ListView) activity.findViewById(R.id.touchListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SelfStockItem item = (SelfStockItem) list.getAdapter().getItem(i);
            assertEquals("SH600000".equals(item.code), item.hasWarning);
            assertEquals("SH600000".equals(item.code) ? "w1" : "", item.warningInfo);
        }
    }
}
