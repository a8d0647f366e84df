package com.elveza.android.stocktable.ui.fragment.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.network.net.NetConfig;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.RankingListFragmentTest;
import com.elveza.android.ui.Pull2RefreshScrollView;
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
 * The Stock Connect column page (no file of the app opens it: hosted here): three index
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
        assertEquals("点击查看更多受益A股", ((TextView) hs.getAdapter().getView(hs.getAdapter().getCount() - 1, null, hs))
                .getText().toString());
        ListView hk = (ListView) activity.findViewById(R.id.quote_hgt_listview4);
        assertEquals("点击查看更多港股通", ((TextView) hk.getAdapter().getView(hk.getAdapter().getCount() - 1, null, hk))
                .getText().toString());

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

    /**
     * The group's answers joined per packet are read page by page: the first Shanghai list (board
     * 702, largest rate first) and the Stock Connect one (707) from quote/ranklist.txt, and the AH
     * pairs of res/raw/abh_list_json.json priced from ranklist.txt and quote/outerranklist.txt: A
     * price over the H price in yuan (at the row's exchange rate 0.9210) less one, largest H first.
     */
    @Test
    public void showsTheRankingListsAndTheAhPairs() throws Exception {
        FragmentActivity activity = RankingListFragmentTest.host(new HGTColumnFragment());
        ListView ah = (ListView) activity.findViewById(R.id.quote_hgt_listview5);
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && ah.getAdapter().getCount() < 4) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("贵州茅台|1688.00|0.77", row((ListView) activity.findViewById(R.id.quote_hgt_listview1), 0));
        assertEquals("邯郸钢铁|12.60|5.00", row((ListView) activity.findViewById(R.id.quote_hgt_listview3), 0));
        // header, two pairs, footer
        assertEquals(4, ah.getAdapter().getCount());
        assertEquals("齐鲁石化|8.45|65.45|-85.98%", row(ah, 1));
        assertEquals("邯郸钢铁|12.60|52.30|-73.84%", row(ah, 2));
    }

    /** A pull past the header's height and a release: the header says it is refreshing. */
    @Test
    public void pullingDownPastTheHeaderAndLettingGoRefreshes() throws Exception {
        FragmentActivity activity = RankingListFragmentTest.host(new HGTColumnFragment());
        shadowOf(Looper.getMainLooper()).idle();
        Pull2RefreshScrollView scroll = (Pull2RefreshScrollView) activity.findViewById(R.id.quote_hgt_p2rsv);
        int end = 10 + 2 * scroll.getHeadContentHeight() + 40;
        long t = SystemClock.uptimeMillis();
        scroll.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        scroll.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 30, 0));
        scroll.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, end, 0));
        scroll.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, end, 0));

        assertEquals("正在刷新...", ((TextView) activity.findViewById(R.id.head_tipsTextView)).getText().toString());
    }

    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder texts = new StringBuilder();
        for (int id : new int[] { R.id.col1, R.id.col2, R.id.col3, R.id.col4 }) {
            TextView col = (TextView) row.findViewById(id);
            if (col != null && col.getVisibility() == View.VISIBLE && col.getText().length() > 0) {
                texts.append(texts.length() == 0 ? "" : "|").append(col.getText());
            }
        }
        return texts.toString();
    }
}
