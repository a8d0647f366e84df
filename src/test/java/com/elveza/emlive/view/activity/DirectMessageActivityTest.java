/*
 * Tests the conversation list pages for user 80012. setUp initializes the database, logs in and
 * initializes DirectMessageManager for that user; tearDown logs out and clears the manager, so
 * sessions do not carry over between tests. open() builds DirectMessageActivity, or
 * DirectMsgListHalfActivity through the same generic type, directly from an intent. awaitRows
 * polls until the list in friend_msgs_list_view has enough rows and then lays it out. Rows are
 * then read by child index, the toolbar title through texts(), and long-press dialogs through
 * findList.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.sdk.directmessage.DirectMessageManager;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.view.fragment.FriendMsgFragment;
import com.elveza.emlive.view.fragment.StrangerMsgFragment;
import com.elveza.live.ui.emrecyclerview.UltimateRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The conversations page (no file of the app opens it, so it is opened by intent): the
 * conversations made of the messages the live service's stand-in holds for the signed-in user
 * (stub-server/live/dm_messages.txt), all of them in the first tab (FriendMsgFragment), those with
 * users not followed (live/relations.txt) in the second (StrangerMsgFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class DirectMessageActivityTest {

    @Before
    public void setUp() {
        DatabaseInitializer.initialize();
        Account account = new Account();
        account.setUid("80012");
        account.setCtoken("live-ctoken-12");
        account.setUtoken("live-utoken-12");
        AccountManager.login(account);
        // Initialized with the same uid as the account signed in above.
        DirectMessageManager.init("80012");
    }

    @After
    public void tearDown() {
        AccountManager.logout();
        // Clearing the manager keeps sessions changed in one test, such as the deleted one, from
        // reaching the next.
        DirectMessageManager.clear();
    }

    @Test
    public void allConversationsAreListedNewestFirstWithTheUnreadCount() throws Exception {
        DirectMessageActivity page = open(DirectMessageActivity.class);
        RecyclerView list = awaitRows(page, 2);
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.dm_list_container) instanceof FriendMsgFragment);
        assertEquals("港股夜话", text(list.getChildAt(0), R.id.dm_session_name));
        assertEquals("今晚直播讲恒指", text(list.getChildAt(0), R.id.dm_session_message));
        // The top row is the newest and shows 2 unread; the title's 3 is the total over all
        // conversations, so the second row accounts for the remaining 1.
        assertEquals("2", text(list.getChildAt(0), R.id.dm_session_unread));
        assertEquals("Mei's desk", text(list.getChildAt(1), R.id.dm_session_name));
        assertTrue(texts(page.findViewById(R.id.toolbar)).contains("私信(3)"));

        // a tap opens the conversation; a followed user's without the follow bar
        list.getChildAt(0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(DirectMsgPostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("80014", ((DMUser) next.getSerializableExtra("user")).getUid());
        assertTrue(next.getBooleanExtra("isFollow", false));
    }

    @Test
    public void theSecondTabListsOnlyUsersNotFollowedAndAConversationIsDeleted() throws Exception {
        DirectMessageActivity page = open(DirectMessageActivity.class);
        awaitRows(page, 2);
        page.findViewById(R.id.dm_tab_stranger).performClick();
        // The tab click swaps the fragment, so the looper is idled before the container is read.
        ShadowLooper.idleMainLooper();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.dm_list_container) instanceof StrangerMsgFragment);
        // awaitRows looks up friend_msgs_list_view again in every round, so after the swap it
        // finds the stranger fragment's list under the same id.
        RecyclerView list = awaitRows(page, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Mei's desk", text(list.getChildAt(0), R.id.dm_session_name));

        list.getChildAt(0).performLongClick();
        // findList searches the latest dialog's window for its ListView, whose first item is the
        // delete action.
        ListView items = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("删除会话", items.getAdapter().getItem(0).toString());
        shadowOf(items).performItemClick(0);
        // The row leaves the adapter and the manager's stranger sessions right after the item
        // click, with no idle between. The title then drops from 3 to 2, so the deleted
        // conversation held 1 unread message.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, DirectMessageManager.getStrangerSessions().size());
        assertEquals("the first tab keeps the followed user's", 1, DirectMessageManager.getAllSessions().size());
        assertTrue(texts(page.findViewById(R.id.toolbar)).contains("私信(2)"));
    }

    @Test
    public void theHalfScreenPageCountsTheUnreadToo() throws Exception {
        DirectMsgListHalfActivity page = open(DirectMsgListHalfActivity.class);
        awaitRows(page, 2);
        assertTrue(texts(page.findViewById(R.id.toolbar)).contains("私信(3)"));
        DirectMessageManager.markAsRead("80014");
        // refreshUnreadBadges is called after marking 80014 read so the title is computed again: 3
        // minus that user's 2 leaves 1.
        page.refreshUnreadBadges();
        assertTrue(texts(page.findViewById(R.id.toolbar)).contains("私信(1)"));
    }

    @Test
    public void withoutASignedInUserNoConversationIsListed() throws Exception {
        // Logging out after setUp leaves the manager initialized for 80012 but no account signed
        // in; the empty state is checked under exactly that condition.
        AccountManager.logout();
        DirectMessageActivity page = open(DirectMessageActivity.class);
        // With no row to wait for, a fixed 50 rounds (about 2 s) lets any loading finish before
        // the empty view is checked.
        for (int i = 0; i < 50; i++) {
            idle();
        }
        UltimateRecyclerView lists = (UltimateRecyclerView) page.findViewById(R.id.friend_msgs_list_view);
        assertEquals(0, lists.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, lists.getEmptyView().getVisibility());
        assertEquals("还没有私信", text(lists.getEmptyView(), R.id.tv_empty));
        // No "(" in the toolbar means the count is left out of the title, not shown as zero.
        assertFalse(texts(page.findViewById(R.id.toolbar)).contains("("));
    }

    private static <T extends DirectMessageActivity> T open(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static RecyclerView awaitRows(DirectMessageActivity page, int rows) throws InterruptedException {
        RecyclerView list = null;
        for (int i = 0; i < 250; i++) {
            idle();
            UltimateRecyclerView view = (UltimateRecyclerView) page.findViewById(R.id.friend_msgs_list_view);
            list = view == null ? null : view.getRecyclerView();
            // Breaks once the adapter has at least the requested rows; if it never does, the loop
            // ends after 250 rounds and the list is laid out anyway.
            if (list != null && list.getAdapter().getItemCount() >= rows) {
                break;
            }
        }
        layOut(list);
        return list;
    }

    /**
     * Depth-first search returning the first ListView under the view, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each step advances the main looper by 20 ms and also sleeps 20 ms of real time, so work done
     * on other threads can post back before the next round.
     */
    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
