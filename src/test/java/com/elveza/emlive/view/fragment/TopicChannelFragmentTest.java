/*
 * Checks the topic records page, reached the way a user reaches it: the topic list in
 * TopicActivity loads, its first row is tapped, and TopicChannelActivity is built from the intent
 * that tap recorded. LiveListTests supplies the helpers that sign in, poll until an adapter's
 * count reaches a threshold, and read texts out of rows. The second test recreates that page and
 * expects the same rows. The third builds TopicChannelFragment directly for a topic with nothing
 * to show and checks that the adapter holds only its empty view.
 */
package com.elveza.emlive.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.emlive.R;
import com.elveza.emlive.view.activity.TopicActivity;
import com.elveza.emlive.view.activity.TopicChannelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A topic's records (TopicChannelActivity with TopicChannelFragment), opened by a tap in the topic
 * list: the topic's introduction over the records that the stand-in's topic_records.txt files under
 * it, newest first; a topic with neither records nor introduction shows only the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicChannelFragmentTest {

    @Test
    public void aTappedTopicShowsItsIntroductionOverItsRecordsNewestFirst() throws Exception {
        // Signs in first; the topic list must then load at least six topics before its first row
        // is tapped.
        LiveListTests.signIn("80012");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class);
        TopicActivity topics = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        final RecyclerView topicList = (RecyclerView) topics.findViewById(R.id.topic_recycle_view);
        LiveListTests.waitFor(() -> topicList.getAdapter().getItemCount() >= 6);
        // The tap records the intent checked below rather than starting an activity.
        LiveListTests.row(topicList, 0).performClick();

        Intent opened = shadowOf(topics).getNextStartedActivity();
        assertEquals(TopicChannelActivity.class.getName(), opened.getComponent().getClassName());
        TopicChannelActivity page = Robolectric.buildActivity(TopicChannelActivity.class, opened).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.topic_channel_recycler);
        // Three rows are expected: the introduction header at position 0, then two records, newest
        // first.
        LiveListTests.waitFor(() -> list.getAdapter().getItemCount() >= 3);

        // Asserting exactly 3 after waiting for at least 3 catches extra rows delivered in the
        // same load.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("光伏、锂电与新能源车的行情解读", LiveListTests.text(LiveListTests.row(list, 0), R.id.topic_introduce));
        assertEquals("券商板块复盘", LiveListTests.text(LiveListTests.row(list, 1), R.id.live_item_title));
        assertEquals("#5001", LiveListTests.text(LiveListTests.row(list, 2), R.id.live_item_title));
    }

    @Test
    public void aRotatedPageKeepsItsTopicsIntroductionAndRecords() throws Exception {
        LiveListTests.signIn("80012");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class);
        TopicActivity topics = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        final RecyclerView topicList = (RecyclerView) topics.findViewById(R.id.topic_recycle_view);
        LiveListTests.waitFor(() -> topicList.getAdapter().getItemCount() >= 6);
        LiveListTests.row(topicList, 0).performClick();
        // The records page is built straight from the intent the tap recorded. The controller is
        // kept so the activity can be recreated.
        ActivityController<TopicChannelActivity> controller = Robolectric.buildActivity(
                TopicChannelActivity.class, shadowOf(topics).getNextStartedActivity()).setup();

        // a rotation: the page's fragment comes back from its saved state
        controller.recreate();
        // After recreate the controller holds a new activity, so the recycler is looked up on it
        // rather than on the first one.
        final RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.topic_channel_recycler);
        LiveListTests.waitFor(() -> list.getAdapter().getItemCount() >= 3);

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("光伏、锂电与新能源车的行情解读", LiveListTests.text(LiveListTests.row(list, 0), R.id.topic_introduce));
        assertEquals("券商板块复盘", LiveListTests.text(LiveListTests.row(list, 1), R.id.live_item_title));
    }

    @Test
    public void aTopicWithoutRecordsOrIntroductionShowsOnlyTheEmptyView() throws Exception {
        LiveListTests.signIn("80012");
        // The activity is built without an intent; the fragment under test is added separately
        // below.
        TopicChannelActivity page = Robolectric.buildActivity(TopicChannelActivity.class).setup().get();
        // Built directly from constructor arguments, two of them null, so no intent is involved.
        TopicChannelFragment fragment = new TopicChannelFragment(1, 301, null, null, "银行股");
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content + 1, fragment).commitNow();
        // The empty view's image shows once the load comes back with nothing, so the test waits
        // for that.
        LiveListTests.waitFor(() -> fragment.adapter.getEmptyView().findViewById(R.id.img_empty).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, fragment.adapter.getEmptyView().findViewById(R.id.img_empty).getVisibility());
        // No header means no introduction was added, and the item count of 1 is the empty view
        // alone.
        assertEquals(0, fragment.adapter.getHeaderViewCount());
        assertEquals(1, fragment.adapter.getItemCount());
    }
}
