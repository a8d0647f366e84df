package com.elveza.android.stocktable.ui.fragment.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.network.net.NetConfig;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.RankingListFragmentTest;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Stock Connect column page (no file of the first commit opens it: hosted here): three index
 * cells, the lists with their "see more" footers, the quota rows from the stand-in, and a divider
 * tap that hands the list to open to its listener and leaves the page inactive.
 */
@RunWith(RobolectricTestRunner.class)
public class HGTColumnFragmentTest {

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
    public void showsTheIndexCellsAndADividerTapOpensItsList() throws Exception {
        HGTColumnFragment page = new HGTColumnFragment();
        final List<Integer> switched = new ArrayList<Integer>();
        page.setItemSwitchListener(new HGTColumnFragment.OnItemSwitchListener() {
            @Override
            public void onItemSwitch(int index) {
                switched.add(index);
            }
        });
        FragmentActivity activity = RankingListFragmentTest.host(page);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, ((GridView) activity.findViewById(R.id.quote_hgt_indexview)).getAdapter().getCount());
        ListView hs = (ListView) activity.findViewById(R.id.quote_hgt_listview1);
        assertEquals("点击查看更多受益A股", ((TextView) hs.getAdapter().getView(0, null, hs)).getText().toString());
        ListView hk = (ListView) activity.findViewById(R.id.quote_hgt_listview4);
        assertEquals("点击查看更多港股通", ((TextView) hk.getAdapter().getView(0, null, hk)).getText().toString());

        // the quota rows: remaining/today's quota in 100 millions, from quote/hgtamount.txt
        TextView hsQuota = (TextView) activity.findViewById(R.id.quote_hgt_amount1).findViewById(R.id.amount_hint_rate);
        TextView hkQuota = (TextView) activity.findViewById(R.id.quote_hgt_amount2).findViewById(R.id.amount_hint_rate);
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && hkQuota.getText().length() == 0) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("99/130", hsQuota.getText().toString());
        assertEquals("101/105", hkQuota.getText().toString());
        assertEquals("2150/3000", ((TextView) activity.findViewById(R.id.quote_hgt_amount1)
                .findViewById(R.id.amount_hint_total)).getText().toString());

        activity.findViewById(R.id.quote_hgt_divider3).performClick();
        assertEquals(1, switched.size());
        assertEquals(3, (int) switched.get(0));
        assertFalse(page.isActive());
    }
}
