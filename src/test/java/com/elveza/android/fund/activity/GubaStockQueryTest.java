/*
 * Reaches the search page as the app does, by calling the plan list's right title button handler
 * and opening the intent it started. It then types into the search box and polls the list until it
 * shows the expected rows. Rows are read from the adapter as "code name;" pairs, leaving out
 * footer rows.
 */
package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.Fund;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fund search that the plan list's right title button opens: typed digits are looked up in
 * the fund table (StockQueryHelper's copy of res/raw/fund520) and the matching funds are listed;
 * digits no fund holds list one "no fund" row.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaStockQueryTest {

    /**
     * Polls up to 300 times with 20 ms sleeps, about 6 seconds, because the listing arrives
     * asynchronously; it returns the last text read, so a failing assertion shows what was listed.
     */
    private static String shown(ListView list, String expected) throws InterruptedException {
        for (int i = 0; i < 300 && !expected.equals(codes(list)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return codes(list);
    }

    private static String codes(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        // The adapter count includes footer rows, which are subtracted; with no adapter yet the
        // loop does not run and the result is an empty string.
        for (int i = 0; adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            // Each remaining item is cast to Fund; for "301" the only row gives "000301 " plus its
            // name and a semicolon.
            Fund f = (Fund) adapter.getItem(i);
            sb.append(f.getmFundCode()).append(' ').append(f.getmFundName()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void listsTheFundsWhoseCodeHoldsTheTypedDigits() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        FundThrowActivity plans = Robolectric.buildActivity(FundThrowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FundThrowActivity.class)).setup().get();
        // The title button's handler is called directly instead of tapping the button.
        plans.onRightButtonClick();
        Intent next = shadowOf(plans).getNextStartedActivity();
        assertEquals(GubaStockQuery.class.getName(), next.getComponent().getClassName());

        GubaStockQuery page = Robolectric.buildActivity(GubaStockQuery.class, next).setup().get();
        ListView list = (ListView) page.findViewById(R.id.list);
        ((EditText) page.findViewById(R.id.searchbox)).setText("301");
        // The digits 301 appear inside the code 000301, the only match in the table.
        assertEquals("000301 示例稳健债券;", shown(list, "000301 示例稳健债券;"));

        ((EditText) page.findViewById(R.id.searchbox)).setText("999");
        // With no fund holding 999, the list shows one row whose code is the typed text and whose
        // name is tag_noFund.
        assertEquals("999 tag_noFund;", shown(list, "999 tag_noFund;"));
    }
}
