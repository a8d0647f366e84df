package com.elveza.android.gubainfo.replylist;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A guba post's reply list (PostReplyList4GubaFragment): no file of the program opens it, so it is
 * put in a plain host with the post's id, as its arguments read; it shows the replies the guba
 * server's stand-in keeps for that post.
 */
@RunWith(RobolectricTestRunner.class)
public class PostReplyList4GubaFragmentTest {

    /** The reply texts the fragment's list draws, once it has some (or the wait ran out). */
    public static List<String> replies(Fragment list) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int wait = 0; wait < 200 && texts.isEmpty(); wait++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            ListView listView = list.getView() == null ? null : (ListView) list.getView().findViewById(R.id.listview);
            ListAdapter adapter = listView == null ? null : listView.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof PostReplyPoint) {
                    texts.add(((TextView) adapter.getView(i, null, listView).findViewById(R.id.item_comment_text)).getText().toString());
                }
            }
        }
        return texts;
    }

    @Test
    public void showsThePostsRepliesFromTheGuba() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PostReplyList4GubaFragment list = new PostReplyList4GubaFragment();
        Bundle args = new Bundle();
        args.putString("mainpostid", "5001");
        args.putString("type", "0");
        list.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        List<String> texts = replies(list);
        assertEquals(3, texts.size());
        assertEquals(true, texts.contains("同意，股息率很高"));
        assertEquals(true, texts.contains("可是不涨啊"));
        assertEquals(true, texts.contains("耐心持有"));
    }
}
