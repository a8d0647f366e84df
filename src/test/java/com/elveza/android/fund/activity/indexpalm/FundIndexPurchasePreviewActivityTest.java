/*
 * Runs two tests on the index purchase preview. The first builds the page with the pay page's
 * extras, reads the five value rows and taps confirm with no password. The second fakes a confirm
 * already in flight: the button is off and a progress dialog is planted in the private
 * mProgressDialog field. It then feeds the page's exception callback an exception with no message
 * and checks that the wait closes and the button is enabled again. Login state is static and is
 * restored after each test.
 */
package com.elveza.android.fund.activity.indexpalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The index purchase preview, opened as the index purchase pay page opens it: its rows show
 * the fund, the charge type, the amount to fen and the cash-bag account; confirming without the
 * trade password asks for it and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FundIndexPurchasePreviewActivityTest {

    private final boolean loggedInBefore = LoginActivity.bHasLogined;
    private final User userBefore = FundApp.mUser;

    /** The trade pages read the signed-in customer 880012345 from FundApp.mUser. */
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

    /**
     * Package-private; these rows keep their text in textView_value, not in tvPreviewItemContent.
     */
    static String value(Activity page, int line) {
        return ((TextView) page.findViewById(line).findViewById(R.id.textView_value)).getText().toString();
    }

    @Test
    public void showsThePurchaseAndAsksForThePassword() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // CHARGE "0" gives the front-end charge row; PAYMENT and BANK feed row four, which names
        // the bank as the cash bag's related account.
        Intent intent = new Intent(app, FundIndexPurchasePreviewActivity.class).putExtra("fund", new Fund("示例成长混合", "000001"))
                .putExtra("CODE", "000001").putExtra("CHARGE", "0").putExtra("AMOUNT", 1000.5)
                .putExtra("CHINESE", "壹仟元伍角").putExtra("PAYMENT", "800").putExtra("BANK", "示例银行")
                .putExtra("BANK_CODE", "003").putExtra("RISK", "");
        FundIndexPurchasePreviewActivity page = Robolectric.buildActivity(FundIndexPurchasePreviewActivity.class, intent).setup().get();

        assertEquals("示例成长混合", value(page, R.id.line0));
        assertEquals("前端收费", value(page, R.id.line1));
        // The double 1000.5 is formatted to two decimals as 1000.50, and 元 follows.
        assertEquals("1000.50元", value(page, R.id.line2));
        // The CHINESE extra is shown unchanged.
        assertEquals("壹仟元伍角", value(page, R.id.line3));
        assertEquals("活期宝(关联账户:示例银行)", value(page, R.id.line4));

        page.findViewById(R.id.button_purchaseConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入交易密码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aFailureWithoutAMessageClosesTheWaitAndFreesTheConfirmButton() throws Exception {
        // Fewer extras than the first test: no CHINESE, BANK, BANK_CODE or RISK, and the page
        // still builds without them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundIndexPurchasePreviewActivity.class)
                .putExtra("fund", new Fund("示例成长混合", "000001")).putExtra("CODE", "000001").putExtra("CHARGE", "0").putExtra("AMOUNT", 1000.5).putExtra("PAYMENT", "800");
        FundIndexPurchasePreviewActivity page = Robolectric.buildActivity(FundIndexPurchasePreviewActivity.class, intent).setup().get();
        // what the confirm tap leaves while its request is out: the button off and the wait shown
        page.findViewById(R.id.button_purchaseConfirm).setEnabled(false);
        // Reflection puts a dialog into the private field that the failure path closes, the state
        // a confirm tap would have left.
        java.lang.reflect.Field waitField = FundIndexPurchasePreviewActivity.class.getDeclaredField("mProgressDialog");
        waitField.setAccessible(true);
        android.app.ProgressDialog wait = new android.app.ProgressDialog(page);
        // Shown before it is planted, so it starts out showing, and the later false proves the
        // callback dismissed it.
        wait.show();
        waitField.set(page, wait);

        // An exception with a null message and a null second argument, the case where there is no
        // text to show.
        page.exception(new Exception(), null);
        // Runs any UI work the callback posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the wait is closed", false, wait.isShowing());
        assertEquals(true, page.findViewById(R.id.button_purchaseConfirm).isEnabled());
    }
}
