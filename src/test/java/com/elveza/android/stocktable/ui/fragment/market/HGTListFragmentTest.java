/*
 * Checks the connect page's full ranking list against StubServer. Setup redirects both NetConfig
 * hosts and inits AppContext. The test hosts the fragment bare, advances the main looper, then
 * polls until five rows appear and compares each row's name in order. Teardown restores the hosts.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.network.net.NetConfig;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.RankingListFragmentTest;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The connect page's full ranking list (no file of the app opens it: hosted here). With
 * no arguments it lists board 702 (quote/ranklist.txt of the stand-in) by change rate, largest first.
 */
@RunWith(RobolectricTestRunner.class)
public class HGTListFragmentTest {

    /**
     * NetConfig's hosts are static, so they are kept here for restore().
     */
    private String backupHost;
    private String primaryHost;

    @Before
    public void pointAtTheStandIn() throws Exception {
        backupHost = NetConfig.backupHost;
        primaryHost = NetConfig.primaryHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
        NetConfig.primaryHost = NetConfig.backupHost;
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void restore() {
        NetConfig.backupHost = backupHost;
        NetConfig.primaryHost = primaryHost;
    }

    @Test
    public void withNoArgumentsListsBoard702ByChangeRate() throws Exception {
        FragmentActivity activity = RankingListFragmentTest.host(new HGTListFragment());
        // Moving the looper clock 200 ms runs tasks the fragment posts with a delay after its
        // layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView names = (ListView) activity.findViewById(R.id.leftpartlist);
        long end = System.currentTimeMillis() + 30000;
        // The adapter may still be null right after hosting; polling ends at five rows or after 30
        // seconds.
        while (System.currentTimeMillis() < end && (names.getAdapter() == null || names.getAdapter().getCount() < 5)) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        String[] expected = { "贵州茅台", "中国平安", "长江电力", "招商银行", "中国中免" };
        // An exact count, so a sixth row fails the test.
        assertEquals(expected.length, names.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            // A null convertView makes the adapter build a fresh row for each position.
            ViewGroup row = (ViewGroup) names.getAdapter().getView(i, null, names);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.rowname)).getText().toString());
        }
    }
}
