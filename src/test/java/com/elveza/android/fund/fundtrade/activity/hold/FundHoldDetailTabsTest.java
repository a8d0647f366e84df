package com.elveza.android.fund.fundtrade.activity.hold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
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
 * The tabs of the hold detail page as the hold list opens it for 110011, whose detail the fund
 * account server's stand-in answers with ModelType 2 (FundTradeStub, fund/sharedetails.txt): the
 * pager then holds the profit list, the net worth history and the transfer records, each shown when
 * its tab is picked.
 */
@RunWith(RobolectricTestRunner.class)
public class FundHoldDetailTabsTest {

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

    /** Opens the detail of 110011 and picks the tab; answers the fragment the pager shows there. */
    private static Fragment tab(int position) throws Exception {
        Fund fund = new Fund();
        fund.setmFundCode("110011");
        fund.setmFundName("示例成长混合");
        Bundle bundle = new Bundle();
        bundle.putSerializable("fund", fund);
        Intent intent = new Intent().putExtras(bundle);
        intent.setClassName(RuntimeEnvironment.getApplication(), FundHoldDetailActivity.class.getName());
        ActivityController<FundHoldDetailActivity> controller = Robolectric.buildActivity(FundHoldDetailActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundHoldDetailActivity page = controller.setup().get();
        ViewPager pager = page.getViewPager();
        for (int i = 0; i < 300 && pager.getAdapter() == null; i++) {
            // The header tells the page of the bound detail 100 ms after binding it.
            shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            if (i == 100 && pager.getAdapter() == null) {
                // The first answer of a run can be lost while the stand-in warms up; the header
                // asks again each time the page comes back, as after leaving it.
                controller.pause().stop().start().resume();
            }
        }
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertNotNull("the detail arrived", pages);
        assertEquals(3, pages.getCount());
        assertEquals("收益统计", pages.getPageTitle(0));
        assertEquals("净值走势", pages.getPageTitle(1));
        assertEquals("交易记录", pages.getPageTitle(2));
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment shown : page.getSupportFragmentManager().getFragments()) {
            if (shown != null && shown.getView() != null && shown.getView().getParent() == pager
                    && shown.getClass() != FundHoldHeaderFragment.class && shown.getUserVisibleHint()) {
                return shown;
            }
        }
        throw new AssertionError("no page shown at tab " + position);
    }

    @Test
    public void theFirstTabIsTheProfitList() throws Exception {
        assertTrue(tab(0) instanceof FundProfitListFragment);
    }

    @Test
    public void theSecondTabIsTheNetWorthHistory() throws Exception {
        assertTrue(tab(1) instanceof FundNetWorthHistoryFragment);
    }

    @Test
    public void theThirdTabIsTheTransferRecords() throws Exception {
        assertTrue(tab(2) instanceof FundTransferRecordFragment);
    }
}
