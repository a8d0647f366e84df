/*
 * Opens the reply list of a topic by its id and waits for the replies or the error view. The tests
 * check the order of the replies, the reply dialog intent a comment tap starts, the other activity
 * started when no user is set, and the error text for an unknown topic. The uid in
 * AccountManager.user is static, so tearDown clears it after each test.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The replies of one topic (ReplyListActivity, started with the topic's id): they come from the
 * guba server's stand-in, newest first; a reply's comment button opens the reply dialog for the
 * logged-in user, with the author to answer (logged out it asks for the login); an unknown topic
 * shows the server's word.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyListActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AccountManager.user.setUID(null);
    }

    private static ReplyListActivity open(String id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyListActivity.class)
                .putExtra(ReplyListActivity.TAG_COMBIEID, id).putExtra(ReplyListActivity.TAG_TYPE, 0);
        ActivityController<ReplyListActivity> controller = Robolectric.buildActivity(ReplyListActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        ReplyListActivity activity = controller.setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        View error = activity.findViewById(R.id.view_error);
        // The replies load in the background. The loop sleeps 50 ms and drains the main looper
        // until the list has items or the error view is visible, giving up after 100 rounds (about
        // five seconds). The activity is returned either way, so a slow load fails on the test's
        // assertions, not here.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().isEmpty()) && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /** The rows of the replies, each given to check to the callback. */
    private static List<View> rows(ReplyListActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<View>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Only adapter items that are PostReplyPoint count as replies; any other items the
            // adapter holds are skipped.
            if (adapter.getItem(i) instanceof PostReplyPoint) {
                rows.add(adapter.getView(i, null, list));
            }
        }
        return rows;
    }

    private static List<String> texts(List<View> rows) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows) {
            texts.add(((TextView) row.findViewById(R.id.txt_content)).getText().toString());
        }
        return texts;
    }

    @Test
    public void theRepliesComeNewestFirstAndACommentAnswersTheirAuthor() throws Exception {
        // With a uid set, the comment tap opens the reply dialog. Its intent carries the topic id
        // and a hint built from the name of the author of the tapped second reply.
        AccountManager.user.setUID("1001");
        ReplyListActivity replies = open("5001");
        List<View> rows = rows(replies);
        assertEquals(Arrays.asList("耐心持有", "可是不涨啊", "同意，股息率很高"), texts(rows));
        assertEquals("短线快手", ((TextView) rows.get(1).findViewById(R.id.txt_name)).getText().toString());

        rows.get(1).findViewById(R.id.tv_comment).performClick();
        Intent dialog = shadowOf(replies).getNextStartedActivity();
        assertEquals(ReplyDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("5001", dialog.getStringExtra("intent_id"));
        assertEquals("评论短线快手：", dialog.getStringExtra("intent_hint_text"));
    }

    @Test
    public void loggedOutACommentOpensNoReplyDialog() throws Exception {
        ReplyListActivity replies = open("5001");
        rows(replies).get(0).findViewById(R.id.tv_comment).performClick();
        Intent next = shadowOf(replies).getNextStartedActivity();
        // Without a uid some activity is still started, but it must not be the reply dialog. A
        // null component counts as not the dialog.
        assertNotNull("the login is asked for", next);
        assertNotEquals(ReplyDialogActivity.class.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void anUnknownTopicShowsTheServersWord() throws Exception {
        ReplyListActivity replies = open("9999");
        // An unknown id yields no reply rows, and the error text view shows the text that comes
        // back for the topic.
        assertEquals(0, rows(replies).size());
        assertEquals("帖子不存在", ((TextView) replies.findViewById(R.id.gubainfo_error_text)).getText().toString());
    }
}
