/*
 * Tests the guba's post screens: the hot list, a post with its replies, sending a reply, and a
 * user's home. Each screen is built through open, which copies the extras of a bare Intent into
 * one aimed at that screen. The list screens share the guba_list id, so rows reads titles from any
 * of them once the adapter is non-empty. waitForText polls a single text view instead. Both
 * helpers return what they found when the wait runs out, which leaves the checking to each test's
 * assertions. The reply test changes post "5004", which it then reopens to see the reply.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The guba's main screens, opened with the extras the guba module's navigator gives them
 * ("" when logged out, "content", "userhome"), over the guba server's stand-in: the hot posts,
 * a post with its replies, replying to it, and a user's home.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaScreensTest {

    /**
     * Sets AppContext before every test, ahead of building any screen.
     */
    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * A null extras intent opens the screen with no extras at all; otherwise every extra is copied
     * across.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The rows' titles once the list has rows (or the wait ran out). */
    private static List<String> rows(Activity activity) throws InterruptedException {
        // DiscoverActivity, GubaContentActivity and UserHomePageActivity all use this id, so one
        // helper serves all three screens.
        ListView list = (ListView) activity.findViewById(R.id.guba_list);
        // Up to 100 waits of 50 ms (about 5 s); if the adapter stays empty, an empty list is
        // returned.
        for (int i = 0; i < 100 && list.getAdapter().isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each position.
            View row = adapter.getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.guba_tv_row_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Polls until the text contains part, then returns the full text either way so the caller can
     * compare it exactly.
     */
    private static String waitForText(Activity activity, int id, String part) throws InterruptedException {
        TextView view = (TextView) activity.findViewById(id);
        for (int i = 0; i < 100 && !view.getText().toString().contains(part); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return view.getText().toString();
    }

    @Test
    public void discoverShowsTheMostReadPostsFirstAndOpensOne() throws Exception {
        DiscoverActivity discover = open(DiscoverActivity.class, null);
        List<String> titles = rows(discover);
        assertEquals(5, titles.size());
        assertEquals("白酒旺季来了", titles.get(0));
        assertEquals("银行股估值太低了", titles.get(1));

        ListView list = (ListView) discover.findViewById(R.id.guba_list);
        // getNextStartedActivity removes each intent it returns; the empty body drains the intents
        // recorded while opening, so the next one read belongs to the click.
        while (shadowOf(discover).getNextStartedActivity() != null) {
            // what the screen itself started on opening (the permission request)
        }
        // Position 1 is the second title, and its intent carries mainpostid "5001"; the next test
        // opens that same id and expects that same title.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent started = shadowOf(discover).getNextStartedActivity();
        assertEquals(GubaContentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("5001", started.getStringExtra("mainpostid"));
    }

    @Test
    public void aPostShowsItsTextAndOnlyItsReplies() throws Exception {
        Intent extras = new Intent().putExtra("mainpostid", "5001").putExtra("type", "0");
        GubaContentActivity post = open(GubaContentActivity.class, extras);
        assertEquals("银行股估值太低了", waitForText(post, R.id.guba_tv_title, "银行"));
        assertEquals("价值老股民", ((TextView) post.findViewById(R.id.guba_tv_author)).getText().toString());
        List<String> replies = rows(post);
        assertTrue(replies.contains("同意，股息率很高"));
        // A reply that belongs to another post must not appear among this post's rows.
        assertFalse(replies.contains("批价确实稳"));
    }

    @Test
    public void aPostTheServerDoesNotKnowShowsWhy() throws Exception {
        Intent extras = new Intent().putExtra("mainpostid", "404404");
        GubaContentActivity post = open(GubaContentActivity.class, extras);
        assertTrue(waitForText(post, R.id.guba_tv_status, "帖子不存在").contains("帖子不存在"));
    }

    @Test
    public void aReplyIsRefusedWhenEmptyAndShownOnThePostOnceSent() throws Exception {
        Intent extras = new Intent().putExtra("intent_id", "5004").putExtra("intent_hid", "1004");
        ReplyDialogActivity reply = open(ReplyDialogActivity.class, extras);
        // With the text empty, the status is set during the click itself, and the screen stays
        // open.
        reply.findViewById(R.id.guba_btn_send).performClick();
        assertEquals("内容不能为空", ((TextView) reply.findViewById(R.id.guba_tv_status)).getText().toString());
        assertFalse(reply.isFinishing());

        ((EditText) reply.findViewById(R.id.guba_et_text)).setText("到账后会短信通知");
        reply.findViewById(R.id.guba_btn_send).performClick();
        // The send is asynchronous, so this polls until the screen finishes.
        for (int i = 0; i < 100 && !reply.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(reply.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());

        // The reply went to "5004" through intent_id, so a fresh content screen for that post must
        // list it.
        GubaContentActivity post = open(GubaContentActivity.class, new Intent().putExtra("mainpostid", "5004"));
        assertTrue(rows(post).contains("到账后会短信通知"));
        // Waiting for "1" anywhere in the text, then comparing the whole string, checks both that
        // the count arrived and its format.
        assertEquals("评论 1", waitForText(post, R.id.guba_tv_comment_count, "1"));
    }

    @Test
    public void aUsersHomeShowsOnlyTheirPosts() throws Exception {
        UserHomePageActivity home = open(UserHomePageActivity.class, new Intent().putExtra("uid", "1003"));
        List<String> titles = rows(home);
        assertEquals(2, titles.size());
        assertEquals("年报预期", titles.get(0));
        assertTrue(titles.contains("白酒旺季来了"));
        // The title view on a user's home starts with the user's name.
        assertTrue(waitForText(home, R.id.guba_tv_title, "茅台信徒").startsWith("茅台信徒"));
    }
}
