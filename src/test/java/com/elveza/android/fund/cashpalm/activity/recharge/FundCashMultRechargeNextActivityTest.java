package com.elveza.android.fund.cashpalm.activity.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The second step of a smart recharge, opened by intent as the first step's next button opens it
 * (the amount and the picked card): the stand-in (FundCashRechargeStub, fund/hqbintellfunds.txt)
 * splits 120000 over the cash funds in order, each up to its limit, so the page lists the first two
 * funds and not the third.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashMultRechargeNextActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Application app;

    /** The app keeps the customer number encrypted by a native library the JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void theAmountIsSplitOverTheCashFunds() throws Exception {
        BankInfo card = new BankInfo(new JSONObject("{\"AccountNo\":\"880012345002\",\"BankCode\":\"003\","
                + "\"BankName\":\"建设银行\",\"BankCardNo\":\"6217000012349876\",\"BankState\":true,\"HasBranch\":true}"));
        Intent started = new Intent(app, FundCashMultRechargeNextActivity.class).putExtra("amountvalue", 120000.0)
                .putExtra(BankInfo.CLASSNAME, card).putExtra("minVol", 200.0);
        ActivityController<FundCashMultRechargeNextActivity> controller = Robolectric.buildActivity(FundCashMultRechargeNextActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashMultRechargeNextActivity page = controller.setup().get();
        View funds = page.findViewById(R.id.fundMultiCashRechargeView);
        for (int i = 0; i < 100 && !texts(funds).contains("示例货币A"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String shown = texts(funds);
        assertFalse(shown, shown.contains("示例货币C"));
        assertTrue(shown, shown.contains("¥ 50000.00|万份收益 12-16|000009|示例货币A|2.1050|2.1050%|"));
        assertTrue(shown, shown.contains("¥ 70000.00|万份收益 12-16|000010|示例货币B|1.9870|1.9870%|"));
        // the customer's fast-available 356000 offered in whole ten-thousands
        assertEquals("35万（默认最大）", ((TextView) page.findViewById(R.id.tv_vol_desc)).getText().toString());
    }
}
