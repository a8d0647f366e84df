/*
 * Opens the Weibo friends screen in two states of the stored session. With a friend list and a
 * comma-joined uid list stored under SINA_FRIEND and SINA_FRIEND_LIST, the screen first lists the
 * guba user matched to those friends with the follow label, then every stored friend with the
 * invite label. With nothing stored the screen must finish on its own. tearDown deletes both keys
 * so stored friends do not leak into the other test.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.SinaFriend;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The Weibo friends screen (SinaFriendActivityNew; no file opens it, so it is started by its
 * intent): with Weibo friends stored by an earlier sign-in it asks the guba server's stand-in which
 * of them are guba users (users.txt "user_weibo_uid") and lists those, then every friend to invite;
 * with none stored it starts Weibo sign-in, which the share SDK's stand-in refuses, and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SinaFriendActivityNewTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Both keys are removed through a fresh session manager, whose DAO is then closed the same
        // way the test's inserts close it.
        GubaSessionManager session = new GubaSessionManager(RuntimeEnvironment.getApplication());
        session.deleteByKey("SINA_FRIEND");
        session.deleteByKey("SINA_FRIEND_LIST");
        session.close(session.getGubaDao());
    }

    private static SinaFriend friend(String uid, String name) {
        SinaFriend friend = new SinaFriend();
        friend.uId = uid;
        friend.nickName = name;
        return friend;
    }

    private static SinaFriendActivityNew open() {
        ActivityController<SinaFriendActivityNew> controller = Robolectric.buildActivity(SinaFriendActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), SinaFriendActivityNew.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void listsTheWeiboFriendsOnGubaThenThoseToInvite() throws Exception {
        List<SinaFriend> friends = new ArrayList<SinaFriend>();
        friends.add(friend("5001002", "微博小王"));
        friends.add(friend("5009999", "微博路人"));
        GubaSessionManager session = new GubaSessionManager(RuntimeEnvironment.getApplication());
        // The friend objects and the joined uid string must match; they are the same two uids, in
        // the same order.
        session.insert("SINA_FRIEND", friends, 1);
        session.insert("SINA_FRIEND_LIST", "5001002,5009999", 1);
        session.close(session.getGubaDao());

        SinaFriendActivityNew screen = open();
        GListView list = (GListView) screen.findViewById(R.id.listview);
        List<String> rows = new ArrayList<String>();
        // Rows are read again after each StockHomeActivityTest.idle (a 50 ms sleep and a looper
        // drain), stopping at the first pass that finds any rows or after 200 rounds.
        for (int wait = 0; wait < 200 && rows.isEmpty(); wait++) {
            StockHomeActivityTest.idle();
            // The list's adapter may be a HeaderViewListAdapter wrapping the real one, and
            // unwrapping keeps header and footer views out of the row count.
            ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                    ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                rows.add(((TextView) row.findViewById(R.id.list_item_hots_title)).getText() + "|"
                        + ((TextView) row.findViewById(R.id.list_item_hots_arrow_normal)).getText());
            }
        }
        // There are three rows. The first is the guba user matched to a stored friend, shown under
        // that user's own name with the follow label, followed by both stored friends with the
        // invite label.
        assertEquals(3, rows.size());
        assertEquals("短线快手|" + screen.getString(R.string.gubainfo_btn_add_concern), rows.get(0));
        assertEquals("微博小王|" + screen.getString(R.string.gubainfo_invite_tv_normal), rows.get(1));
        assertEquals("微博路人|" + screen.getString(R.string.gubainfo_invite_tv_normal), rows.get(2));
    }

    @Test
    public void withoutStoredFriendsTheRefusedWeiboSignInClosesTheScreen() throws Exception {
        SinaFriendActivityNew screen = open();
        // Waits for up to 100 idle rounds for the screen to finish after the sign-in attempt is
        // refused.
        for (int wait = 0; wait < 100 && !screen.isFinishing(); wait++) {
            StockHomeActivityTest.idle();
        }
        assertTrue(screen.isFinishing());
    }
}
