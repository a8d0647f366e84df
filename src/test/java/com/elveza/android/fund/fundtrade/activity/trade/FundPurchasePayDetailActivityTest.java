/*
 * Checks a pay-later bank-card purchase across two pages under Robolectric: the pay detail page
 * and the code page it opens. trade() builds the extras both pages read, and open() points the
 * intent at the page, gives it an AppCompat theme, runs its lifecycle and drains the main looper.
 * The first test follows the pay button into the code page, then checks that back there only
 * finishes. The second opens the code page straight from trade(), then checks that back starts the
 * pay detail again. logIn runs before each test and logOut puts the account state back afterwards.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.retrofit.bean.FundPayDetailBean;
import com.elveza.android.fund.retrofit.bean.UnifiedBuyFund;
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
 * A pay-later purchase by bank card: its pay detail page (FundPurchasePayDetailActivity, the trade
 * under "paytrade") shows the fund, sum, card and trade type; 立即支付 opens the code page
 * (FundPurchaseTradeActivity) to leave on back, and back on a code page reached otherwise reopens
 * the pay detail.
 */
@RunWith(RobolectricTestRunner.class)
public class FundPurchasePayDetailActivityTest {

    /**
     * These are read when JUnit builds the instance for a test, before logIn runs, so logOut can
     * restore exactly what the JVM held beforehand.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Context app;

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        /**
         * Only the customer number is overridden; every other FundUser call keeps its inherited
         * behaviour.
         */
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application, so permission checks made by the pages see these as
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        // Runs after setHasLogined(app, false), so the static flag ends at its captured value
        // rather than whatever that call left.
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * Returns a fresh intent with no component; open() sets one. The pay detail's exit type is
     * left unset here, which is the case the second test relies on.
     */
    private static Intent trade() {
        Fund fund = new Fund();
        fund.setmFundCode("110011");
        fund.setmFundName("示例成长混合");
        BankInfo card = new BankInfo();
        card.setBankCode("007");
        card.setBankName("招商银行");
        card.setBankCardNo("6225880112345678");
        FundPayDetailBean payDetail = new FundPayDetailBean();
        payDetail.setTradeFlow("delaypay");
        payDetail.setPayment("001");
        payDetail.setPayway(1);
        // Shown by the page as "1,000.00": grouped thousands with two decimals.
        payDetail.setAmount(1000);
        payDetail.setBaseBankInfo(card);
        // The empty UnifiedBuyFund fills the "UnifiedFund" extra without data of its own.
        return new Intent().putExtra("fund", fund).putExtra("UnifiedFund", new UnifiedBuyFund()).putExtra("paytrade", payDetail);
    }

    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        // The component must match the class built below, because the pay button's started intent
        // is later read by component class name.
        intent.setClassName(RuntimeEnvironment.getApplication(), page.getName());
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        // Set before setup(), because setup() runs onCreate, which inflates an AppCompat layout
        // that needs an AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        T activity = controller.setup().get();
        // Runs work the pages posted to the main looper during start and resume, so the views are
        // settled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity page, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTradeAndPayOpensTheCodePageToLeaveOnBack() {
        FundPurchasePayDetailActivity detail = open(FundPurchasePayDetailActivity.class, trade());
        assertEquals("示例成长混合", text(detail, R.id.fundname));
        assertEquals("1,000.00", text(detail, R.id.amount));
        // The bank name is joined by " | " to the last four digits of the card number.
        assertEquals("招商银行 | 5678", text(detail, R.id.bankname));
        assertEquals("银行卡支付买入", text(detail, R.id.jiaoyileixing));
        assertEquals(View.GONE, detail.findViewById(R.id.youhuilayout).getVisibility());

        detail.findViewById(R.id.pay).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call
        // returns only activities started after this one.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(FundPurchaseTradeActivity.class.getName(), next.getComponent().getClassName());
        // The pay button hands on the pay detail with exit type 1, which is what lets the code
        // page simply close on back.
        assertEquals(1, ((FundPayDetailBean) next.getSerializableExtra("paytrade")).getExitType());

        // The started intent is opened unchanged, so the code page sees exit type 1.
        FundPurchaseTradeActivity code = open(FundPurchaseTradeActivity.class, next);
        assertEquals(View.VISIBLE, code.findViewById(R.id.icode_layout).getVisibility());
        code.onBackPressed();
        assertTrue(code.isFinishing());
        // Null means back started no activity: with exit type 1 the code page just finishes.
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    @Test
    public void backOnTheCodePageOfADelayedPayReopensThePayDetail() {
        // Same extras, but the exit type was never set to 1, the case of a code page reached by
        // another path.
        FundPurchaseTradeActivity code = open(FundPurchaseTradeActivity.class, trade());
        code.onBackPressed();
        Intent back = shadowOf(code).getNextStartedActivity();
        assertEquals(FundPurchasePayDetailActivity.class.getName(), back.getComponent().getClassName());
        // The fund extra is carried over to the reopened pay detail.
        assertEquals("110011", ((Fund) back.getSerializableExtra("fund")).getmFundCode());
        assertTrue(code.isFinishing());
    }
}
