package com.elveza.android.fund.activity.indexpalm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.util.TradeLauncher;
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
 * The index-bag purchase page, opened as TradeLauncher's index-bag recharge opens it for a
 * signed-in customer: it asks the fund trade server's stand-in (FundTradeStub, fund/paybanks.txt)
 * for the customer's cash-bag accounts and shows their usable balance and the cash-bag pay hint.
 */
@RunWith(RobolectricTestRunner.class)
public class FundIndexPurchaseActivityTest {

    private final boolean loggedInBefore = LoginActivity.bHasLogined;
    private final User userBefore = FundApp.mUser;

    @Before
    public void logIn() {
        User customer = new User();
        customer.setUID("880012345");
        FundApp.mUser = customer;
        LoginActivity.bHasLogined = true;
    }

    @After
    public void logOut() {
        LoginActivity.bHasLogined = loggedInBefore;
        FundApp.mUser = userBefore;
    }

    @Test
    public void showsTheCustomersCashBagBalanceAndPayHint() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TradeLauncher.startActivityWithZSBRecharge(from, FundIndexPurchaseActivity.class, new Fund("示例沪深300指数", "000961"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(FundIndexPurchaseActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<FundIndexPurchaseActivity> controller = Robolectric.buildActivity(FundIndexPurchaseActivity.class, intent);
        // The page sends its requests in onCreate and listens from onResume: it listens from the start here.
        EmNetManager.getInstance().registerListener(controller.get());
        FundIndexPurchaseActivity page = controller.setup().get();
        TextView balance = (TextView) page.findViewById(R.id.hqb_balance);
        for (int i = 0; i < 300 && balance.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("可用余额:20000.00元", balance.getText().toString());
        assertEquals("活期宝余额支付，0费率", ((TextView) page.findViewById(R.id.hqb_hint)).getText().toString());
        // a balance above zero pays from the cash bag
        assertEquals(true, ((RadioButton) page.findViewById(R.id.radio_HQB)).isChecked());
    }
}
