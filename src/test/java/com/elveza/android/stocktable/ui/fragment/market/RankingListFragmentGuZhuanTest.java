/*
 * Robolectric test of the share-transfer ranking table: it hosts RankingListFragmentGuZhuan with a
 * title argument, waits for the grid to hold rows with the expected first code, taps the price
 * head, and waits for the new first code. The checks read the fragment's stockGrid directly by
 * field and row, and one check reads the names list to confirm the view follows the grid.
 * NetConfig's static hosts are swapped to the stub server before the test and restored after it.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.network.v2.CommonStockField;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.RankingListFragmentTest;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.AppContext;

import com.elveza.android.network.net.NetConfig;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The share-transfer ranking table (no file of the app opens it: hosted here as the
 * market page would add it): it asks the stand-in's 5028 list (range 33, quote/ranklist.txt) by
 * code, and a tap on the "最新" head sorts the rows by price, largest first.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingListFragmentGuZhuanTest {

    /**
     * Hold the hosts from before the test for restore.
     */
    private String quoteHost;
    private String oldQuoteHost;

    @Before
    public void pointAtTheStandIn() throws Exception {
        // the quote hosts the 5028 list (old-server line) and the index bar are posted to, at the stand-in
        quoteHost = NetConfig.backupHost;
        oldQuoteHost = NetConfig.primaryHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
        NetConfig.primaryHost = NetConfig.backupHost;
    }

    @After
    public void restore() {
        NetConfig.backupHost = quoteHost;
        NetConfig.primaryHost = oldQuoteHost;
    }

    @Test
    public void showsTheListRangeByCodeAndSortsByATappedHead() throws Exception {
        // Initialised in the test body rather than in setup, but still before the fragment is
        // created.
        AppContext.init(RuntimeEnvironment.getApplication());
        RankingListFragmentGuZhuan page = new RankingListFragmentGuZhuan();
        Bundle args = new Bundle();
        // The fragment shows this title, as the TitleBar check below confirms.
        args.putString("titleName", "股转排行");
        page.setArguments(args);
        FragmentActivity activity = RankingListFragmentTest.host(page);

        // Before sorting, the rows are in code order, so SZ002005 at the top shows the first load
        // has landed.
        awaitFirst(page, "SZ002005");
        assertEquals(5, page.stockGrid.getRowCount());
        assertEquals("股转排行", ((TitleBar) activity.findViewById(R.id.TitleBar)).getTitleName());

        // The header's TextViews are found by their label, searching nested groups under
        // headerright.
        TextView latest = findText((ViewGroup) activity.findViewById(R.id.headerright), "最新");
        latest.performClick();
        // Waits for a different first code, which only appears once the sorted reply has replaced
        // the rows.
        awaitFirst(page, "SZ002001");
        // The grid records the tapped column as its sort field.
        assertEquals(CommonStockField.F_3_LASTSALE, page.stockGrid.getSortField());
        // Highest price first puts 新和成 at row 0 and SZ002005 in the last of the five rows.
        assertEquals("新和成", page.stockGrid.getData(CommonStockField.F_2_NAME, 0));
        assertEquals("SZ002005", page.stockGrid.getData(CommonStockField.F_1_CODE, 4));
        ListView names = (ListView) activity.findViewById(R.id.leftpartlist);
        // The names list's first row shows the same name, so the visible list follows the resorted
        // grid.
        ViewGroup first = (ViewGroup) names.getAdapter().getView(0, null, names);
        assertEquals("新和成", ((TextView) first.getChildAt(0)).getText().toString());
    }

    private static void awaitFirst(RankingListFragmentGuZhuan page, String code) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // Loops while the grid is empty or its row-0 code differs, for up to 30 s, idling the
        // looper after each 100 ms sleep.
        while (System.currentTimeMillis() < end && (page.stockGrid.getRowCount() == 0
                || !code.equals(page.stockGrid.getData(CommonStockField.F_1_CODE, 0)))) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with the expected and actual first code once the deadline passes.
        assertEquals(code, page.stockGrid.getData(CommonStockField.F_1_CODE, 0));
    }

    private static TextView findText(ViewGroup group, String text) {
        // Searches depth first in child order, so a matching TextView is returned before any later
        // sibling's subtree is searched.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView && text.equals(((TextView) group.getChildAt(i)).getText().toString())) {
                return (TextView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                TextView found = findText((ViewGroup) group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // No match anywhere under this group gives null.
        return null;
    }
}
