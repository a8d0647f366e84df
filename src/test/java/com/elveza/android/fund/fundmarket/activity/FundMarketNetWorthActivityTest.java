/*
 * As in the estimate test, the SelectedFundCache is copied when the test object is built and
 * restored after each test, and open grants permissions before building the page. codes waits
 * until the first listed fund has the expected code, not on a request flag. The list can still
 * hold the previous table's rows while a new table loads, and the wait covers that.
 */
package com.elveza.android.fund.fundmarket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.FundNetWorthBean;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.cache.SelectedFundCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

/**
 * The fund net-value table (no file of the app opens it, so it is opened by intent): it
 * lists the net values of FundStub (fund/netvalues.txt, FundMNNetNewList) by daily change, a header
 * tap flips the order, the tabs and the list of further types switch the table and its columns.
 */
@RunWith(RobolectricTestRunner.class)
public class FundMarketNetWorthActivityTest {

    /**
     * A copy, so clearing the cache inside a test leaves the snapshot intact.
     */
    private final Vector<String[]> selectedBefore = new Vector<String[]>(SelectedFundCache.getInstance().getAll());

    @After
    public void restoreSelected() {
        SelectedFundCache.getInstance().getAll().clear();
        SelectedFundCache.getInstance().getAll().addAll(selectedBefore);
    }

    private static String codes(FundMarketNetWorthActivity page, String first) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Waits for up to 500 rounds of 20 ms. For example, after the header tap it waits
            // until 161725 leads. If the expected code never comes first, it returns whatever list
            // is there after 10 s.
            if (!page.netWorthItems.isEmpty() && ((FundNetWorthBean) page.netWorthItems.get(0)).getFundCode().equals(first)) {
                break;
            }
            Thread.sleep(20);
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : page.netWorthItems) {
            sb.append(((FundNetWorthBean) item).getFundCode()).append(((FundNetWorthBean) item).selected ? "*" : "").append(' ');
        }
        return sb.toString().trim();
    }

    private static FundMarketNetWorthActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), FundMarketNetWorthActivity.class.getName());
        return Robolectric.buildActivity(FundMarketNetWorthActivity.class, intent).setup().get();
    }

    @Test
    public void listsAllFundsByDailyChangeAndAHeaderTapFlipsTheOrder() throws Exception {
        FundMarketNetWorthActivity page = open();
        assertEquals("基金净值", ((GTitleBar) page.findViewById(R.id.TitleBar)).getTitleName());
        assertEquals("日涨幅", ((TextView) page.findViewById(R.id.headview2)).getText().toString());
        // This is the list's order by daily change as the page loads it, with 260108 first.
        assertEquals("260108 519674 110011 000961 270042 040040 000198 005827 003095 161725", codes(page, "260108"));
        assertEquals(10, page.pageState.getTotalCount());

        // Header 1 sets sortOrder to 1, and the last fund, 161725, moves to the top.
        page.headerLayouts[1].performClick();
        assertEquals(1, page.sortOrder);
        assertTrue(codes(page, "161725").startsWith("161725 003095 005827"));
    }

    @Test
    public void aTabAndTheListOfFurtherTypesSwitchTheTableAndItsColumns() throws Exception {
        SelectedFundCache.getInstance().getAll().clear();
        SelectedFundCache.getInstance().getAll().add(new String[] { "000198", "示例天天货币" });
        FundMarketNetWorthActivity page = open();
        codes(page, "260108");
        // Tab 2 narrows the table to two funds, and 260108 still leads.
        page.navBar.setCurrentSelected(2);
        assertEquals("260108 003095", codes(page, "260108"));

        page.moreImg.performClick();
        assertTrue(page.subTypeBar.isShowing());
        // Item 1 of the further types sets currentIndex to 5. That table lists only 000198,
        // starred from the selection, and column 1's header becomes "万份收益".
        page.subTypeBar.getListView().performItemClick(null, 1, 1);
        assertEquals(5, page.currentIndex);
        assertEquals("000198*", codes(page, "000198"));
        assertEquals("万份收益", ((TextView) page.findViewById(R.id.headview1)).getText().toString());
    }
}
