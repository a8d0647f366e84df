/*
 * Checks the page that lists another user's self stocks, always reached the way a user page
 * reaches it. StartActivityUtils.startSelfStockBar is called from a plain activity, and
 * SelfStockActivity is then built from the intent that call started. Loading is asynchronous, so
 * waitFor pumps the main looper until rows or the empty text appear. The tests cover a user with
 * groups, a user without groups, a screen turn and a blank uid. Each page built in a test is
 * paused, stopped and destroyed at its end.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfStockHQFragment;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Another user's self stocks, as a guba user page opens them (StartActivityUtils.startSelfStockBar):
 * the user's groups and the stocks of the group in use, read from the self-stock adapter stand-in
 * (selfstock/groups.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockActivityTest {

    @Before
    public void context() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Fails at once if startSelfStockBar returns anything but 0 or starts a different activity. It
     * returns the controller so that tests can recreate or tear down the page.
     */
    private static ActivityController<SelfStockActivity> openFromUserPage(String uid) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(0, StartActivityUtils.startSelfStockBar(from, uid));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(SelfStockActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SelfStockActivity.class, next).setup();
    }

    /**
     * Polls at most 200 times with 50 ms sleeps, about 10 s. It stops early once the adapter has
     * rows or the empty text is visible. It never fails on timeout itself and leaves that to the
     * assertions that follow.
     */
    private static void waitFor(ListView list, TextView empty) throws InterruptedException {
        for (int waited = 0; waited < 200 && list.getAdapter().getCount() == 0 && empty.getVisibility() != View.VISIBLE; waited++) {
            Thread.sleep(50);
            // Runs the work posted to the main thread, so that results handed to the UI thread
            // reach the adapter between sleeps.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void showsTheStocksOfTheUsersGroupInUse() throws Exception {
        ActivityController<SelfStockActivity> controller = openFromUserPage("910010001001");
        SelfStockActivity page = controller.get();
        ListView list = (ListView) page.findViewById(R.id.selfstock_hq_list);
        TextView empty = (TextView) page.findViewById(R.id.selfstock_hq_empty);
        waitFor(list, empty);
        assertEquals(3, list.getAdapter().getCount());
        // Rows are strings that end with the code and its market. Only the first and last of the
        // three rows are checked.
        assertTrue(((String) list.getAdapter().getItem(0)).endsWith("SH600000"));
        assertTrue(((String) list.getAdapter().getItem(2)).endsWith("SH601318"));
        assertEquals(View.GONE, empty.getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void aUserWithoutGroupsShowsNoStocks() throws Exception {
        // This uid is expected to have no groups, so the wait ends on the empty text becoming
        // visible, not on rows.
        ActivityController<SelfStockActivity> controller = openFromUserPage("919999999999");
        SelfStockActivity page = controller.get();
        ListView list = (ListView) page.findViewById(R.id.selfstock_hq_list);
        TextView empty = (TextView) page.findViewById(R.id.selfstock_hq_empty);
        waitFor(list, empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无自选股", empty.getText().toString());
        assertEquals(0, list.getAdapter().getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void aTurnedScreenKeepsOneStockList() throws Exception {
        // granted, so no permission request is pending when the screen turns
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        ActivityController<SelfStockActivity> controller = openFromUserPage("910010001001");
        // recreate destroys the activity and rebuilds it from saved state. Exactly one
        // SelfStockHQFragment must exist afterwards, so a fragment restored from saved state must
        // not be joined by a second one.
        controller.recreate();
        int lists = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            lists += fragment instanceof SelfStockHQFragment ? 1 : 0;
        }
        assertEquals(1, lists);
        controller.pause().stop().destroy();
    }

    @Test
    public void aBlankUidOpensNothing() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A blank uid makes the call return -1 and start no activity at all.
        assertEquals(-1, StartActivityUtils.startSelfStockBar(from, ""));
        assertEquals(null, shadowOf(from).getNextStartedActivity());
    }
}
