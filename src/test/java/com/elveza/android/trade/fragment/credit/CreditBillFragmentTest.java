package com.elveza.android.trade.fragment.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.service.trade.bean.credit.CreditBill;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The margin account's bills (融资融券交割单; no file of the app opens it: opened here in
 * the trade frame by its fragment class name) list the credit deals of the default date range that
 * the trade socket stand-in holds, with the amount booked worked out, and a tap on one opens its
 * detail; an account without a margin account gets the stand-in's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditBillFragmentTest {
    private ActivityController<TradeFrameActivity> frame;

    @After
    public void logOut() {
        if (frame != null) {
            frame.pause().stop().destroy();
        }
        UserInfo.getInstance().loginOutAllFunc();
    }

    private ListView open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, CreditBillFragment.class.getName());
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup();
        Fragment page = frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(page instanceof CreditBillFragment);
        ListView list = (ListView) page.getView().findViewById(R.id.trade_list_view);
        long end = System.currentTimeMillis() + 15000;
        while (list.getAdapter().getCount() == 0 && page.getView().findViewById(R.id.trade_list_empty).getVisibility() != 0
                && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return list;
    }

    @Test
    public void listsTheCreditBillsAndOpensOne() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        ListView list = open();
        // the deals of one and three days ago; the one of forty days ago is outside the range
        assertEquals(2, list.getAdapter().getCount());
        CreditBill first = (CreditBill) list.getAdapter().getItem(0);
        assertEquals("600036", first.zqdm);
        assertEquals("融资买入", first.ywsm);
        // 35.200 x 300 = 10560.00, commission 5.00 (the least), transfer fee 0.21
        assertEquals("-10565.21", first.fsje);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Fragment page = frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        page.getChildFragmentManager().executePendingTransactions();
        Fragment detail = page.getChildFragmentManager().findFragmentById(R.id.detail_contain);
        assertTrue(detail instanceof CreditBillDetailFragment);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((GridView) detail.getView().findViewById(R.id.bill_detail_gv)).getAdapter().getCount() > 0);
    }

    @Test
    public void anAccountWithoutMarginAccountIsRefused() throws Exception {
        TradeStandInLogin.logIn("540600067890", "246801");
        ListView list = open();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("该账户未开通融资融券", ((android.widget.TextView) frame.get().getSupportFragmentManager()
                .findFragmentById(R.id.trade_container).getView().findViewById(R.id.trade_list_empty)).getText().toString());
    }
}
