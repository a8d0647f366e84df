/*
 * Tests that open the rating activity by intent and read its list through codes(). That helper
 * idles the looper until loading has ended and the first item has the expected code. It then
 * renders the list as space-separated codes, with "*" for selected items. The SelectedFundCache
 * singleton is shared state: its contents are copied when each test instance is built and put back
 * after each test, because the second test replaces them. The assertions read the activity's own
 * fields: fundList, loading, the sort key and direction, headers, navBar and viewMode.
 */
package com.elveza.android.fund.fundmarket.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundItem;
import com.elveza.android.fund.fundmarket.R;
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
 * The fund rating table (no file of the app opens it, so it is opened by intent): it lists
 * the ratings of FundRankStub (fund/netvalues.txt, FundMNGradeList), a rating header sorts by that
 * agency's stars, and the "更多" list opens another category.
 */
@RunWith(RobolectricTestRunner.class)
public class FundMarketStarsActivityTest {

    /**
     * JUnit builds a new instance for each test method, so this copy holds the cache as that test
     * found it.
     */
    private final Vector<String[]> selectedBefore = new Vector<String[]>(SelectedFundCache.getInstance().getAll());

    @After
    public void restoreSelected() {
        // Clears and refills the collection that getAll returns, in the same way the tests
        // themselves edit it, so later reads of the singleton see the restored entries.
        SelectedFundCache.getInstance().getAll().clear();
        SelectedFundCache.getInstance().getAll().addAll(selectedBefore);
    }

    /**
     * Waits on an expected first code, not just on the loading flag, so a re-sort or category
     * change counts as done only once the list leads with the new order. Example: after the second
     * header click the wait is for 161725. It polls at most 500 × 20 ms. On timeout it still
     * renders whatever the list holds, so the assertion shows the actual codes.
     */
    private static String codes(FundMarketStarsActivity page, String first) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!page.loading && page.fundList.size() > 0 && ((FundItem) page.fundList.get(0)).getCode().equals(first)) {
                break;
            }
            Thread.sleep(20);
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : page.fundList) {
            // The "*" comes from FundItem.selected. The second test expects it on 161725, the one
            // fund it put in SelectedFundCache.
            sb.append(((FundItem) item).getCode()).append(((FundItem) item).selected ? "*" : "").append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Grants the permissions before setup(), which runs the activity through create, start and
     * resume, so the first request starts before any assertion.
     */
    private static FundMarketStarsActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), FundMarketStarsActivity.class.getName());
        return Robolectric.buildActivity(FundMarketStarsActivity.class, intent).setup().get();
    }

    @Test
    public void listsAllFundsAndARatingHeaderSortsByThatAgencysStars() throws Exception {
        FundMarketStarsActivity page = open();
        assertEquals("基金评级", ((GTitleBar) page.findViewById(R.id.TitleBar)).getTitleName());
        assertEquals("海通证券", ((TextView) page.findViewById(R.id.headview1)).getText().toString());
        assertEquals("110011 000961 161725 005827 260108 003095 000198 040040 270042 519674", codes(page, "110011"));
        assertEquals(10, page.getDataModel().getTotalCount());

        // The first click on header 1 sorts by RLEVEL_ZS in direction 0 and hides header 0's
        // arrow. substring(0, 13) keeps two six-digit codes and the space between them (6 + 1 +
        // 6), so only the top two places are checked: 110011 with 5 stars, then 161725.
        page.headerLayouts[1].performClick();
        assertEquals("RLEVEL_ZS", page.currentSortKey);
        assertEquals(0, page.sortDirection);
        assertEquals(View.GONE, page.sortArrowViews[0].getVisibility());
        assertEquals("110011 161725", codes(page, "110011").substring(0, 13));
        assertEquals("5", ((FundItem) page.fundList.get(0)).values[1]);

        // A second click on the same header keeps the key and flips the direction to 1, which
        // swaps the top two funds.
        page.headerLayouts[1].performClick();
        assertEquals(1, page.sortDirection);
        assertEquals("161725 110011", codes(page, "161725").substring(0, 13));
    }

    @Test
    public void theMoreListOpensIndexFundsAndMarksSelfSelectedOnes() throws Exception {
        // Leaves exactly one fund, 161725, in the cache, so only that row can carry the "*".
        SelectedFundCache.getInstance().getAll().clear();
        SelectedFundCache.getInstance().getAll().add(new String[] { "161725", "示例白酒指数" });
        FundMarketStarsActivity page = open();
        codes(page, "110011");
        // Entry 3 narrows the table to three of the ten funds. The wait is on 110011 because that
        // code still leads the list.
        page.navBar.setCurrentSelected(3);
        assertEquals("110011 005827 519674", codes(page, "110011"));

        // Entry 5 swaps the table for qtListView. Picking its row 1 brings the table back with
        // viewMode 7 and two funds, and 161725 is marked from the cache.
        page.navBar.setCurrentSelected(5);
        assertEquals(View.VISIBLE, page.qtListView.getVisibility());
        assertEquals(View.GONE, page.tableView.getVisibility());
        page.qtListView.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, page.tableView.getVisibility());
        assertEquals(7, page.viewMode);
        assertEquals("000961 161725*", codes(page, "000961"));
    }
}
