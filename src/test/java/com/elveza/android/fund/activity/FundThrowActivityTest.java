package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.FundThrow;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "other funds" plan list that the plan home (FundThrowHomeActivity, its 其他基金 entry) opens
 * with a plain intent: it lists the plan ranking of FundThrowRankStub (fund/throwranks.txt) by
 * one-year plan return, a tap on that header flips the order, and the 指数 tab lists index funds.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowActivityTest {

    /** The codes listed once they are the expected ones, or after 6 s. */
    private static String codes(FundThrowActivity page, String expected) throws InterruptedException {
        // The page's bottom bar reposts its own refresh: only the tasks due now are run.
        for (int i = 0; i < 300 && !expected.equals(codes(page)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return codes(page);
    }

    private static String codes(FundThrowActivity page) {
        StringBuilder sb = new StringBuilder();
        for (FundThrow f : page.mStockFundThrowList) {
            sb.append(f.getFundCode()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void listsPlansByOneYearReturnFlipsOnTheHeaderAndFiltersByTab() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundThrowActivity.class);
        FundThrowActivity page = Robolectric.buildActivity(FundThrowActivity.class, intent).setup().get();
        assertEquals("选择定投基金", ((GTitleBar) page.findViewById(R.id.TitleBar)).getTitleName());
        String byReturn = "270042 161725 001938 110011 000001 000961";
        assertEquals(byReturn, codes(page, byReturn));
        assertEquals("dt_1n", page.mSortText);

        page.mSortHeaderLayout[1].performClick();
        String ascending = "000961 000001 110011 001938 161725 270042";
        assertEquals(ascending, codes(page, ascending));

        page.mNavClickListener.onNavigateClicked(4);
        assertEquals("161725 000961", codes(page, "161725 000961"));
    }
}
