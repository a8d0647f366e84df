/*
 * Drives MyPortfolioActivity with a logged-in user or with none. It checks the list, the order
 * saved on leaving, and what a removal does on the server and on the device. open builds the
 * screen and waits; waitFor waits for a given row count; confirm presses the positive button of
 * the latest dialog; tapRemove lays out the list and taps a row's remove handle. tearDown clears
 * the user, the pf_manager preferences and the StubServer portfolios, so a saved order, a device
 * portfolio or a deletion does not reach the next test.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.util.PortfolioManager;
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
 * The portfolio manage list (MyPortfolioActivity). No file opens it, so it is opened by intent:
 * it lists the user's own and followed portfolios and those kept on the device, as the portfolio
 * server's stand-in composes them (portfolio/userpf.txt); a new order is saved on leaving, an own
 * portfolio is deleted on the server after two confirmations, and logged out a removal stays on
 * the device.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPortfolioActivityTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.user.setUID(null);
        // commit writes the clearing at once, before the next test builds the screen.
        app.getSharedPreferences("pf_manager", Context.MODE_PRIVATE).edit().clear().commit();
        StubServer.shared().resetPortfolios();
    }

    private static MyPortfolioActivity open() throws Exception {
        MyPortfolioActivity activity = Robolectric.buildActivity(MyPortfolioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyPortfolioActivity.class)).setup().get();
        PfLoadingView loading = (PfLoadingView) activity.findViewById(R.id.lv_pf);
        // The loop ends when loading hides or the adapter has any row, after at most about 10
        // seconds. A result with no rows runs to the limit, because the loading view stays visible
        // to show the empty message.
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE && list(activity).getAdapter().isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private static ListView list(MyPortfolioActivity activity) {
        return (ListView) activity.findViewById(R.id.touchListView);
    }

    private static String name(ListView list, int position) {
        // Inflates the row fresh from the adapter, so it reads the data order even before the list
        // is laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.pf_name)).getText().toString();
    }

    private static void waitFor(MyPortfolioActivity activity, int count) throws Exception {
        // Polls for up to about 10 seconds until the adapter holds exactly count rows. At the
        // limit it returns without failing, and the caller's asserts report it.
        for (int i = 0; i < 200 && list(activity).getAdapter().getCount() != count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void confirm() {
        // Takes the most recent dialog, so with two confirmations each call presses the one shown
        // last. The idle afterwards lets the click's posted work run, which may show the next
        // dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the remove handle of the row at position as a finger does. */
    private static void tapRemove(ListView list, int position) {
        // Measures and lays out the list at 480 × 800 so the rows and the handle have real
        // positions to aim at.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // getChildAt counts only visible children, so the first visible position is subtracted
        // from the adapter position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        View handle = row.findViewById(R.id.pf_remove);
        // Centre of the handle in list coordinates: the row's offset, plus the handle's offset in
        // the row, plus half its size. Only one parent offset is added, so the handle is taken to
        // sit directly in the row.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN then an UP at the same point, 50 ms apart, go through the list's own touch
        // handling, as a finger tap would.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void listsTheUsersPortfolios() throws Exception {
        AccountManager.user.setUID("5001");
        MyPortfolioActivity activity = open();
        ListView list = list(activity);
        // User 5001 has two portfolios, in this order, and the loading view is gone once they
        // show.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("消费龙头", name(list, 0));
        assertEquals("科技先锋", name(list, 1));
        assertEquals(View.GONE, activity.findViewById(R.id.lv_pf).getVisibility());
    }

    @Test
    public void aRowMovedToTheTopIsSavedOnLeaving() throws Exception {
        AccountManager.user.setUID("5001");
        MyPortfolioActivity activity = open();
        ListView list = list(activity);
        // The top button of the second row moves it up at once, with no wait.
        list.getAdapter().getView(1, null, list).findViewById(R.id.pf_top).performClick();
        assertEquals("科技先锋", name(list, 0));

        // Leaving through back is what saves the order; the loop waits up to about 10 seconds for
        // the screen to finish.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());

        // A newly built screen reads the order back, showing it was stored and not just held by
        // the old screen.
        ListView saved = list(open());
        assertEquals("科技先锋", name(saved, 0));
        assertEquals("消费龙头", name(saved, 1));
    }

    @Test
    public void aReorderIsStillSavedAfterTheScreenWasInTheBackground() throws Exception {
        AccountManager.user.setUID("5001");
        // granted as on a device, so a second resume asks for none
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        // Kept as a controller so the screen can be paused and resumed in the middle of the test.
        ActivityController<MyPortfolioActivity> controller = Robolectric.buildActivity(MyPortfolioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyPortfolioActivity.class)).setup();
        MyPortfolioActivity activity = controller.get();
        waitFor(activity, 2);
        ListView list = list(activity);
        list.getAdapter().getView(1, null, list).findViewById(R.id.pf_top).performClick();
        // A pause and resume between the reorder and leaving; the new order must survive them and
        // still be saved on back.
        controller.pause().resume();

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("科技先锋", name(list(open()), 0));
    }

    @Test
    public void anOwnPortfolioIsDeletedOnTheServerAfterTwoConfirmations() throws Exception {
        AccountManager.user.setUID("5001");
        MyPortfolioActivity activity = open();
        // Row 0 is the user's own portfolio, and its removal asks for two confirmations.
        tapRemove(list(activity), 0);
        confirm();
        confirm();
        // Waits for the list to drop to one row after the delete request is answered.
        waitFor(activity, 1);
        assertEquals("科技先锋", name(list(activity), 0));

        // A reopened screen must also show only one portfolio, read again from StubServer.
        ListView again = list(open());
        assertEquals(1, again.getAdapter().getCount());
        assertEquals("科技先锋", name(again, 0));
    }

    @Test
    public void loggedOutADevicePortfolioIsRemovedLocally() throws Exception {
        // No user is set; one portfolio is saved as followed on the device through
        // PortfolioManager.
        PortfolioManager.getInstance().saveFollowState(app, "80002003", "1");
        MyPortfolioActivity activity = open();
        ListView list = list(activity);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("红利低波", name(list, 0));

        tapRemove(list, 0);
        confirm();

        // The row is gone right after the single confirm, with no wait.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(PortfolioManager.getInstance().getLocalPortfolios(app).isEmpty());
        PfLoadingView loading = (PfLoadingView) activity.findViewById(R.id.lv_pf);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // With no rows left, the loading view shows again, and its second child holds the
        // empty-list message.
        assertEquals("尚未添加自选组合", ((TextView) loading.getChildAt(1)).getText().toString());
    }

    @Test
    public void loggedInAFollowedPortfolioIsUnfollowedOnTheServer() throws Exception {
        AccountManager.user.setUID("5001");
        // Logged in, the portfolio saved on the device is listed third, after the two the server
        // lists for 5001.
        PortfolioManager.getInstance().saveFollowState(app, "80002003", "1");
        MyPortfolioActivity activity = open();
        assertEquals(3, list(activity).getAdapter().getCount());
        assertEquals("红利低波", name(list(activity), 2));

        // A followed portfolio needs one confirmation, where an own one needs two.
        tapRemove(list(activity), 2);
        confirm();
        waitFor(activity, 2);

        assertEquals(2, list(activity).getAdapter().getCount());
        // After unfollowing, the device copy is gone as well.
        assertTrue(PortfolioManager.getInstance().getLocalPortfolios(app).isEmpty());
    }
}
