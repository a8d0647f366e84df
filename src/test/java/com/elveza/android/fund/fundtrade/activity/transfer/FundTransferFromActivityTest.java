/*
 * Opens the transfer-out list as a logged-in customer and waits until its rows render. Each row is
 * flattened into bracketed texts of its visible TextViews, one line per row, and the test matches
 * substrings of that text. The second test taps the first row's super-transfer button and opens
 * the started intent as the next page. It checks the order of that page's first-tab list, then
 * moves the pager to its third tab and looks for the matching fragment.
 */
package com.elveza.android.fund.fundtrade.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.transfer.almighty.FundTransferAlmightBuyActivity;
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
 * The fund transfer entry: the menu's "转换" (FundMenuAdapter, FundMenuContainer) opens it; their
 * trade home is not built yet, so it is opened by intent. With a logged-in customer (880012345) it
 * lists the held funds the servers' stand-in can transfer out (FundTradeStub,
 * fund/transferables.txt), leaving out a fund that allows neither transfer. A row's super transfer
 * opens the pick of the fund to transfer into, whose first tab ranks the funds on offer (FundTransferStrategyStub,
 * fund/transferstrategy.txt) by their three-month return.
 */
@RunWith(RobolectricTestRunner.class)
public class FundTransferFromActivityTest {

    /**
     * Read when JUnit creates the instance, before logIn replaces them, so logOut can restore the
     * shared account state.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Context app;

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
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

    /**
     * The theme is set before setup() inflates the AppCompat layout; setup() then runs the page
     * through resume.
     */
    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), page.getName());
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree, so hidden buttons leave no
     * text. For example, the bond fund's row ends in "[转换]" with no "[超级转换]" after it.
     */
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

    /**
     * The loop starts after the header views because the adapter counts them before the data rows.
     * Each data row becomes one line.
     */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), sb);
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Polls up to 300 times at 50 ms, about fifteen seconds, until the text appears. The adapter
     * is null until the page sets one. On timeout it returns the last text it saw, so the caller's
     * assertion message shows what was listed.
     */
    private static String await(ListView list, String text) throws Exception {
        String shown = "";
        for (int i = 0; i < 300 && !shown.contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = list.getAdapter() == null ? "" : rows(list);
            Thread.sleep(50);
        }
        return shown;
    }

    @Test
    public void listsTheFundsTheCustomerCanTransferOut() throws Exception {
        FundTransferFromActivity page = open(FundTransferFromActivity.class, new Intent());
        ListView list = (ListView) page.findViewById(R.id.fund_transfer_list);
        String shown = await(list, "示例债券A");
        // Passing shown as the message prints the whole list when the row is missing.
        assertTrue(shown, shown.contains("[示例成长混合][800.00 份][600.00 份][987.60 元][转换][超级转换]"));
        // The trailing newline pins this row's end: no visible super-transfer button follows
        // "[转换]".
        assertTrue(shown, shown.contains("[示例债券A][300.00 份][300.00 份][317.01 元][转换]\n"));
        // Neither transfer is allowed: only logged, not listed; another customer's fund is not sent.
        assertFalse(shown, shown.contains("示例封闭期混合"));
        assertFalse(shown, shown.contains("示例指数分级"));
        assertEquals(View.GONE, page.findViewById(R.id.txt_tip).getVisibility());
    }

    @Test
    public void superTransferOpensThePickOfTheFundToTransferInto() throws Exception {
        FundTransferFromActivity page = open(FundTransferFromActivity.class, new Intent());
        ListView list = (ListView) page.findViewById(R.id.fund_transfer_list);
        await(list, "示例债券A");
        // The first data row sits at the header count, not at 0.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.superTrans_bt).performClick();
        // getNextStartedActivity consumes the intent, so it can be read only once here.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FundTransferAlmightBuyActivity.class.getName(), next.getComponent().getClassName());

        // The intent is reused as started, so the pick page gets whatever extras the row's click
        // put in it.
        FundTransferAlmightBuyActivity pick = open(FundTransferAlmightBuyActivity.class, next);
        // PullToRefreshListView wraps a plain ListView; getRefreshableView returns that inner
        // list, which await can read.
        ListView hot = ((com.elveza.android.fund.ui.pulltorefresh.PullToRefreshListView)
                pick.findViewById(R.id.product_expand_list)).getRefreshableView();
        // The wait is for the name expected last, so the list should be complete once it appears.
        String shown = await(hot, "示例封闭期混合");
        int a = shown.indexOf("示例指数分级");
        int b = shown.indexOf("示例沪深300指数");
        int c = shown.indexOf("示例债券A");
        int d = shown.indexOf("示例封闭期混合");
        // Because a is at least 0 and each index is larger than the one before, all four names
        // were found and appear in this order; any missing name gives -1 and breaks the chain.
        assertTrue(shown, a >= 0 && a < b && b < c && c < d);
        // The hot list is the pick's first tab, FundTransferHotFragment; its third tab is FundTransferSelectedFragment.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) pick.findViewById(R.id.purchase_pager);
        // Fragment 0 in the manager is the hot-list tab created when the page opened.
        assertTrue(pick.getSupportFragmentManager().getFragments().get(0) instanceof
                com.elveza.android.fund.fundtrade.activity.transfer.almighty.FundTransferHotFragment);
        pager.setCurrentItem(2);
        // Running the main looper lets the pager create the third tab's fragment before the
        // fragments are listed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        boolean selected = false;
        // The third tab's fragment can sit anywhere in the manager's list, so every fragment is
        // checked.
        for (android.support.v4.app.Fragment f : pick.getSupportFragmentManager().getFragments()) {
            selected |= f instanceof com.elveza.android.fund.fundtrade.activity.transfer.almighty.FundTransferSelectedFragment;
        }
        assertTrue(selected);
    }
}
