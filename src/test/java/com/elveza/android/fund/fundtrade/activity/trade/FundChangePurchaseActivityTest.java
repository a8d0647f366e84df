/*
 * Robolectric test for FundChangePurchaseActivity. With a fake customer logged in, it opens the
 * page with a sale bean, the code of the fund to buy and a bank card in the intent. Right after
 * setup it checks the texts filled from the intent. It then polls the main looper until the bought
 * fund's name appears and checks that name. logIn and logOut bracket the test and put back the
 * shared AccountManager state read when the instance was built.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundChangePurchaseBean;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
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
 * The change-purchase page as the fund choice opens it (the sale under "changepurchase", the
 * chosen fund under "fundincode", the card under "bankinfo"): the fund sold and the sum show at
 * once, the fund bought from the fund trade server's stand-in (FundTradeStub, fund/fundinfos.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class FundChangePurchaseActivityTest {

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
        // Sets the version name in Robolectric's package manager to 1.0 before the activity is
        // built.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        // Written after setHasLogined(false), so the captured value is the one that remains.
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    private static String text(android.app.Activity page, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // page has no view with that id.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSaleAndTheChosenFundFromTheServer() throws Exception {
        FundChangePurchaseBean sale = new FundChangePurchaseBean();
        sale.setFundcode("000001");
        sale.setFundname("示例纯债债券");
        // The amount is a plain string; the page shows it with two decimals and a unit, so 1000
        // becomes 1000.00元 below.
        sale.setAmount("1000");
        BankInfo card = new BankInfo();
        card.setBankCode("007");
        card.setBankName("招商银行");
        card.setBankCardNo("6225880112345678");
        Bundle bundle = new Bundle();
        // changepurchase and bankinfo go in as Serializable extras and fundincode as a String,
        // under the keys the page reads.
        bundle.putSerializable("changepurchase", sale);
        bundle.putString("fundincode", "110011");
        bundle.putSerializable("bankinfo", card);
        Intent intent = new Intent().putExtras(bundle);
        intent.setClassName(app, "com.elveza.android.fund.fundtrade.activity.trade.FundChangePurchaseActivity");
        ActivityController<FundChangePurchaseActivity> controller = Robolectric.buildActivity(FundChangePurchaseActivity.class, intent);
        // The theme is set before setup runs onCreate, because an AppCompat activity needs an
        // AppCompat theme then.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundChangePurchaseActivity page = controller.setup().get();

        // These four texts are checked straight after setup with no idling, so they must come from
        // the intent and not from a reply.
        assertEquals("000001", text(page, R.id.fund_out_code));
        assertEquals("示例纯债债券", text(page, R.id.fund_out_name));
        assertEquals("招商银行", text(page, R.id.f_redemption_available_bank));
        assertEquals("1000.00元", text(page, R.id.f_redemption_available_num));
        // The loop ends on the name alone: at most 300 passes, 50 ms apart, and then it falls
        // through to the asserts.
        for (int i = 0; i < 300 && text(page, R.id.fund_in_name).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("110011", text(page, R.id.fund_in_code));
        // The intent carries only the code 110011, so this name comes from the reply.
        assertEquals("示例成长混合", text(page, R.id.fund_in_name));
    }
}
