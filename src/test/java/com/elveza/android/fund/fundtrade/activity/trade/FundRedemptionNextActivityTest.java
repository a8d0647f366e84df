/*
 * Follows a normal sale from FundRedemptionHelper.startNormalRedemption into
 * FundRedemptionNextActivity and on to the confirm page. The helper's started intent is captured
 * from the application shadow and then built into the page. The test polls the main looper until
 * the card row becomes visible, which marks the server's answer arriving off the main thread.
 * Clicking that row must start FundRedemptionConfirmActivity. logIn signs a fixed customer in
 * before the test and logOut restores the previous account state.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.fundmanager.FundRedemptionHelper;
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
 * The sale's destination choice as FundRedemptionHelper.startNormalRedemption opens it: on resume
 * it asks the cash-bag server's stand-in for the fund's destinations (FundStub, fund/workdays.txt:
 * 110011 may go back to the card); the card row goes on to the confirm page with type "001".
 */
@RunWith(RobolectricTestRunner.class)
public class FundRedemptionNextActivityTest {

    /**
     * Read when JUnit builds the test instance, before logIn, so logOut can restore these values.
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
        // Gives the package a versionName of "1.0" in Robolectric's package manager before any
        // page is built.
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

    @Test
    public void offersTheCardAndItsRowGoesToTheConfirmPage() throws Exception {
        AssetsData asset = new AssetsData();
        asset.setFundCode("110011");
        asset.setFundName("示例成长混合");
        // Share amounts travel as strings on AssetsData.
        asset.setAvailableShare("1500.50");
        asset.setBankCode("007");
        asset.setBankName("招商银行");
        asset.setBankCardNo("5678");
        // The helper starts from the application context, so the intent is read from the
        // application's shadow below.
        FundRedemptionHelper.startNormalRedemption(app, 1, asset);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FundRedemptionNextActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FundRedemptionNextActivity> controller = Robolectric.buildActivity(FundRedemptionNextActivity.class, intent);
        // Themed before setup(), whose onCreate inflates an AppCompat layout.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundRedemptionNextActivity page = controller.setup().get();
        assertEquals("卖基金", ((GTitleBar) page.findViewById(R.id.title_fund)).getTitleName());

        View card = page.findViewById(R.id.bank_container);
        // At most 300 rounds of 50 ms, about 15 seconds. Each round idles the main looper so
        // callbacks posted by the request thread run. The loop stops as soon as the row shows.
        for (int i = 0; i < 300 && card.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails with this message if the row never became visible within the polling limit.
        assertEquals("the destinations arrived", View.VISIBLE, card.getVisibility());

        // The click goes to the container view itself, which carries the row's listener.
        card.performClick();
        Intent confirm = shadowOf(page).getNextStartedActivity();
        assertEquals(FundRedemptionConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The card destination is passed to the confirm page as redemption type "001".
        assertEquals("001", confirm.getStringExtra("redemption_type"));
    }
}
