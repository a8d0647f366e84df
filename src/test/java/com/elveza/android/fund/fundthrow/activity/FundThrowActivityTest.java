/*
 * Drives the fixed-investment fund list page under Robolectric. It checks the default ranking by
 * one-year return, the reversed order after a header tap, and the index-fund list behind another
 * tab, with self-selected funds marked. The process-wide SelectedFundCache is shared between
 * tests: its contents are copied when JUnit builds each test instance, emptied before each test
 * and put back after. That way a fund added in one test cannot mark rows in another. Both tests
 * open the page through open() and read its list through codes(), which waits for the list to
 * load.
 */
package com.elveza.android.fund.fundthrow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elveza.android.fund.bean.FundItem;
import com.elveza.android.fund.fundthrow.R;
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
 * The fixed-investment fund list (no file of the app opens it, so it is opened by intent):
 * it lists the ranking of FundThrowRankStub (fund/throwranks.txt) by one-year plan return, a
 * header tap flips the order, and the "其他" tab's list opens the index funds.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowActivityTest {

    /** The self-selected funds are kept in memory for the run: each test starts with none. */
    private final Vector<String[]> selectedBefore = new Vector<String[]>(SelectedFundCache.getInstance().getAll());

    /**
     * Emptying the shared cache here means a fund counts as selected only if the test itself adds
     * it.
     */
    @Before
    public void clearSelected() {
        SelectedFundCache.getInstance().getAll().clear();
    }

    @After
    public void restoreSelected() {
        // Clearing before addAll puts back exactly the copied snapshot, instead of adding it to
        // whatever the test left behind.
        SelectedFundCache.getInstance().getAll().clear();
        SelectedFundCache.getInstance().getAll().addAll(selectedBefore);
    }

    /**
     * Polls up to 500 rounds of idle, check, sleep 20 ms (about 10 s) until the list holds the
     * expected count. It then joins each FundItem's code, with '*' after selected ones, using
     * single spaces. If the count is never reached it still returns what is there, so the caller's
     * assertEquals shows the actual list rather than hanging.
     */
    private static String codes(FundThrowActivity page, int expected) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Idling first lets posted results reach the list before its size is checked; the
            // sleep gives background work time to post them.
            shadowOf(Looper.getMainLooper()).idle();
            if (page.fundList.size() == expected) {
                break;
            }
            Thread.sleep(20);
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : page.fundList) {
            sb.append(((FundItem) item).getCode()).append(((FundItem) item).selected ? "*" : "").append(' ');
        }
        return sb.toString().trim();
    }

    private static FundThrowActivity open() {
        // The permissions are granted on the shadow application before the activity is built, so
        // the page already holds them when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The intent names the activity class explicitly; setup() then runs create, start,
        // postCreate, resume and visible in order.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), FundThrowActivity.class.getName());
        return Robolectric.buildActivity(FundThrowActivity.class, intent).setup().get();
    }

    @Test
    public void listsAllFundsByOneYearReturnAndAHeaderTapFlipsTheOrder() throws Exception {
        FundThrowActivity page = open();
        assertEquals("选择定投基金", ((GTitleBar) page.findViewById(R.id.TitleBar)).getTitleName());
        assertEquals("近1年", page.headerTexts[1].getText().toString());
        // codes(page, 6) waits until all six funds have arrived, so the order is checked only on
        // the complete list.
        assertEquals("270042 161725 001938 110011 000001 000961", codes(page, 6));
        assertEquals(6, page.queryParams.getTotalCount());
        assertEquals(View.GONE, page.sortArrows[0].getVisibility());

        // The click goes to header 1, the one-year column checked above. It sets sortOrder to 1
        // and yields exactly the reverse of the default order.
        page.headerLayouts[1].performClick();
        assertEquals(1, page.sortOrder);
        assertEquals("000961 000001 110011 001938 161725 270042", codes(page, 6));
        assertFalse(page.isFinishing());
    }

    @Test
    public void theOtherTabListsIndexFundsAndMarksSelfSelectedOnes() throws Exception {
        SelectedFundCache.getInstance().getAll().add(new String[] { "000961", "示例沪深300指数" });
        try {
            FundThrowActivity page = open();
            codes(page, 6);
            assertFalse(page.isFinishing());
            // Selecting tab 5 swaps the table for the index list. Tapping its first item brings
            // the table back with two funds, and only the self-selected one is starred.
            page.typeNavBar.setCurrentSelected(5);
            assertEquals(View.VISIBLE, page.qtListView.getVisibility());
            assertEquals(View.GONE, page.tableView.getVisibility());

            page.qtListView.performItemClick(null, 0, 0);
            assertEquals(View.VISIBLE, page.tableView.getVisibility());
            assertEquals("161725 000961*", codes(page, 2));
        } finally {
            // This clear runs even when an assertion fails; @After then puts the snapshot back.
            SelectedFundCache.getInstance().getAll().clear();
        }
    }
}
