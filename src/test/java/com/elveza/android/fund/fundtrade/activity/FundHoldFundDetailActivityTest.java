package com.elveza.android.fund.fundtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The older holding detail page. No file of the app opens it: it is opened by intent with
 * the "fund" extra it reads; the stand-in answers the holding from fund/sharedetails.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class FundHoldFundDetailActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Context app;

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }

        @Override
        public String getCurrentKey(Context context) {
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    private FundHoldFundDetailActivity open(String name, String code) throws Exception {
        // As a fund list names it (read by Gson: fundCode, fundName).
        FundBean fund = new Gson().fromJson("{\"fundCode\":\"" + code + "\",\"fundName\":\"" + name + "\"}", FundBean.class);
        Intent intent = new Intent(app, FundHoldFundDetailActivity.class).putExtra("fund", fund);
        FundHoldFundDetailActivity page = Robolectric.buildActivity(FundHoldFundDetailActivity.class, intent)
                .setup().get();
        TextView total = (TextView) page.findViewById(R.id.total_amount);
        for (int i = 0; i < 300 && total.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void headerShowsTheHoldingOfTheStandIn() throws Exception {
        FundHoldFundDetailActivity page = open("示例成长混合", "110011");

        assertEquals("12650.80", text(page.findViewById(R.id.total_amount)));
        assertEquals("+1650.80", text(page.findViewById(R.id.total_profit)));
        assertEquals("持仓盈亏（元）2026-12-15", text(page.findViewById(R.id.total_profit_date)));
        assertEquals("+1500.50份", text(page.findViewById(R.id.available_share)));
        // Sellable: the bottom bar offers selling and buying.
        assertEquals(View.VISIBLE, page.bottomLayout.getVisibility());
        assertEquals("卖出", text(page.fundSellText));
        assertEquals("购买/定投", text(page.fundBuyText));
        // Its type (003) opens on the trade list: the stand-in's two records, newest first, and
        // the footer telling all are loaded (two records are one page of ten).
        for (int i = 0; i < 300 && page.listView.getAdapter().getCount() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(4, page.listView.getAdapter().getCount());
        ViewGroup row = (ViewGroup) page.listView.getAdapter().getView(1, null, page.listView);
        assertEquals("2026-12-01 09:30:00", text(row.getChildAt(0)));
        assertEquals("申购 300.50", text(row.getChildAt(1)));
        ViewGroup footer = (ViewGroup) page.listView.getAdapter().getView(3, null, page.listView);
        assertEquals("已全部加载", text(footer.getChildAt(0)));
    }

    @Test
    public void sellWithoutAnyCardToSellFromShowsNoShares() throws Exception {
        FundHoldFundDetailActivity page = open("示例纯债债券", "000001");
        assertTrue(page.holdInfo.isSellable());

        page.fundSellText.performClick();

        assertEquals("没有可卖份额", ShadowToast.getTextOfLatestToast());
    }
}
