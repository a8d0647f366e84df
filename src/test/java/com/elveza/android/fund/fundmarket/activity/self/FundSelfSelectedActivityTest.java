/*
 * Fills the shared SelectedFundCache with three funds, opens FundSelfSelectedActivity and checks
 * three things: the rows each tab lists, the sort a header tap picks, and the hint shown for a tab
 * with no funds. Rows arrive asynchronously, so codes polls by draining the main looper and
 * sleeping until dataList reaches the expected size. It then renders the rows as fund codes, each
 * with a star when selected. The cache is a singleton, so its contents are copied when the test
 * instance is made and put back after each test.
 */
package com.elveza.android.fund.fundmarket.activity.self;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.NavigateBarNoAnim;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.cache.SelectedFundCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

/**
 * The market pages' self-selected fund list (no file of the app opens it, so it is opened
 * by intent): each tab lists its kind of self-selected funds with their values from FundRankStub
 * (fund/netvalues.txt, FundMNRankList by codes); a tab with none shows the sign-in hint.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSelfSelectedActivityTest {

    /**
     * Copied when JUnit creates the test instance, which happens before each test, so it holds the
     * cache as it was before selectFunds changes it.
     */
    private final Vector<String[]> selectedBefore = new Vector<String[]>(SelectedFundCache.getInstance().getAll());

    @Before
    public void selectFunds() {
        // Cleared first so that entries left by other tests can't add rows to the counts codes
        // waits for.
        SelectedFundCache.getInstance().getAll().clear();
        SelectedFundCache.getInstance().getAll().add(new String[] { "161725", "示例白酒指数" });
        SelectedFundCache.getInstance().getAll().add(new String[] { "110011", "示例成长混合" });
        SelectedFundCache.getInstance().getAll().add(new String[] { "000198", "示例天天货币" });
    }

    @After
    public void restoreSelected() {
        SelectedFundCache.getInstance().getAll().clear();
        SelectedFundCache.getInstance().getAll().addAll(selectedBefore);
    }

    /**
     * Polls at most 500 times, 20 ms apart, so it gives up after about ten seconds and renders
     * whatever rows are there. A missing load then fails on the compared string instead of
     * hanging.
     */
    private static String codes(FundSelfSelectedActivity page, int expected) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (page.dataList.size() == expected) {
                break;
            }
            Thread.sleep(20);
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : page.dataList) {
            // A star marks a row whose isSelected flag is set; for example, two selected rows
            // render as "110011* 161725*".
            sb.append(((FundBean) item).getFundCode()).append(((FundBean) item).isSelected ? "*" : "").append(' ');
        }
        return sb.toString().trim();
    }

    private static FundSelfSelectedActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), FundSelfSelectedActivity.class.getName());
        return Robolectric.buildActivity(FundSelfSelectedActivity.class, intent).setup().get();
    }

    @Test
    public void theOpenTabListsItsFundsAndAHeaderTapSortsThemByThatColumn() throws Exception {
        FundSelfSelectedActivity page = open();
        assertEquals("自选基金", ((GTitleBar) page.findViewById(R.id.TitleBar)).getTitleName());
        assertEquals("估算涨幅", ((TextView) page.findViewById(R.id.headview2)).getText().toString());
        // Only two of the three cached funds show on the first tab; 000198 appears on the money
        // tab in the next test.
        assertEquals("110011* 161725*", codes(page, 2));
        assertEquals(View.VISIBLE, page.tableView.getVisibility());

        // Two taps on the second header; the asserts after them show the result is key GSZZL with
        // stype 1, and the rows come back in reverse order.
        page.llSortBar[1].performClick();
        page.llSortBar[1].performClick();
        assertEquals("GSZZL", page.queryKey);
        assertEquals(1, page.stype);
        // Clearing dataList makes codes wait for the reload the sort triggers, instead of
        // returning the old rows at once.
        page.dataList.clear();
        assertEquals("161725* 110011*", codes(page, 2));
    }

    @Test
    public void theMoneyTabShowsItsFundAndAnEmptyTabTheHint() throws Exception {
        FundSelfSelectedActivity page = open();
        // Waits for the first tab's rows to load before switching tabs.
        codes(page, 2);
        NavigateBarNoAnim tabs = (NavigateBarNoAnim) page.findViewById(R.id.navbar);
        tabs.performClick(1);
        assertEquals("万份收益", ((TextView) page.findViewById(R.id.headview1)).getText().toString());
        assertEquals("000198*", codes(page, 1));

        tabs.performClick(2);
        // The third tab holds none of the cached funds, so the table is gone and the hint with its
        // import button is shown.
        assertEquals(View.GONE, page.tableView.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlSelfFundHint).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnImportFunds).getVisibility());
    }
}
