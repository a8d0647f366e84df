/*
 * Robolectric test for FundChangePurchaseFundSelectActivity. It saves the customer's footprints,
 * replaces them with two browsed funds, and opens the page with a pending purchase bean. It then
 * polls until the list in the page's FundTransferNewFragment shows one of those funds. Rows are
 * rendered through the list's adapter and flattened by a pre-order walk over visible TextViews.
 * The test checks the resulting string for the order of the two funds and for the absence of a
 * fund that was never browsed. logOut clears the footprints, adds the saved copies back, then
 * restores the AccountManager login state captured at construction.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.transfer.almighty.FundTransferNewFragment;
import com.elveza.android.fund.bean.FundChangePurchaseBean;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshListView;
import com.elveza.android.fund.util.fundmanager.a.FootprintManager;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * The pick of the fund to buy with a pending purchase's money, as the web page's bridge
 * (HybridJsBridge) opens it with the purchase and its bank card: its browsed tab lists the funds
 * the customer looked at (FootprintManager) with their transfer facts from the servers' stand-in
 * (FundTransferStrategyStub, fund/transferstrategy.txt), best three-month return first.
 */
@RunWith(RobolectricTestRunner.class)
public class FundChangePurchaseFundSelectActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Context app;
    /**
     * The footprint list as it was before the test; logOut re-adds each entry in this order after
     * clearing.
     */
    private ArrayList<Fund> footprintsBefore;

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
        // The copy is taken before anything is cleared, so it holds the footprints as they were
        // before this test.
        footprintsBefore = FootprintManager.getInstance(app).copyFootprints(null);
    }

    @After
    public void logOut() {
        // clearFootprints returns the manager, so the saved funds are added back one by one to the
        // emptied list.
        FootprintManager footprints = FootprintManager.getInstance(app).clearFootprints();
        for (Fund fund : footprintsBefore) {
            footprints.addFootprint(fund);
        }
        // Written after setHasLogined(false), so the captured values are the ones that remain.
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * Pre-order walk: a view's own text comes before its children's. A view that is not VISIBLE is
     * skipped with its whole subtree.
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
     * Only changepurchase goes into the extras: there is no card and no chosen fund, because this
     * page is where the fund is picked.
     */
    private static FundChangePurchaseFundSelectActivity open(Context app) {
        FundChangePurchaseBean purchase = new FundChangePurchaseBean();
        purchase.setFundcode("110011");
        purchase.setFundname("示例成长混合");
        purchase.setAmount("1000");
        Bundle bundle = new Bundle();
        bundle.putSerializable("changepurchase", purchase);
        Intent intent = new Intent();
        intent.setClassName(app, FundChangePurchaseFundSelectActivity.class.getName());
        intent.putExtras(bundle);
        ActivityController<FundChangePurchaseFundSelectActivity> controller =
                Robolectric.buildActivity(FundChangePurchaseFundSelectActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // setup creates, starts and resumes the page, so fragments added in onCreate are attached
        // before await polls.
        return controller.setup().get();
    }

    /** Idles until the list of the page's fragment of the given class shows the text. */
    private static String await(FundChangePurchaseFundSelectActivity page, Class<?> tab, String text) throws Exception {
        String shown = "";
        // Up to 300 passes, 50 ms apart. Each pass rebuilds shown from scratch and stops once it
        // holds the text; otherwise the last rendering is returned for the caller's assertion to
        // print.
        for (int i = 0; i < 300 && !shown.contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = "";
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                // Fragments without a view yet are skipped; if several match, the last one scanned
                // sets shown.
                if (tab.isInstance(f) && f.getView() != null) {
                    ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.product_expand_list)).getRefreshableView();
                    StringBuilder sb = new StringBuilder();
                    // The null check covers passes before the adapter is set. Rows are asked for
                    // through the adapter rather than the ListView's children, so rows that are
                    // not laid out are still read.
                    for (int r = 0; list.getAdapter() != null && r < list.getAdapter().getCount(); r++) {
                        collect(list.getAdapter().getView(r, null, list), sb);
                    }
                    shown = sb.toString();
                }
            }
            Thread.sleep(50);
        }
        return shown;
    }

    @Test
    public void browsedTabListsTheFundsTheCustomerLookedAt() throws Exception {
        // addFootprint returns the manager, so the two calls chain on the list just cleared.
        FootprintManager.getInstance(app).clearFootprints().addFootprint("000001", "示例债券A")
                .addFootprint("161725", "示例指数分级");
        // Waits on the first fund added; the index check below then needs the other fund as well.
        String shown = await(open(app), FundTransferNewFragment.class, "示例债券A");
        int a = shown.indexOf("示例指数分级");
        int b = shown.indexOf("示例债券A");
        // a >= 0 shows the second fund is listed at all, and a < b that it comes above the first.
        assertTrue(shown, a >= 0 && a < b);
        // Only the browsed funds are asked for.
        assertFalse(shown, shown.contains("示例沪深300指数"));
    }
}
