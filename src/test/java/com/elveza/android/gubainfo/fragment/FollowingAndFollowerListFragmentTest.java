package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.UserInfo;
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
import java.util.Arrays;
import java.util.List;

/**
 * A user's follows or fans (FollowingAndFollowerListFragment), in a screen started as the guba
 * module starts the follows screen (extras "type" 100 and "uid"): the users come from the guba
 * server's stand-in; another type lists the user's fans.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowingAndFollowerListFragmentTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static List<String> names(int type, String uid) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("type", type).putExtra("uid", uid);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        FollowingAndFollowerListFragment list = new FollowingAndFollowerListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        ListView rows = (ListView) list.getView().findViewById(R.id.lv_following);
        for (int i = 0; i < 100 && rows.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ListAdapter adapter = rows.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (!(adapter.getItem(i) instanceof UserInfo)) {
                continue; // the list's footer
            }
            names.add(((TextView) adapter.getView(i, null, rows).findViewById(R.id.tv_user_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void theUsersFollowsShow() throws Exception {
        assertEquals(Arrays.asList("茅台信徒", "短线快手"), names(100, "1001").subList(0, 2));
    }

    @Test
    public void anotherTypeShowsTheUsersFans() throws Exception {
        // the fans of the data file come first; follows written by other screens follow them
        assertEquals(Arrays.asList("新手小白", "短线快手"), names(101, "1001").subList(0, 2));
    }
}
