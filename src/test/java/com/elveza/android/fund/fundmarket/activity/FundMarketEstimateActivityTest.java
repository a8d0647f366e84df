/*
 * The shared SelectedFundCache is copied when the test object is built and put back after each
 * test. JUnit builds a new test object for each test method, so every test starts from the same
 * selection. open grants the permissions and builds the page. codes waits until the page is no
 * longer requesting, then lists the shown fund codes, marking selected ones with "*".
 */
package com.elveza.android.fund.fundmarket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
 * The fund estimate table (no file of the app opens it, so it is opened by intent): it
 * lists the estimates of FundStub (fund/netvalues.txt, FundMNValuationList) by estimated change, a
 * header tap flips the order, and the menu beside the category bar opens further fund types.
 */
@RunWith(RobolectricTestRunner.class)
public class FundMarketEstimateActivityTest {

    /**
     * The Vector is a copy, so clearing the cache's own list inside a test does not also clear
     * this snapshot.
     */
    private final Vector<String[]> selectedBefore = new Vector<String[]>(SelectedFundCache.getInstance().getAll());

    @After
    public void restoreSelected() {
        // The cache's own list is cleared and refilled instead of being replaced, so the contents
        // come back in the same object.
        SelectedFundCache.getInstance().getAll().clear();
        SelectedFundCache.getInstance().getAll().addAll(selectedBefore);
    }

    private static String codes(FundMarketEstimateActivity page) throws InterruptedException {
        // Idles first, then checks requesting, for up to 500 rounds of 20 ms, i.e. 10 s.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!page.requesting) {
                break;
            }
            Thread.sleep(20);
        }
        StringBuilder sb = new StringBuilder();
        for (FundItem item : page.fundList) {
            // A selected fund is written with a star, e.g. "000961*".
            sb.append(item.getCode()).append(item.selected ? "*" : "").append(' ');
        }
        return sb.toString().trim();
    }

    private static FundMarketEstimateActivity open() {
        // These permissions are granted on the application's shadow before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), FundMarketEstimateActivity.class.getName());
        return Robolectric.buildActivity(FundMarketEstimateActivity.class, intent).setup().get();
    }

    @Test
    public void listsAllFundsByEstimatedChangeAndAHeaderTapFlipsTheOrder() throws Exception {
        FundMarketEstimateActivity page = open();
        assertEquals("基金估值", ((GTitleBar) page.findViewById(R.id.TitleBar)).getTitleName());
        assertEquals("估算涨幅", ((TextView) page.findViewById(R.id.headview2)).getText().toString());
        assertEquals("110011 161725 000961 005827 260108 003095 000198 040040 270042 519674", codes(page));
        assertEquals(10, page.getFundData().getTotal());
        // Column 1 of the top row holds 0.56.
        assertEquals("0.56", page.fundList.get(0).values[1]);

        // A tap on header 1 sets sortOrder to 1 and reverses the list, so the two funds that were
        // first now come last, as "161725 110011".
        page.headerLayouts[1].performClick();
        assertEquals(1, page.sortOrder);
        assertTrue(codes(page).endsWith("161725 110011"));
    }

    @Test
    public void theMenuOpensIndexFundsOnTheLastTabAndMarksSelfSelectedOnes() throws Exception {
        // The selection is set before the page opens, so the page can mark the one selected fund.
        SelectedFundCache.getInstance().getAll().clear();
        SelectedFundCache.getInstance().getAll().add(new String[] { "000961", "示例沪深300指数" });
        FundMarketEstimateActivity page = open();
        codes(page);
        page.navMoreImg.performClick();
        assertTrue(page.categoryMenu.isShowing());
        // Menu position 1 switches to selectedType 5. That type holds two funds, and 000961
        // carries the star from the selection.
        page.categoryMenu.getListView().performItemClick(null, 1, 1);
        assertEquals(5, page.selectedType);
        assertEquals("161725 000961*", codes(page));
    }

    @Test
    public void anExchangeTypeHasNoBuyColumnAndNoFundsShowTheEmptyNote() throws Exception {
        FundMarketEstimateActivity page = open();
        codes(page);
        // Menu position 6 gives selectedType 10. The table then has only two headers, and
        // currentHeaders is static, so it holds the last page's columns.
        page.categoryMenu.getListView().performItemClick(null, 6, 6);
        assertEquals(10, page.selectedType);
        assertEquals(2, FundMarketEstimateActivity.currentHeaders.length);
        assertEquals("", codes(page));
        assertEquals(View.VISIBLE, page.emptyLayout.getVisibility());
        assertEquals("暂无数据", page.emptyText.getText().toString());
    }
}
