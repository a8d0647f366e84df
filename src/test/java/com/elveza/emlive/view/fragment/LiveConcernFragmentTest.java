/*
 * Signs in a given uid, hosts LiveConcernFragment in a bare activity, and waits for its list to
 * load. User 80012 gets one record row, whose title and anchor name are checked. User 80013 gets
 * the adapter's empty view, whose tip text is checked. tearDown logs out after each test.
 */
package com.elveza.emlive.view.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The records of the anchors the signed-in user follows (no screen of this build hosts the page,
 * so a plain activity does), from the stand-in's relations.txt and records.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveConcernFragmentTest {

    @After
    public void tearDown() {
        AccountManager.logout();
    }

    @Test
    public void listsTheFollowedAnchorsRecords() throws Exception {
        final RecyclerView list = (RecyclerView) open("80012").findViewById(R.id.live_concern_list);
        // An item count of one is not enough: row 0 must also hold a live_item_title view before
        // its texts are read.
        LiveListTests.waitFor(() -> list.getAdapter().getItemCount() >= 1
                && !(LiveListTests.row(list, 0).findViewById(R.id.live_item_title) == null));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("港股收评回放", LiveListTests.text(LiveListTests.row(list, 0), R.id.live_item_title));
        assertEquals("港股夜话", LiveListTests.text(LiveListTests.row(list, 0), R.id.live_item_anchor));
    }

    @Test
    public void aUserWhoFollowsNobodySeesTheServersTip() throws Exception {
        FragmentActivity host = open("80013");
        LiveConcernFragment page = (LiveConcernFragment) host.getSupportFragmentManager().getFragments().get(0);
        // The tip lives in the adapter's empty view, not in the activity's layout, so the page is
        // fetched from the fragment manager to reach its adapter.
        final TextView tip = (TextView) page.adapter.getEmptyView().findViewById(R.id.tv_empty);
        // The null check lets the wait end only after a tv_empty view was found, and only once it
        // is visible.
        LiveListTests.waitFor(() -> tip != null && tip.getVisibility() == View.VISIBLE);
        assertEquals("你还没有关注主播", tip.getText().toString());
    }

    /**
     * Signs in before the fragment is added, so its first load runs as this uid.
     */
    private static FragmentActivity open(String uid) {
        LiveListTests.signIn(uid);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LiveConcernFragment()).commitNow();
        return host;
    }
}
