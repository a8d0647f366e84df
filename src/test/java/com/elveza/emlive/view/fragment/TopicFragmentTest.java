/*
 * Opens TopicActivity in pick mode through the for_result extra and waits for the topic list to
 * load. It checks the list's order by its first and last rows, then taps the second row and reads
 * the result the activity set on its shadow. Waiting, row lookup and text reads come from
 * LiveListTests.
 */
package com.elveza.emlive.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elveza.emlive.R;
import com.elveza.emlive.view.activity.TopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The list of all topics (TopicActivity, opened from the discover page's "more topics"): the
 * stand-in's topics.txt hottest first; in pick mode a tap hands the topic's name back.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicFragmentTest {

    @Test
    public void listsTheTopicsHottestFirstAndHandsThePickedOneBack() throws Exception {
        LiveListTests.signIn("80012");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("for_result", true);
        TopicActivity page = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.topic_recycle_view);
        // Waits for at least six rows and then asserts exactly six, so extra topics fail the
        // count.
        LiveListTests.waitFor(() -> list.getAdapter().getItemCount() >= 6);

        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("#新能源#", LiveListTests.text(LiveListTests.row(list, 0), R.id.tv_topic_name));
        assertEquals("#美股夜盘#", LiveListTests.text(LiveListTests.row(list, 5), R.id.tv_topic_name));

        // In pick mode the tap finishes the page, setting result code 1 and the tapped topic's
        // name under topic_name.
        LiveListTests.row(list, 1).performClick();
        ShadowActivity shadow = shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(1, shadow.getResultCode());
        assertEquals("港股通", shadow.getResultIntent().getStringExtra("topic_name"));
    }
}
