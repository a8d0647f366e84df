/*
 * Drives VMainActivity against StubServer, whose answers supply the session ids, accounts and
 * account numbers the tests expect. Each test seeds either the "eastmoney" preferences (the
 * login's mret0) or the "eastmoney_cache" preferences (a remembered account). It then opens the
 * activity through a Robolectric controller. Where the server is asked, the test waits with
 * waitFor while the main looper runs the answers. Every controller goes into OPENED, which
 * VTabActivityTest shares along with waitFor and Condition. tearDown destroys the controllers,
 * clears both preference files and resets the server's virtual trade data, which the deletion test
 * changes.
 */
package com.elveza.android.virtualtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.activity.app.VCreateAccountNoActivity;
import com.elveza.stub.server.StubServer;
import com.elveza.trade.model.AccountItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The simulated trade's account list: with the logged-in user's mret0 it asks the server for the
 * session (101), keeps its uid and sid and lists the session's accounts (1001). The login opens it
 * (LoginActivity with back flag 4); here it is opened by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class VMainActivityTest {

    /**
     * Controllers opened by this class and by VTabActivityTest. The tearDown of either class
     * destroys and empties it.
     */
    static final java.util.List<ActivityController<?>> OPENED = new java.util.ArrayList<ActivityController<?>>();
    private SharedPreferences session;
    private SharedPreferences cache;

    @Before
    public void setUp() {
        session = RuntimeEnvironment.getApplication().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        cache = RuntimeEnvironment.getApplication().getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        // destroyed, so they leave the event bus
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
        session.edit().clear().commit();
        cache.edit().clear().commit();
        // Restores the server's accounts, since aUserWithoutAccountsIsAskedToCreateOne deletes
        // one.
        StubServer.shared().resetVirtualTrade();
    }

    private static VMainActivity open() {
        // setup() takes the activity through create, start and resume, so its start-up work has
        // run when open returns.
        ActivityController<VMainActivity> controller = Robolectric.buildActivity(VMainActivity.class).setup();
        OPENED.add(controller);
        return controller.get();
    }

    static void waitFor(Condition condition) throws InterruptedException {
        // TradeService sends one request at a time, each with 15 s connect and read timeouts: an
        // answer can wait behind one earlier request that runs into them
        long end = System.currentTimeMillis() + 35000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            // Idling the main looper runs the callbacks that the answers posted to it. These
            // callbacks change the views that the condition checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs anything posted after the final check. A timeout does not fail here;
        // the assertions that follow do.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A check polled by waitFor, also used by VTabActivityTest.
     */
    interface Condition {
        boolean met();
    }

    @Test
    public void listsTheAccountsOfTheSession() throws Exception {
        session.edit().putString("mret0", "m-1001").commit();
        final VMainActivity activity = open();
        waitFor(new Condition() {
            public boolean met() {
                // The count turns positive once the account list answer fills the adapter.
                return activity.listview.getAdapter().getCount() > 0;
            }
        });

        assertEquals("s-7001", session.getString("sid", ""));
        assertEquals("7001", session.getString("uid", ""));
        ListView list = activity.listview;
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("价值投资", ((AccountItem) list.getAdapter().getItem(0)).getName());
        assertEquals("短线练习", ((AccountItem) list.getAdapter().getItem(1)).getName());
        assertEquals("模拟交易", ((TextView) activity.findViewById(R.id.virtual_titile_content_tv)).getText().toString());

        // a tap opens the account, remembered for the next start
        list.getAdapter().getView(1, null, list).performClick();
        // The started intent carries the tapped account and the session id. The account is also
        // written to the cache file, the value a later start reads, as
        // aCachedAccountOfTheSameUserOpensDirectly shows.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("880002", next.getStringExtra("capAccount"));
        assertEquals("s-7001", next.getStringExtra("sId"));
        assertEquals("880002", cache.getString("CAPACCOUNT", ""));
    }

    @Test
    public void aUserWithoutAccountsIsAskedToCreateOne() throws Exception {
        session.edit().putString("mret0", "m-1002").commit();
        StubServer.shared();
        // the second user's only account is deleted first, through the list's edit mode
        final VMainActivity activity = open();
        waitFor(new Condition() {
            public boolean met() {
                return activity.listview.getAdapter().getCount() > 0;
            }
        });
        // The right button switches the list into edit mode and its text to 完成. The row's child at
        // index 2 is then the control that deletes that account.
        activity.getRightButton().performClick();
        assertEquals("完成", activity.getRightButton().getText().toString());
        ListView list = activity.listview;
        View row = list.getAdapter().getView(0, null, list);
        ((android.view.ViewGroup) row).getChildAt(2).performClick();
        // With no account left, the activity hides the list and shows noTradeView. Its create
        // button opens the account creation screen.
        waitFor(new Condition() {
            public boolean met() {
                return activity.noTradeView.getVisibility() == View.VISIBLE;
            }
        });

        assertEquals(View.VISIBLE, activity.noTradeView.getVisibility());
        assertEquals(View.GONE, activity.listview.getVisibility());
        activity.createButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(VCreateAccountNoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aCachedAccountOfTheSameUserOpensDirectly() {
        // The cached user_id is set to the logged-in UID, or empty when there is none, so it names
        // the same user.
        String uid = com.elveza.account.AccountManager.user.getUID();
        cache.edit().putString("user_id", uid == null ? "" : uid).putString("SID", "s-7001")
                .putString("CAPACCOUNT", "880001").commit();
        VMainActivity activity = open();

        // No waitFor is needed: the account page is already started by the end of setup, from the
        // cached values.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("880001", next.getStringExtra("capAccount"));
    }
}
