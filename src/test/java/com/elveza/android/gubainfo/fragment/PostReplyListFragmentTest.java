/*
 * Hosts PostReplyListFragment in a BaseActivity with a post id and a type in its arguments, then
 * polls its ListView until rows with reply text appear. Each polling round sleeps and then drains
 * the main looper, so results posted back to the main thread get delivered. The assertions check
 * only that the two expected replies are among the rows, not their order.
 */
package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply list of a post (PostReplyListFragment; nothing in the program shows it, so the test
 * hosts it with the post's id as its callers would): the replies the guba server's stand-in holds
 * for the post.
 */
@RunWith(RobolectricTestRunner.class)
public class PostReplyListFragmentTest {

    @Test
    public void showsTheRepliesOfThePost() throws Exception {
        // AppContext is initialised before the activity and fragment are built, so the context is
        // already set when they start.
        AppContext.init(RuntimeEnvironment.getApplication());
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PostReplyListFragment page = new PostReplyListFragment();
        Bundle args = new Bundle();
        // These keys must match the ones the fragment reads; 5001 is the post whose replies are
        // checked below.
        args.putString("mainpostid", "5001");
        args.putString("type", "0");
        page.setArguments(args);
        // commitNow attaches the fragment synchronously, so getView() on the next line is already
        // non-null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView list = (ListView) page.getView().findViewById(R.id.listview);
        List<String> texts = new ArrayList<String>();
        // Up to 100 rounds of 50 ms, about 5 seconds; the loop stops after the first round that
        // collects any text.
        for (int wait = 0; wait < 100 && texts.isEmpty(); wait++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // A null convertView makes the adapter build a fresh row; rows whose layout has no
                // txt_content are skipped by the null check.
                TextView content = (TextView) adapter.getView(i, null, list).findViewById(R.id.txt_content);
                if (content != null) {
                    texts.add(content.getText().toString());
                }
            }
        }
        // Each message is the list that was collected, so a failure shows which texts actually
        // arrived.
        assertTrue(texts.toString(), texts.size() >= 2);
        assertTrue(texts.toString(), texts.contains("同意，股息率很高"));
        assertTrue(texts.toString(), texts.contains("可是不涨啊"));
    }
}
