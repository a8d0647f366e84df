/*
 * Opens a plan's deduction history with the plan's serial number and checks the listed rows. The
 * page is registered as a network listener before setup, the main looper runs until the list has
 * an adapter, and any header wrapper is removed before rows are counted. The rows are checked for
 * newest-first order, for the date and time split across two lines, and for status and amount
 * text.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.network.net.EmNetManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A plan's deduction history, opened as the paused plan's page opens it with the plan's serial
 * number: it lists the plan's deductions of fund/rationrecords.txt, latest first, date and time on
 * two lines.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowHistoricalDeductionActivityTest {

    /**
     * Saved per test instance so restore() can put the static user back.
     */
    private final User userBefore = FundApp.mUser;

    @After
    public void restore() {
        FundApp.mUser = userBefore;
    }

    @Test
    public void listsThePlansDeductionsLatestFirst() throws Exception {
        // The page reads the customer from the static user while it is created, so this comes
        // before buildActivity.
        User customer = new User();
        customer.setUID("880012345");
        FundApp.mUser = customer;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // BusinSerialNo selects the plan whose deductions are listed.
        ActivityController<FundThrowHistoricalDeductionActivity> controller = Robolectric.buildActivity(
                FundThrowHistoricalDeductionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        FundThrowHistoricalDeductionActivity.class).putExtra("BusinSerialNo", "RP20261101001"));
        // No cast is used, so this compiles only because the page's declared type already
        // implements HttpListener.
        EmNetManager.getInstance().registerListener(controller.get());
        FundThrowHistoricalDeductionActivity page = controller.setup().get();
        ListView list = (ListView) page.findViewById(R.id.pullList);
        // Waits for the answer to set an adapter, up to 100 rounds of 50 ms.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ListAdapter rows = list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added.
        // Unwrapping keeps them out of the count and the positions.
        if (rows instanceof HeaderViewListAdapter) {
            rows = ((HeaderViewListAdapter) rows).getWrappedAdapter();
        }
        // Exactly three deductions belong to this plan.
        assertEquals(3, rows.getCount());
        View latest = rows.getView(0, null, list);
        // Position 0 is the newest deduction, with its date and time joined by a newline.
        assertEquals("2026-11-09\n09:29:05", ((TextView) latest.findViewById(R.id.date)).getText().toString());
        assertEquals("已受理", ((TextView) latest.findViewById(R.id.status)).getText().toString());
        assertEquals("500.00", ((TextView) latest.findViewById(R.id.sum)).getText().toString());
        // Position 2, the last and oldest row, has a different status from the newest one.
        assertEquals("已确认", ((TextView) rows.getView(2, null, list).findViewById(R.id.status)).getText().toString());
    }
}
