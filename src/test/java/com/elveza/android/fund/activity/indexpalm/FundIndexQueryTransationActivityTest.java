/*
 * Drives the index trade query page under Robolectric as a signed-in customer. logIn puts a
 * customer in FundApp.mUser, the saved preferences and the login flag, and logOut undoes all
 * three. Each test grants permissions, builds the page, registers it with EmNetManager as a
 * listener, runs setup(), and then polls the main looper until the awaited rows or tip appear. The
 * second test changes the saved user partway through by calling logIn again.
 */
package com.elveza.android.fund.activity.indexpalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.net.EmNetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The index trade query that the fund query page opens: its applications tab lists the signed-in
 * customer's index-bag applications of the stand-in (fund/indexbagbusin.txt), latest first.
 */
@RunWith(RobolectricTestRunner.class)
public class FundIndexQueryTransationActivityTest {

    /**
     * JUnit 4 creates a new instance for each test method, so these capture the flag and user as
     * they were before logIn runs, and logOut puts them back.
     */
    private final boolean loggedInBefore = LoginActivity.bHasLogined;
    private final User userBefore = FundApp.mUser;

    @Before
    public void logIn() {
        // This uid is the customer whose applications and dividend the assertions expect.
        User customer = new User();
        customer.setUID("880012345");
        FundApp.mUser = customer;
        // the page takes the user saved in the preferences before FundApp.mUser; the preferences'
        // handle is kept from the first test that opened them, so an earlier test's user may be there
        FundApp.saveUser(SharedPrefsHelper.getPreferences(RuntimeEnvironment.getApplication()), customer);
        // Set after the user is saved, so the page opens with both a user and a signed-in flag.
        LoginActivity.bHasLogined = true;
    }

    @After
    public void logOut() {
        // commit() writes synchronously, so the saved user is gone before the next test reads the
        // same preferences.
        SharedPrefsHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().remove("fund_user").commit();
        LoginActivity.bHasLogined = loggedInBefore;
        FundApp.mUser = userBefore;
    }

    @Test
    public void listsTheCustomersApplicationsLatestFirst() throws Exception {
        // Permissions are granted on the shadow application before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ActivityController<FundIndexQueryTransationActivity> controller = Robolectric.buildActivity(
                FundIndexQueryTransationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FundIndexQueryTransationActivity.class));
        // Registering before setup() lets replies to requests sent while the page is created reach
        // this activity. The cast relies on the page implementing HttpListener.
        EmNetManager.getInstance().registerListener((HttpListener) controller.get());
        FundIndexQueryTransationActivity page = controller.setup().get();
        ListView names = (ListView) page.findViewById(R.id.tableview1).findViewById(R.id.leftpartlist);
        // Polls up to 900 times at 50 ms, about 45 s, running queued main-looper tasks each round
        // so that posted reply callbacks can fill the adapter. It stops as soon as two or more
        // rows exist.
        for (int i = 0; i < 900 && (names.getAdapter() == null || names.getAdapter().getCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checks for exactly two rows, so any extra row would fail here even though the loop
        // already stopped.
        assertEquals(2, names.getAdapter().getCount());
        // getView with a null convertView inflates a new row for position 0. Position 0 holds the
        // later application.
        View latest = names.getAdapter().getView(0, null, names);
        assertTrue(((TextView) latest.findViewById(R.id.tv_fund_name)).getText().toString().startsWith("示例白酒"));
        View earlier = names.getAdapter().getView(1, null, names);
        assertTrue(((TextView) earlier.findViewById(R.id.tv_fund_name)).getText().toString().startsWith("示例沪深"));
    }

    @Test
    public void theEmptyTipGoesWhenTheNextTabHasRows() throws Exception {
        // Only the preferences get this uid, while FundApp.mUser keeps the logIn customer. The
        // first load therefore asks for this user, and its applications tab is expected to be
        // empty.
        User nobody = new User();
        nobody.setUID("880099999");
        FundApp.saveUser(SharedPrefsHelper.getPreferences(RuntimeEnvironment.getApplication()), nobody);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ActivityController<FundIndexQueryTransationActivity> controller = Robolectric.buildActivity(
                FundIndexQueryTransationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FundIndexQueryTransationActivity.class));
        EmNetManager.getInstance().registerListener((HttpListener) controller.get());
        FundIndexQueryTransationActivity page = controller.setup().get();
        View tip = page.findViewById(R.id.txt_tip);
        // Waits for the empty tip instead of rows, with the same 45 s limit.
        for (int i = 0; i < 900 && tip.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, tip.getVisibility());

        // the dividends tab of the customer who has one
        logIn();
        // The tab is found by the boxed Integer tag 2 and then tapped, which loads that tab for
        // the user saved just before.
        page.findViewById(R.id.navbar).findViewWithTag(2).performClick();
        // Each tab has its own table view, and tableview3 holds the list that the tapped tab
        // fills.
        ListView names = (ListView) page.findViewById(R.id.tableview3).findViewById(R.id.leftpartlist);
        for (int i = 0; i < 900 && (names.getAdapter() == null || names.getAdapter().getCount() < 1); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, names.getAdapter().getCount());
        // The tip shown for the empty first tab must be hidden once this tab has a row.
        assertEquals(View.GONE, tip.getVisibility());
    }
}
