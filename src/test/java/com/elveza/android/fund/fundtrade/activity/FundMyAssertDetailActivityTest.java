/*
 * Builds the held-products detail page from two FundTradeBeans parsed the way the asset list
 * parses them. It checks that the list shows one row per bean, with name and code on two lines and
 * the held share beside them. It then checks that tapping a row starts the purchase page carrying
 * that row's fund code. AccountManager keeps the login flag and the user in shared static state,
 * so both are swapped before each test and restored after it.
 */
package com.elveza.android.fund.fundtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.fundtrade.FundTradeBean;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The held-products detail page. No file of the app opens it: it is opened by intent with
 * the "list" extra it reads (FundTradeBeans as the asset list parses them).
 */
@RunWith(RobolectricTestRunner.class)
public class FundMyAssertDetailActivityTest {

    /**
     * Both values are read at construction, before logIn replaces them, so logOut can put back
     * what the previous test left.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    /**
     * Assigned in logIn and reused by logOut, so both act on the same application context.
     */
    private Context app;

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            // A plain fixed number returned directly, so no decryption is attempted.
            return "880012345";
        }

        @Override
        public String getCurrentKey(Context context) {
            // The current key is the same value, so anything looked up by key matches the customer
            // number.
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
        // Restores the user before the login flag, reversing the order used in logIn.
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * The bean is filled through parseLcFund with the same JSON keys the asset list supplies, not
     * through setters, so the row text comes from that parsing. HoldShare stays a string and
     * reaches the row unchanged, for example 80.00.
     */
    private static FundTradeBean lcFund(String code, String name, String share) throws Exception {
        FundTradeBean bean = new FundTradeBean();
        bean.parseLcFund(new JSONObject().put("FundCode", code).put("FundName", name)
                .put("FundTypeName", "理财型").put("HoldShare", share));
        return bean;
    }

    @Test
    public void listsTheProductsAndATapOpensThePurchaseOfTheFund() throws Exception {
        ArrayList<FundTradeBean> list = new ArrayList<>();
        list.add(lcFund("000101", "示例短债A", "1200.50"));
        list.add(lcFund("000102", "示例短债B", "80.00"));
        // The list goes in whole under the list key, and setup then runs create, start, resume and
        // visible on it.
        Intent intent = new Intent(app, FundMyAssertDetailActivity.class).putExtra("list", list);
        FundMyAssertDetailActivity page = Robolectric.buildActivity(FundMyAssertDetailActivity.class, intent)
                .setup().get();

        ListView listView = page.findViewById(R.id.listview_fund_myAssert_detail);
        // Two beans give exactly two adapter items, so the adapter adds no header or footer here.
        assertEquals(2, listView.getAdapter().getCount());
        // Position 1 is the second bean. Passing a null convert view makes the adapter build a
        // fresh row.
        View row = listView.getAdapter().getView(1, null, listView);
        // Name and code share one text view, joined by a newline.
        assertEquals("示例短债B\n000102", ((TextView) row.findViewById(R.id.myassert_name)).getText().toString());
        assertEquals("80.00", ((TextView) row.findViewById(R.id.myassert_share)).getText().toString());

        // The fund base page may hand on to the fund splash first; only the tap's start counts.
        while (shadowOf(page).getNextStartedActivity() != null) { }
        // Draining matters because getNextStartedActivity pops the oldest recorded intent; without
        // it, the read below could return an earlier start instead of the tap's.
        row.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity",
                next.getComponent().getClassName());
        // The purchase page receives a Fund, not the FundTradeBean, so the tap converts the row's
        // bean. Only the code is compared.
        Fund fund = (Fund) next.getSerializableExtra("fund");
        assertEquals("000102", fund.getmFundCode());
    }
}
