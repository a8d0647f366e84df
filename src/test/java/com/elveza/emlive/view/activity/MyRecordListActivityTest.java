/*
 * Signs account 80012 in with the live tokens and opens the paged records screen. It waits until
 * the presenter is idle with three rows, then clicks row 1 to open a menu dialog and picks the
 * first item, which deletes that record. The list drops to two at once, and after a refresh the
 * reload still returns two, with a different record at position 1. tearDown resets the stub
 * server's records so the deletion does not reach other tests.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.live.ui.emrecyclerview.UltimateRecyclerView;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The signed-in user's recorded lives a page at a time (no first-commit file opens this screen:
 * the test opens it by intent): the user's records from the stand-in; a row's menu deletes the
 * record there, so it stays gone when the list loads again.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRecordListActivityTest {

    @After
    public void tearDown() throws Exception {
        AccountManager.logout();
        StubServer.shared().resetLiveRecords();
    }

    @Test
    public void listsTheUsersRecordsAndDeletesOneThroughItsMenu() throws Exception {
        DatabaseInitializer.initialize();
        Account account = new Account();
        account.setUid("80012");
        account.setCtoken("live-ctoken-12");
        account.setUtoken("live-utoken-12");
        AccountManager.login(account);
        MyRecordListActivity page = Robolectric.buildActivity(MyRecordListActivity.class).setup().get();
        // The view with this id wraps the RecyclerView, so rows are read from the inner one.
        RecyclerView list = ((UltimateRecyclerView) page.findViewById(R.id.record_file_list_view)).getRecyclerView();
        waitForRows(page, 3);
        assertEquals("银行股周评", text(row(list, 1), R.id.tv_record_title));
        assertEquals("860人看过", text(row(list, 1), R.id.tv_record_viewers));

        // A tap on a row shows its menu as the latest dialog.
        row(list, 1).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu's ListView is found by walking the dialog window's view tree.
        ListView items = findList(menu.getWindow().getDecorView());
        // The adapter drops the row right after this click with no idling, so the local list
        // changes before any answer is handled.
        items.performItemClick(items.getChildAt(0), 0, 0);
        assertEquals(2, page.listAdapter.getData().size());

        // Idles about 2 s (50 turns of 20 ms idle plus 20 ms sleep) before refreshing, so the
        // reload follows the delete request.
        for (int i = 0; i < 50; i++) {
            idle();
        }
        page.onRefresh();
        waitForRows(page, 2);
        // A few more turns let the reload's changes reach the adapter before the final checks.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals(2, page.listAdapter.getData().size());
        // Position 1 now holds the record that followed the deleted one.
        assertEquals("券商板块复盘", text(row(list, 1), R.id.tv_record_title));
    }

    private static void waitForRows(MyRecordListActivity page, int rows) throws InterruptedException {
        // Keeps waiting while the presenter is loading, so a matching count seen mid-load does not
        // end the wait early; gives up after 250 turns.
        for (int i = 0; i < 250 && (page.presenter.isLoading() || page.listAdapter.getData().size() != rows); i++) {
            idle();
        }
    }

    /**
     * Measures and lays out on every call so the row views follow the adapter's latest data;
     * returns null when no row sits at that position.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Depth-first search returning the first ListView, laid out at 480 by 800 so getChildAt(0) has
     * an item view; null if the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        // A missing view ends in a NullPointerException rather than an assert failure.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idle() throws InterruptedException {
        // Same 20 ms idle plus 20 ms sleep as the other pages' polls.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }
}
