package com.elveza.emlive.view.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The discover page (no screen of this build hosts it, so a plain activity does): the five
 * hottest topics of the stand-in's topics.txt in its header, then the newest records of other
 * anchors than the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveNewFragmentTest {

    @After
    public void tearDown() {
        AccountManager.logout();
    }

    @Test
    public void showsTheHottestTopicsAndOthersNewestRecords() throws Exception {
        LiveListTests.signIn("80012");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LiveNewFragment()).commitNow();
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.live_new_list);
        LiveListTests.waitFor(() -> list.getAdapter().getItemCount() >= 3);

        assertEquals("新能源", LiveListTests.text(LiveListTests.row(list, 0), R.id.topic_1));
        assertEquals("港股通", LiveListTests.text(LiveListTests.row(list, 0), R.id.topic_2));
        assertEquals("理财", LiveListTests.text(LiveListTests.row(list, 0), R.id.topic_5));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("#5003", LiveListTests.text(LiveListTests.row(list, 1), R.id.live_item_title));
        assertEquals("港股收评回放", LiveListTests.text(LiveListTests.row(list, 2), R.id.live_item_title));
    }
}
