package com.elveza.android.fund.cashpalm.activity.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.ui.FundInputMoneyView;
import com.elveza.android.fund.util.LinkRouter;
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
 * The cash bag's smart recharge as its link opens it (LinkRouter: the multi-charge page): the link
 * goes to the fund login first (its account key is encrypted by a native library the JVM lacks, so
 * the page is then opened by intent as the login hands on to it), for a logged-in customer (880012345) whose cards and limits the stand-in keeps (FundCashRechargeStub:
 * fund/paybanks.txt, fund/hqbrecharge.txt): the customer's card is picked, and the least amount
 * is the customer's smart-recharge minimum.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashMultRechargeActivityTest {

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
    public void theLinkOpensTheRechargeWithTheCustomersCardAndMinimum() throws Exception {
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + LinkRouter.PAGE_HQB_MULTI_CHARGE, null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertNotNull(login);
        assertEquals("com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity", login.getComponent().getClassName());
        assertTrue(String.valueOf(login.getExtras()), String.valueOf(login.getExtras()).contains(FundCashMultRechargeActivity.class.getName()));
        Intent started = new Intent(app, FundCashMultRechargeActivity.class);

        ActivityController<FundCashMultRechargeActivity> controller = Robolectric.buildActivity(FundCashMultRechargeActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashMultRechargeActivity page = controller.setup().get();
        View cards = page.findViewById(R.id.layout_bankCard);
        for (int i = 0; i < 100 && !texts(cards).contains("9876"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the card (bank code 003, number ending 9876) named as the app names bank code 003
        assertTrue(texts(cards), texts(cards).contains("农业银行 | 9876"));
        assertEquals(200.0, ((FundInputMoneyView) page.findViewById(R.id.fundInputMoneyView)).getdMinValue(), 0.001);
    }
}
