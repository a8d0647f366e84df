/*
 * Robolectric tests that open the ranking activity by explicit intent and wait on the main looper
 * until a tab's first text view fills in. They then compare its newline-separated rows of code,
 * name and figure. The static AppSettings.canBuyState is set before each activity is built, and
 * the gains list depends on it. Because the field is shared by every test in the process, the
 * second test puts it back to true at its end.
 */
package com.elveza.android.fund.fundmarket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.FundTab;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The market's two-tab fund ranking (no file opens it by name, so it is opened by intent): the
 * gains tab lists the market server's ranking (FundRankStub, fund/netvalues.txt) sorted by the
 * day's growth, only funds that can be bought while the filter's switch is on; the second tab
 * lists the fixed-investment ranking (FundThrowRankStub, fund/throwranks.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class FundMarketRankingActivityTest {

    /**
     * Polls at most 500 times, 20 ms apart, so it waits about 10 s at most. Each round idles the
     * main looper so that results posted to it reach the views. It returns the first child's text
     * once that text is non-empty, or "" on timeout. "".split("\n") yields one empty element, so
     * the row-count assertions then fail with a clear mismatch.
     */
    private static String waitForText(RelativeLayout layout) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Child 0 is cast to TextView, so this helper only fits layouts whose first child is a
            // TextView.
            if (layout.getChildCount() > 0 && ((TextView) layout.getChildAt(0)).getText().length() > 0) {
                return ((TextView) layout.getChildAt(0)).getText().toString();
            }
            Thread.sleep(20);
        }
        return "";
    }

    @Test
    public void listsTheGainsRankingThenTheFixedInvestmentTab() throws Exception {
        // Set before the activity is built so the gains list is filtered with the switch on. With
        // it off, the second test gets 10 rows instead of 9, so exactly one listed fund is the one
        // that cannot be bought.
        AppSettings.canBuyState = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), FundMarketRankingActivity.class.getName());
        FundMarketRankingActivity page = Robolectric.buildActivity(FundMarketRankingActivity.class, intent).setup().get();
        assertEquals("基金排行", ((GTitleBar) page.findViewById(R.id.TitleBar)).getTitleName());
        assertEquals(View.VISIBLE, page.gainsRankingLayout.getVisibility());

        String[] gains = waitForText(page.gainsRankingLayout).split("\n");
        assertEquals("260108 示例新兴产业股票 2.04", gains[0]);
        assertEquals("519674 示例创新成长混合 1.78", gains[1]);
        assertEquals(9, gains.length);

        ((FundTab) page.findViewById(R.id.category_bar)).setCurrentPosition(1);
        // Switching to position 1 leaves the gains layout INVISIBLE, not GONE, so it still takes
        // up layout space.
        assertEquals(View.VISIBLE, page.fundThrowLayout.getVisibility());
        assertEquals(View.INVISIBLE, page.gainsRankingLayout.getVisibility());
        String throwRanks = waitForText(page.fundThrowLayout);
        assertEquals("270042 示例纳斯达克QDII 21.03", throwRanks.split("\n")[0]);
        assertFalse(page.isFinishing());
    }

    @Test
    public void withTheFilterSwitchOffAFundThatCannotBeBoughtIsListedToo() throws Exception {
        AppSettings.canBuyState = false;
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), FundMarketRankingActivity.class.getName());
        FundMarketRankingActivity page = Robolectric.buildActivity(FundMarketRankingActivity.class, intent).setup().get();
        assertEquals(10, waitForText(page.gainsRankingLayout).split("\n").length);
        // Restores the shared static default that the other tests here expect.
        AppSettings.canBuyState = true;
    }
}
