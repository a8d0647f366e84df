/*
 * Robolectric tests of PfManageActivity, each opened by intent after a test sets either a
 * logged-in user ID or codes kept on the device. open() builds and resumes the screen, then polls
 * the main looper until the list has rows, the loading view has gone or it shows its message.
 * row() and text() read rows by asking the adapter for fresh views. tearDown clears the user ID,
 * the pf_local_store preferences and the StubServer portfolios, because tests change all three and
 * would otherwise affect later ones.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.common.PfLocalStore;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.StubServer;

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
 * The followed-portfolio management page (PfManageActivity). No file opens it, so it is opened by
 * intent: it lists the user's own and followed portfolios, or those kept on the device while
 * logged out, as the portfolio server's stand-in composes them (portfolio/userpf.txt); a new order
 * is saved on leaving, and a removal while logged out stays on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class PfManageActivityTest {

    /**
     * Application context, used to reach the device store and its preferences file.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test so the app's shared context is set before any screen is built.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Without this, a user ID set by one test would carry over, and the logged-out test would
        // instead see a logged-in list.
        AccountManager.user.setUID(null);
        app.getSharedPreferences("pf_local_store", Context.MODE_PRIVATE).edit().clear().commit();
        // aNewOrderIsSavedOnLeaving saves a new order, so the StubServer portfolios are reset to
        // keep later tests on the first order.
        StubServer.shared().resetPortfolios();
    }

    /**
     * setup() runs create, start and resume, but the list fills later, so the helper waits before
     * handing the controller back.
     */
    private static ActivityController<PfManageActivity> open() throws Exception {
        ActivityController<PfManageActivity> controller = Robolectric.buildActivity(PfManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PfManageActivity.class)).setup();
        waitLoaded(controller.get());
        return controller;
    }

    /**
     * Stops at the first of: 200 rounds (about 10 s), a non-empty adapter, a hidden loading view
     * or a visible message in it. With user 5001 it ends once two rows arrive. For an empty list
     * it ends when the message shows.
     */
    private static void waitLoaded(PfManageActivity activity) throws Exception {
        View loading = activity.findViewById(R.id.v_load);
        ListView list = (ListView) activity.findViewById(R.id.lv_drag);
        for (int i = 0; i < 200 && list.getAdapter().isEmpty() && loading.getVisibility() == View.VISIBLE
                && !hasMessage(loading); i++) {
            // The sleep gives background loading time to finish, and the idle then runs whatever
            // it posted to the main thread.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static boolean hasMessage(View loading) {
        // Expects the loading view to be a ViewGroup whose second child is the message. The cast
        // fails if that layout changes.
        View message = ((android.view.ViewGroup) loading).getChildAt(1);
        return message.getVisibility() == View.VISIBLE;
    }

    private static View row(ListView list, int position) {
        // Passing a null convertView builds a new row from the adapter's current data, so reads
        // and clicks follow the latest order and not what was last drawn.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsersOwnPortfolios() throws Exception {
        AccountManager.user.setUID("5001");
        PfManageActivity activity = open().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_drag);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("消费龙头", text(first, R.id.tv_pf_name));
        assertEquals("我", text(first, R.id.tv_manager));
        // For the user's own portfolio the push icon is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.iv_push).getVisibility());
        assertEquals("科技先锋", text(row(list, 1), R.id.tv_pf_name));
        // Once loaded, the loading view is GONE, not just hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.v_load).getVisibility());
    }

    @Test
    public void aNewOrderIsSavedOnLeaving() throws Exception {
        AccountManager.user.setUID("5001");
        PfManageActivity activity = open().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_drag);
        // Tapping the top icon of the second row moves it to the first position, as the next
        // assert shows straight from the adapter.
        row(list, 1).findViewById(R.id.iv_top).performClick();
        assertEquals("科技先锋", text(row(list, 0), R.id.tv_pf_name));

        // With a changed order, back does not finish at once, so the loop polls up to 200 times
        // until the save completes and the screen finishes.
        activity.onBackPressed();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());

        // A second screen opened in the same test must load the saved order, second row first.
        PfManageActivity again = open().get();
        ListView saved = (ListView) again.findViewById(R.id.lv_drag);
        assertEquals("科技先锋", text(row(saved, 0), R.id.tv_pf_name));
        assertEquals("消费龙头", text(row(saved, 1), R.id.tv_pf_name));
    }

    @Test
    public void anUnchangedOrderLeavesAtOnce() throws Exception {
        AccountManager.user.setUID("5001");
        PfManageActivity activity = open().get();
        // With no change, back finishes at once with no polling, unlike the reordered case.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggedOutTheDevicesPortfoliosAreRemovedLocally() throws Exception {
        // With no user ID set, this code is the only one kept on the device, so the list shows
        // just that portfolio.
        PfLocalStore.getInstance().updateStatus(app, "80002003", "1");
        PfManageActivity activity = open().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_drag);
        assertEquals(1, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("红利低波", text(first, R.id.tv_pf_name));
        assertEquals("小李", text(first, R.id.tv_manager));

        // Delete asks first: the confirm dialog is taken from ShadowDialog, and its positive
        // button removes the row.
        first.findViewById(R.id.iv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the confirm click before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(0, list.getAdapter().getCount());
        // Removing the last code leaves the device store holding an empty string.
        assertEquals("", PfLocalStore.getInstance().getLocalCodes(app));
        View loading = activity.findViewById(R.id.v_load);
        assertTrue(hasMessage(loading));
        // The empty list shows its message inside the loading view, and the screen stays open.
        assertEquals("尚未添加自选组合", ((TextView) ((android.view.ViewGroup) loading).getChildAt(1)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
