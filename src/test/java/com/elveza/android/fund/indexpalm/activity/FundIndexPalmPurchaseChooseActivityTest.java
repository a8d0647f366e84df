/*
 * Signs in a Customer whose customer number is fixed, then opens the buy page by class name. The
 * page is registered as a network listener before setup, because it sends its request during
 * creation. names() then polls each tab's fragment until rows appear. Before each test the login
 * flag, the user and the package version name are set; after each test the user and the login flag
 * are put back.
 */
package com.elveza.android.fund.indexpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.indexpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The index funds to buy, as the H5 bridge opens the page by name: one request to the index-fund
 * server's stand-in (FundIndexStub, fund/indexfunds.txt) fills the tabs; 全部 lists every fund, and
 * 沪深 (type 203) only the Shanghai-Shenzhen index funds, each by the day's rise.
 */
@RunWith(RobolectricTestRunner.class)
public class FundIndexPalmPurchaseChooseActivityTest {

    /**
     * Both are captured when the test instance is created, before logIn replaces them, so logOut
     * can restore them.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        /**
         * Returns a fixed customer number instead of decrypting the stored one.
         */
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Gives the app's package info the version name 1.0 before any page reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        // The previous user goes back first, then the login flag is cleared, and the static flag
        // is written last so the saved value wins.
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /** The fund names that the tab's fragment lists, waiting for them. */
    private static List<String> names(FundIndexPalmPurchaseChooseActivity page, int tab) throws Exception {
        // Polls for up to 300 rounds of 50 ms. Each round idles the main looper so posted replies
        // run, then scans the fragments whose "arg" argument equals tab and whose view exists. It
        // stops at the first round that finds any name, so a list that is only partly filled is
        // returned as it stands.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 300 && names.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof FundIndexPalmPurchaseChooseFragment && f.getArguments().getInt("arg") == tab && f.getView() != null) {
                    // PullToRefreshListView wraps the list; getRefreshableView returns the inner
                    // ListView, which holds the adapter.
                    ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.product_expand_list)).getRefreshableView();
                    ListAdapter rows = list.getAdapter();
                    for (int r = 0; rows != null && r < rows.getCount(); r++) {
                        // A null convertView makes the adapter inflate a fresh row. Rows with no
                        // name view, such as headers, are skipped.
                        TextView name = (TextView) rows.getView(r, null, list).findViewById(R.id.name);
                        if (name != null) {
                            names.add(name.getText().toString());
                        }
                    }
                }
            }
            Thread.sleep(50);
        }
        return names;
    }

    @Test
    public void theTabsListTheIndexFundsOfTheirType() throws Exception {
        // The intent names the activity by its class-name string, the way a page is opened by
        // name.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.elveza.android.fund.indexpalm.activity.FundIndexPalmPurchaseChooseActivity");
        ActivityController<FundIndexPalmPurchaseChooseActivity> controller =
                Robolectric.buildActivity(FundIndexPalmPurchaseChooseActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // The page asks in onCreate; it listens only from onResume (this call adds the listener).
        EmNetManager.getInstance().registerListener(controller.get());
        FundIndexPalmPurchaseChooseActivity page = controller.setup().get();
        assertEquals("指数宝基金", ((GTitleBar) page.findViewById(R.id.title_fixedfund_choose)).getTitleName());

        // Tab 0 is the all-funds tab, so it should list all four funds.
        List<String> all = names(page, 0);
        assertEquals(all.toString(), 4, all.size());
        // Ordered by the day's rise, the highest first.
        assertEquals("示例纳斯达克100指数", all.get(0));
        assertEquals("示例沪深300指数", all.get(3));

        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(1);
        // After the pager moves to item 1, the fragment whose arg is 1 is the one that fills.
        List<String> hushen = names(page, 1);
        assertEquals(hushen.toString(), 2, hushen.size());
        assertEquals("示例上证50指数", hushen.get(0));
        assertEquals("示例沪深300指数", hushen.get(1));
    }
}
