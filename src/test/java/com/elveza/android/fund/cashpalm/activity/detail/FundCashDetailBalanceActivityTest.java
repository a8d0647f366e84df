/*
 * Opens the balance detail page with a FundCashHomeBean built from JSON, which is how the home
 * passes it. After setup the test checks the formatted totals and the two tab titles. It then
 * walks the balance fragment's child fragments to count the rows of the by-fund and by-card lists,
 * and finally clicks the unusable row and checks which page it starts. The sign-in flag and
 * isNewComer are static, so their earlier values are restored after the test.
 */
package com.elveza.android.fund.cashpalm.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.activity.FundCashHmUserFragment;
import com.elveza.android.fund.cashpalm.bean.FundCashHomeBean;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The cash account's balance detail, opened as the cash home opens it (the home bean in
 * "cashHomeBean"): its balance fragment shows the totals with separators and two tabs, by fund
 * (one row per fund and a footer) and by card (one row per card); the unusable row opens the
 * unusable-share page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashDetailBalanceActivityTest {

    /**
     * Snapshots taken at construction, before the test changes them.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final boolean newComerBefore = FundCashHmUserFragment.isNewComer;

    @After
    public void restore() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
        FundCashHmUserFragment.isNewComer = newComerBefore;
    }

    @Test
    public void showsTheTotalsAndTheByFundAndByCardLists() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The page is opened as a signed-in customer.
        AccountManager.getInstance().setHasLogined(app, true);
        // TotalBalance 123456.78 equals AvBalance 100000.00 plus TotalUnavailableVol 23456.78, and
        // the two funds' volumes also sum to the total. Two funds and one card are given.
        FundCashHomeBean home = new Gson().fromJson("{\"TotalBalance\":\"123456.78\",\"AvBalance\":\"100000.00\","
                + "\"TotalUnavailableVol\":\"23456.78\",\"HqbBalanceDetailList\":["
                + "{\"FundCode\":\"000001\",\"FundName\":\"示例货币A\",\"TotalVol\":\"100000.00\"},"
                + "{\"FundCode\":\"000002\",\"FundName\":\"示例货币B\",\"TotalVol\":\"23456.78\"}],"
                + "\"HqbBankCards\":[{\"BankCode\":\"001\",\"Desc\":\"示例银行 尾号1234\",\"Share\":\"123456.78\"}]}",
                FundCashHomeBean.class);
        Bundle bundle = new Bundle();
        // The bean travels as a Serializable extra under the "cashHomeBean" key the page reads.
        bundle.putSerializable("cashHomeBean", home);
        Intent intent = new Intent(app, FundCashDetailBalanceActivity.class).putExtras(bundle);
        ActivityController<FundCashDetailBalanceActivity> controller = Robolectric.buildActivity(FundCashDetailBalanceActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashDetailBalanceActivity page = controller.setup().get();
        // The page must still be open after setup with this bean.
        assertFalse(page.isFinishing());
        assertEquals("余额明细", ((GTitleBar) page.findViewById(R.id.tittlebar)).getTitleName());

        // The page's layout holds the balance fragment.
        FundCashDetailBalanceFragment balance = (FundCashDetailBalanceFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content);
        // Running pending main-thread work lets the fragment fill its views before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The total 123456.78 is shown grouped as "123,456.78".
        assertEquals("123,456.78", ((TextView) page.findViewById(R.id.balance)).getText().toString());
        assertEquals("100,000.00", ((TextView) page.findViewById(R.id.tv_keyong)).getText().toString());
        TabLayout tabs = (TabLayout) page.findViewById(R.id.tabs);
        assertEquals("按基金", tabs.getTabAt(0).getText().toString());
        assertEquals("按银行卡", tabs.getTabAt(1).getText().toString());

        // -1 marks a list that was never found, so a missing tab fragment fails the count
        // assertions.
        int byFund = -1;
        int byCard = -1;
        for (Fragment child : balance.getChildFragmentManager().getFragments()) {
            // Each child's layout is expected to hold its list under the id rv.
            RecyclerView list = (RecyclerView) child.getView().findViewById(R.id.rv);
            if (child instanceof FundCashDetailListFragment) {
                byFund = list.getAdapter().getItemCount();
            } else if (child instanceof FundCashCardDetailListFragment) {
                byCard = list.getAdapter().getItemCount();
            }
        }
        // Three items: one row for each of the two funds plus the footer.
        assertEquals(3, byFund);
        // One row for the single card, with no footer.
        assertEquals(1, byCard);

        page.findViewById(R.id.to_unusable).performClick();
        // The start is read from the application shadow.
        assertEquals(FundCashDetailUnusableActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
