package com.elveza.android.fund.fundtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.dividend.FundDividendMainActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundWithdrawalsActivity;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The list pages of fund trading, with a logged-in customer (880012345) whose data the fund trade
 * server's stand-in keeps (FundTradeStub): the orders that can still be cancelled
 * (fund/cancelapps.txt), the dividend methods of the holdings (FundStub, fund/dividends.txt), the
 * funds held to sell (fund/holdings.txt) and the expiry overview of the held products (fund/expireproducts.txt),
 * as the hold pages open it (FundProductListView, FundHoldFundFragment: "fundtype").
 */
@RunWith(RobolectricTestRunner.class)
public class FundTradeListPagesTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Context app;

    /**
     * The customer. The app keeps the customer number encrypted by a native library that this JVM
     * does not have, so the test's user answers it directly.
     */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), page.getName());
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** Waits for the stand-in's answer to reach the list (the requests run off the main thread). */
    private static Adapter awaitRows(AdapterView<?> list, int rows) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter() != null && list.getAdapter().getCount() >= rows) {
                return list.getAdapter();
            }
            Thread.sleep(50);
        }
        return list.getAdapter();
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    @Test
    public void cancellableOrdersListTheCustomersOrders() throws Exception {
        FundWithdrawalsActivity page = open(FundWithdrawalsActivity.class, new Intent());
        AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.listview_fund_withdrawals);
        Adapter rows = awaitRows(list, 2);
        StringBuilder shown = new StringBuilder();
        FrameLayout parent = new FrameLayout(page);
        for (int i = 0; i < rows.getCount(); i++) {
            shown.append(texts(rows.getView(i, null, parent)));
        }
        String all = shown.toString();
        assertTrue(all, all.contains("[示例成长混合]") && all.contains("[110011]") && all.contains("[1000.00元]"));
        // A redemption shows its shares instead of an amount.
        assertTrue(all, all.contains("[示例债券A]") && all.contains("[300.00份]") && all.contains("[撤单]"));
        // The other customer's order is not listed.
        assertTrue(all, !all.contains("500.00"));
    }

    /** Waits until the reload shows the list again or 5 s pass. */
    private static void awaitShown(View list) throws Exception {
        for (int i = 0; i < 100 && list.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Back on the page after an empty list, the reloaded orders show again. */
    @Test
    public void cancellableOrdersShowAgainAfterAnEmptyList() throws Exception {
        Intent intent = new Intent();
        intent.setClassName(app, FundWithdrawalsActivity.class.getName());
        ActivityController<FundWithdrawalsActivity> controller = Robolectric.buildActivity(FundWithdrawalsActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundWithdrawalsActivity page = controller.setup().get();
        View list = page.findViewById(R.id.listview_fund_withdrawals);
        awaitRows((AdapterView<?>) list, 2);
        // As an earlier load with no orders left it.
        list.setVisibility(View.GONE);
        controller.pause().resume();
        awaitShown(list);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void expiryOverviewListsTheHeldProductsOfTheTypeByDate() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("from", "fundlist");
        intent.putExtra("fundtype", "3");
        FundExpireProductsActivity page = open(FundExpireProductsActivity.class, intent);
        AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.listview);
        Adapter rows = awaitRows(list, 2);
        StringBuilder names = new StringBuilder();
        FrameLayout parent = new FrameLayout(page);
        for (int i = 0; i < rows.getCount(); i++) {
            names.append(texts(rows.getView(i, null, parent)));
        }
        String shown = names.toString();
        assertTrue(shown, shown.contains("示例定期理财30天"));
        assertTrue(shown, shown.contains("示例定期理财60天"));
        // The customer's mixed fund is of another type, and the other customer's rows are not shown.
        assertTrue(shown, !shown.contains("示例成长混合"));
        assertTrue(shown, shown.indexOf("示例定期理财30天") < shown.indexOf("示例定期理财60天"));
    }

    @Test
    public void sellPageListsTheFundsHeldOnEachCard() throws Exception {
        FundRedemptionActivity page = open(FundRedemptionActivity.class, new Intent());
        AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.listview_fund_withdrawals);
        Adapter rows = awaitRows(list, 2);
        StringBuilder shown = new StringBuilder();
        FrameLayout parent = new FrameLayout(page);
        for (int i = 0; i < rows.getCount(); i++) {
            shown.append(texts(rows.getView(i, null, parent)));
        }
        String all = shown.toString();
        assertTrue(all, all.contains("示例成长混合") && all.contains("建设银行") && all.contains("1.2345"));
        assertTrue(all, all.contains("示例债券A") && all.contains("农业银行"));
        // The other customer's card is not listed.
        assertTrue(all, !all.contains("中国银行"));
    }

    /** Back on the sell page after it showed no holdings, the reloaded funds show again. */
    @Test
    public void sellPageShowsTheFundsAgainAfterAnEmptyList() throws Exception {
        Intent intent = new Intent();
        intent.setClassName(app, FundRedemptionActivity.class.getName());
        ActivityController<FundRedemptionActivity> controller = Robolectric.buildActivity(FundRedemptionActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundRedemptionActivity page = controller.setup().get();
        View list = page.findViewById(R.id.listview_fund_withdrawals);
        awaitRows((AdapterView<?>) list, 2);
        // As an earlier load with no holdings left it.
        list.setVisibility(View.GONE);
        controller.pause().resume();
        awaitShown(list);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void dividendPageListsEachHoldingWithItsMethod() throws Exception {
        FundDividendMainActivity page = open(FundDividendMainActivity.class, new Intent());
        AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.pullableList);
        // The switch header takes the first row.
        Adapter rows = awaitRows(list, 3);
        StringBuilder shown = new StringBuilder();
        FrameLayout parent = new FrameLayout(page);
        for (int i = 0; i < rows.getCount(); i++) {
            shown.append(texts(rows.getView(i, null, parent)));
        }
        String all = shown.toString();
        assertTrue(all, all.contains("示例成长混合") && all.contains("现金分红"));
        assertTrue(all, all.contains("示例纯债债券") && all.contains("红利再投资"));
        assertTrue(all, !all.contains("示例沪深300指数"));
    }
}
