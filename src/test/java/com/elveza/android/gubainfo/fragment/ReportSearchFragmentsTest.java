/*
 * Checks the two report lists, user reports and reply reports, each hosted alone in a BaseActivity
 * built fresh for every test. open() attaches a page, waits until its RecyclerView's adapter holds
 * items, and then measures and lays the list out at 1080x1920, because a RecyclerView creates
 * child views only during layout. texts() then reads one TextView from each laid-out child. Each
 * test compares the row contents and clicks a row to inspect the Intent it started.
 */
package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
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
 * The user's report lists (ReportSearchUserFragment, ReportSearchReplyFragment; nothing in the
 * program shows them, so the test hosts each): the reports the guest made of users and of
 * replies, from the guba server's stand-in, the latest first; a tap opens the reported user or
 * the post of the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportSearchFragmentsTest {

    /**
     * Rebuilt by setUp before every test, so an Intent started in one test can't be popped in
     * another.
     */
    private BaseActivity host;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private RecyclerView open(Fragment page) throws Exception {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        // The wait continues while there is no adapter or it is still empty, for at most 100
        // rounds of 50 ms.
        for (int wait = 0; wait < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); wait++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Without this explicit measure and layout the list would have no children, and
        // getChildCount() would return 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Only children that exist after layout are read, so the result covers the visible rows, in
     * child order.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child must contain the given id; otherwise the cast or getText() call fails
            // with an exception.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void theUserReportsListTheReportedUserWithReasonAndState() throws Exception {
        RecyclerView list = open(new ReportSearchUserFragment());
        // Exactly one user report is expected.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("新手小白", texts(list, R.id.user_nick_name).get(0));
        assertEquals("多次发布有害信息", texts(list, R.id.text_report_reason).get(0));
        // The click goes to the row view itself; the shadow records the started Intent, and
        // getNextStartedActivity removes it from the queue.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        // Appending "" turns the extra into a String, so the check passes whether the uid is
        // stored as text or as a number.
        assertEquals("1004", next.getExtras().get("uid") + "");
    }

    @Test
    public void theReplyReportsListTheLatestFirstAndOpenThePost() throws Exception {
        RecyclerView list = open(new ReportSearchReplyFragment());
        // Two reply reports: row 0 is the later one, row 1 the earlier one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("可是不涨啊", texts(list, R.id.reply_content).get(0));
        assertEquals("同意，股息率很高", texts(list, R.id.reply_content).get(1));
        assertEquals("短线快手", texts(list, R.id.user_nick_name).get(0));
        list.getChildAt(1).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        // Only checks that 5001 appears somewhere in the extras' string form, not under which key.
        assertTrue(next.getExtras().toString(), next.getExtras().toString().contains("5001"));
    }
}
