/*
 * Exercises the fund trade home screen for a signed-in customer and the static helper that formats
 * its amounts. logIn writes the signed-in state into static fields (FundApp.mUser,
 * LoginActivity.bHasLogined) and gives the account manager's user a current key; logOut puts the
 * fields back and clears the key. The first test creates the activity, drains the main looper
 * until the asset request has filled the unconfirmed amount, and checks the summary. It then
 * clicks the menu's fourth entry and the account centre button and checks the intents they start.
 * The second test calls formatAmount directly.
 */
package com.elveza.android.fund.fundtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.query.FundCancelMainActivity;
import com.elveza.android.fund.funduser.activity.FundTradeAccountSettingActivity;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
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
 * The fund trade home (opened by intent: the fixed-investment purchase names it as the way back,
 * no file opens it). For the signed-in customer 880012345 the first section shows the asset
 * summary of the stand-in (MyAssetMain, fund/myassets.txt) and the unconfirmed amount; the menu's
 * "撤单" opens the cancel page and the account centre gets the bank count of the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FundTradeMainActivityTest {

    private final boolean loggedInBefore = LoginActivity.bHasLogined;
    private final User userBefore = FundApp.mUser;

    @Before
    public void logIn() {
        // The UID becomes the customer number the page requests with, and the nickname is what the
        // greeting at the top of the page shows.
        User customer = new User();
        customer.setUID("880012345");
        customer.setNickName("张三丰");
        FundApp.mUser = customer;
        LoginActivity.bHasLogined = true;
        // the customer's fund account is opened (it has a current key): the sections show in full
        AccountManager.getInstance().getUser().setCurrentKey(RuntimeEnvironment.getApplication(), "K880012345");
        // Robolectric reports the listed permissions as granted, so the activity's permission
        // checks pass during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
    }

    @After
    public void logOut() {
        LoginActivity.bHasLogined = loggedInBefore;
        FundApp.mUser = userBefore;
        AccountManager.getInstance().clearCurrentKey(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheSummaryAndOpensItsPages() throws Exception {
        ActivityController<FundTradeMainActivity> controller = Robolectric.buildActivity(FundTradeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FundTradeMainActivity.class));
        // The theme is set on the instance before setup() runs onCreate, because AppCompat views
        // inflated there require an AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundTradeMainActivity page = controller.setup().get();
        // The summary arrives from a request off the main thread. Each pass runs whatever is
        // queued on the main looper and then sleeps 50 ms, so the loop waits at most about 10 s
        // and stops as soon as the unconfirmed amount has any text.
        for (int i = 0; i < 200 && page.unconfirmedAmountView.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("您好，张三丰", ((TextView) page.findViewById(R.id.textView_name)).getText().toString());
        assertEquals("1200.00", page.unconfirmedAmountView.getText().toString());
        assertEquals("128650.32", page.firstSection.totalView.getText().toString());
        assertEquals("20000.00", page.firstSection.valueViews[0].getText().toString());
        assertEquals("8481.27", page.firstSection.incomeViews[3].getText().toString());
        assertEquals(View.VISIBLE, page.firstSection.detailLayout.getVisibility());

        // the menu's fourth entry, on its first page, is the cancel page; the way back names the home
        ViewGroup menuPage = (ViewGroup) ((ViewGroup) page.findViewById(R.id.menu_bar)).getChildAt(0);
        // Clearing the recorded intents makes the next getNextStartedActivity return the intent
        // from this click and not one started during setup.
        shadowOf(page).clearNextStartedActivities();
        menuPage.getChildAt(3).performClick();
        assertEquals(FundCancelMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The click also pushes a back-stack record, and its "back2" entry names the home screen
        // as the way back.
        assertEquals(FundTradeMainActivity.class.getName(), ActivityBackStack.peekRecord().getString("back2"));

        page.findViewById(R.id.button_accountCenter).performClick();
        // getNextStartedActivity consumes what it returns, so the cancel page's intent is already
        // gone and this is the account centre's intent.
        Intent account = shadowOf(page).getNextStartedActivity();
        assertEquals(FundTradeAccountSettingActivity.class.getName(), account.getComponent().getClassName());
        // The default of -1 makes a missing "card" extra fail the check instead of passing as 0.
        assertEquals(2, account.getIntExtra("card", -1));
        assertTrue(page.skipRefresh);
    }

    @Test
    public void amountsLoseDecimalsAsTheyGrow() {
        // The expected strings lose decimals as the integer part grows: 9999999.991 keeps two,
        // 12345678.91 keeps one and 150000000.4 keeps none. -12345678.9 still keeps two, as
        // "-12345678.90".
        assertEquals("9999999.99", FundTradeMainActivity.formatAmount(9999999.991));
        assertEquals("12345678.9", FundTradeMainActivity.formatAmount(12345678.91));
        assertEquals("150000000", FundTradeMainActivity.formatAmount(150000000.4));
        assertEquals("-12345678.90", FundTradeMainActivity.formatAmount(-12345678.9));
    }
}
