/*
 * Runs the plan purchase preview under Robolectric. The setup method signs a customer in through
 * two static fields. The test builds the page from an intent carrying every extra the page reads,
 * checks the seven preview rows, then taps confirm with no password entered. The static login
 * state is captured when the test instance is made and put back after each test, so the customer
 * set here does not leak into other tests.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
 * The plan preview, opened with the extras the plan purchase page puts: its rows show the fund,
 * the charge type, the card, the period named by the pay type (2 = every two weeks), the next
 * charge date and the amount to fen; confirming without the password asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowPurchasePreviewActivityTest {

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
     * Each preview row is an included layout: the row id finds the row, and the shared inner id
     * tvPreviewItemContent finds its text, so one inner id serves every row.
     */
    private static String content(FundThrowPurchasePreviewActivity page, int line) {
        return ((TextView) page.findViewById(line).findViewById(R.id.tvPreviewItemContent)).getText().toString();
    }

    @Test
    public void showsThePlanAndAsksForThePassword() {
        Application app = RuntimeEnvironment.getApplication();
        // The grants go on the shadow application before setup(), which runs the page's lifecycle
        // through onResume.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Pay type 2 and the two day extras feed rows three and four; AMOUNT is a double with
        // three decimals, so row six shows how it is rounded.
        Intent intent = new Intent(app, FundThrowPurchasePreviewActivity.class)
                .putExtra("fund", new Fund("示例白酒指数", "161725")).putExtra("CODE", "161725").putExtra("CHARGE", "1")
                .putExtra("BANK_CODE", "003").putExtra("key_pay_date", "2027-01-08").putExtra("AMOUNT", 500.456)
                .putExtra("CHINESE", "伍佰元肆角陆分").putExtra("BANK", "示例银行|6222000011112222").putExtra("PAYMENT", "1")
                .putExtra("ft_pay_type", 2).putExtra("ft_pay_type_day", "3").putExtra("ft_pay_type_day_text", "星期三");
        // setup() takes the activity through create, start and resume, so the rows are filled
        // before they are read.
        FundThrowPurchasePreviewActivity page = Robolectric.buildActivity(FundThrowPurchasePreviewActivity.class, intent)
                .setup().get();

        assertEquals("示例白酒指数", content(page, R.id.line0));
        assertEquals("后端收费", content(page, R.id.line1));
        assertEquals("示例银行|6222000011112222", content(page, R.id.line2));
        assertEquals("双周", content(page, R.id.line3));
        assertEquals("星期三", content(page, R.id.line4));
        assertEquals("2027-01-08", content(page, R.id.line5));
        // 500.456 rounded to two decimals is 500.46, and the unit 元 follows it.
        assertEquals("500.46元", content(page, R.id.line6));

        page.findViewById(R.id.button_purchaseConfirm).performClick();
        // Runs the tasks the click queued on the main looper, so the prompt dialog exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入交易密码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Only the prompt appears; the page starts no other activity.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
