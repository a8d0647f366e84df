/*
 * Hosts UserHomeGubaFragment for uid 1003 in a fresh FragmentActivity and waits until tv_count
 * shows the expected total before checking anything else. The first test reads post titles from
 * the first GListView in the page's view tree. The second opens the label's popup and picks the
 * comment choice, expecting MyCommentFragment in vg_content. The activity controller is kept in a
 * static field so that tearDown can take the activity through pause, stop and destroy after each
 * test.
 */
package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListView;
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
 * A user's guba page (UserHomeGubaFragment, given the user's uid): it shows the user's posts from
 * the guba server's stand-in with their count, and its label switches to the user's comments.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHomeGubaFragmentTest {

    /**
     * Assigned by open() and dereferenced by tearDown, so every test has to call open().
     */
    private static ActivityController<FragmentActivity> host;

    @Before
    public void setUp() {
        // Runs before each test, so the context is set before open() builds the page.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /** The page's frame left queued would be drawn while the next test's app is being set up. */
    @After
    public void tearDown() {
        host.pause().stop().destroy();
    }

    /**
     * One polling step: sleep 50 ms, then run the tasks queued on the main looper.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search in child order that returns the first GListView found, or null.
     */
    private static GListView list(View view) {
        if (view instanceof GListView) {
            return (GListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns after a single looper drain, so the page may still be loading and callers poll
     * afterwards.
     */
    private static UserHomeGubaFragment open(String uid) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        UserHomeGubaFragment page = new UserHomeGubaFragment();
        Bundle args = new Bundle();
        // Passed under ARG_UID, the key the fragment declares for the uid.
        args.putString(UserHomeGubaFragment.ARG_UID, uid);
        page.setArguments(args);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void anotherUsersPostsShowWithTheirCount() throws Exception {
        UserHomeGubaFragment page = open("1003");
        TextView count = (TextView) page.getView().findViewById(R.id.tv_count);
        // Waits until the count shows the expected text, which carries the same total as the two
        // titles checked below.
        for (int i = 0; i < 100 && !"共2个".equals(count.getText().toString()); i++) {
            idle();
        }
        assertEquals("共2个", count.getText().toString());
        // The label shows the posts choice before any switch.
        assertEquals("TA的帖子", ((TextView) page.getView().findViewById(R.id.tv_label)).getText().toString());

        GListView posts = list(page.getView());
        ListAdapter rows = posts.getAdapter();
        List<String> titles = new ArrayList<String>();
        // Only GInfoData rows are read, so rows of other kinds do not change the list of titles.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof GInfoData) {
                titles.add(((TextView) rows.getView(i, null, posts).findViewById(R.id.txt_title)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("年报预期", "白酒旺季来了"), titles);
    }

    @Test
    public void theLabelSwitchesToTheUsersComments() throws Exception {
        UserHomeGubaFragment page = open("1003");
        TextView count = (TextView) page.getView().findViewById(R.id.tv_count);
        for (int i = 0; i < 100 && !"共2个".equals(count.getText().toString()); i++) {
            idle();
        }
        TextView label = (TextView) page.getView().findViewById(R.id.tv_label);
        label.performClick();
        // The application's shadow returns the most recently shown popup, so the label click must
        // show it during performClick.
        PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(choice.isShowing());
        choice.getContentView().findViewById(R.id.txt_user_home_reply).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("TA的评论", label.getText().toString());
        // Right after the switch and one looper drain, the count shows its -- form instead of a
        // number.
        assertEquals("共--个", count.getText().toString());
        Fragment shown = page.getChildFragmentManager().findFragmentById(R.id.vg_content);
        // The comments view is a child fragment placed in vg_content.
        assertTrue(shown instanceof MyCommentFragment);
    }
}
