/*
 * Opens the cash-bag fund choice for a signed-in customer and checks that the list shows exactly
 * two funds, in order. The page is registered as a network listener before setup, so the answer to
 * its onCreate request reaches it. The test runs the main looper until the list has an adapter,
 * then builds each row's view to read the fund name.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.net.EmNetManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The cash-bag fund choice that the plan home opens: of the stand-in's cash-bag funds
 * (fund/hqbfunds.txt) it lists only those whose least purchase is 100 yuan.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowFundSelectActivityTest {

    private final User userBefore = FundApp.mUser;

    @After
    public void restore() {
        // Runs after every test, pass or fail.
        FundApp.mUser = userBefore;
    }

    @Test
    public void listsTheCashFundsFromAHundredYuan() throws Exception {
        // The user is set inside the test, before the activity is built, because the page reads it
        // while being created.
        User customer = new User();
        customer.setUID("880012345");
        FundApp.mUser = customer;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ActivityController<FundThrowFundSelectActivity> controller = Robolectric.buildActivity(
                FundThrowFundSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FundThrowFundSelectActivity.class));
        // The cast requires the page to be an HttpListener, and registering before setup catches
        // requests sent in onCreate.
        EmNetManager.getInstance().registerListener((HttpListener) controller.get());
        FundThrowFundSelectActivity page = controller.setup().get();
        ListView list = (ListView) page.findViewById(R.id.listview_hqb_fund_choose);
        // The adapter is set only once the answer is handled. The loop stops there, or after about
        // 5 seconds (100 × 50 ms).
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A count of 2 means the page dropped the cash-bag funds whose least purchase is not 100
        // yuan.
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row. The names are checked by prefix,
        // so text after the name does not matter.
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_fixedfund_name))
                .getText().toString().startsWith("示例货币A"));
        assertTrue(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_fixedfund_name))
                .getText().toString().startsWith("示例货币E"));
    }
}
