/*
 * Builds the detail fragment with one bill in its arguments, attaches it to a plain
 * FragmentActivity and reads the rows straight from the grid's adapter. A user is put into the
 * shared UserInfo singleton first, and tearDown logs every function out so later tests start with
 * no user.
 */
package com.elveza.android.trade.fragment.ggt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.elveza.android.trade.R;
import com.elveza.android.util.AppContext;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.bean.ggt.GGTBill;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The southbound delivery-note detail: fourteen title/value rows from the bill, a leading-dot
 * amount read as "0.x" and the dashes of missing values left blank.
 */
@RunWith(RobolectricTestRunner.class)
public class GGTTradeBillDetailFragmentTest {

    /**
     * Runs after the test even when an assertion fails, so the user added below never leaks into
     * later tests in the same JVM.
     */
    @After
    public void tearDown() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void theBillIsShownAsTitleValueRows() {
        AppContext.init(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setUserId("540600012345");
        // addUser followed by setKeyFunc with the same id makes the added user the one in use.
        UserInfo.getInstance().addUser(user);
        UserInfo.getInstance().setKeyFunc("540600012345");

        GGTBill bill = new GGTBill();
        // Only three fields are filled; the grid still has fourteen rows, so rows for unset fields
        // are built as well.
        bill.mYwsm17 = "港股通买入";
        bill.mCjje32 = ".5";
        bill.mCjsl32 = "--";
        Bundle args = new Bundle();
        // The key must match the one the fragment reads its bill from, or the grid has nothing to
        // show.
        args.putSerializable("trade_bill_data_key", bill);
        GGTTradeBillDetailFragment fragment = new GGTTradeBillDetailFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView below already returns its
        // view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        GridView grid = (GridView) fragment.getView().findViewById(R.id.bill_detail_gv);
        assertEquals(14, grid.getAdapter().getCount());
        assertArrayEquals(new String[]{"买卖类别", "港股通买入"}, (String[]) grid.getAdapter().getItem(1));
        // Index 3 holds the amount: ".5" is shown as "0.5", while index 4 turns the "--" quantity
        // into an empty string.
        assertArrayEquals(new String[]{"成交金额", "0.5"}, (String[]) grid.getAdapter().getItem(3));
        assertArrayEquals(new String[]{"成交数量", ""}, (String[]) grid.getAdapter().getItem(4));
    }
}
