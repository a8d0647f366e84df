/*
 * Checks the first (posts) tab of MyCollectActivity for a logged-in user and for a logged-out one.
 * postsTab() builds the activity and finds that tab's fragment by the first title in
 * R.array.ac_collect_my_collect. waitFor() runs the main looper until either rows arrive or the
 * status text changes. The tests then read either the row titles or the status message.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My collects, opened as the guba module's navigator opens it ("myCollect"), over the guba
 * server's stand-in: the posts tab lists what the logged-in user collected, the latest first;
 * logged out, the server's refusal shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * AccountManager.user is static, so the UID is cleared after each test. Otherwise a logged-in
     * test would leave the user set for the logged-out one.
     */
    @After
    public void tearDown() {
        AccountManager.user.setUID(null);
    }

    private static Fragment postsTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCollectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class, intent).setup().get();
        // Fragment tags are the tab titles, so entry 0 of the title array names the posts tab.
        String[] tabs = activity.getResources().getStringArray(R.array.ac_collect_my_collect);
        return activity.getSupportFragmentManager().findFragmentByTag(tabs[0]);
    }

    /**
     * The status text read on entry is taken as the loading text. The wait ends when the list gets
     * rows, when that text changes (for example to a refusal), or after 100 rounds of 50 ms. This
     * means a failure ends the wait as well as a success.
     */
    private static void waitFor(TextView status, ListView list) throws InterruptedException {
        String loading = status.getText().toString();
        for (int i = 0; i < 100 && list.getAdapter().isEmpty() && status.getText().toString().equals(loading); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theLoggedInUsersCollectedPostsShowLatestFirst() throws Exception {
        // UID "1001" is the logged-in user whose collects the server returns.
        AccountManager.user.setUID("1001");
        Fragment tab = postsTab();
        ListView list = (ListView) tab.getView().findViewById(R.id.guba2_line_list);
        waitFor((TextView) tab.getView().findViewById(R.id.guba2_line_empty), list);
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.guba2_line_title)).getText().toString());
        }
        assertEquals(Arrays.asList("白酒库存周期复盘", "白酒旺季来了"), titles);
    }

    @Test
    public void loggedOutTheServersRefusalShows() throws Exception {
        // No UID is set here, since tearDown leaves it null. The request is therefore refused, and
        // only the status text changes.
        Fragment tab = postsTab();
        TextView status = (TextView) tab.getView().findViewById(R.id.guba2_line_empty);
        ListView list = (ListView) tab.getView().findViewById(R.id.guba2_line_list);
        waitFor(status, list);
        assertTrue(list.getAdapter().isEmpty());
        // The server's refusal text is shown in the status view while the list stays empty.
        assertEquals("请先登录", status.getText().toString());
    }
}
