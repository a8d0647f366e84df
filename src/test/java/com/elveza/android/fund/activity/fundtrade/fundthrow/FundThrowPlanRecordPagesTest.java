/*
 * Opens each plan, application and confirmation page with a record passed as the "Detail" extra.
 * The page asks the server for the record, and the test checks the rows filled from the answer.
 * The open helper registers the page as a network listener before setup, then runs the main looper
 * until the fund row is filled or a toast appears. A final idle lets later posted work finish. An
 * unknown serial number leaves the rows empty and shows the server's error in a toast. The modify
 * test instead builds its own intent after saving a local fund list.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.InvestmentApplyDetail;
import com.elveza.android.fund.bean.fundtrade.InvestmentConfirmDetail;
import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.bean.fundtrade.RevokeDetail;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.network.net.EmNetManager;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The old plan pages that the plan home and the plan queries open with one plan, application or
 * confirmation ("Detail"): each asks the stand-in for it (fund/rationplans.txt with
 * fund/rationplanpays.txt, fund/rationrecords.txt) and shows its rows; an unknown plan gets the
 * server's error as a toast (the answer arrives off the main thread) and empty rows.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowPlanRecordPagesTest {

    /**
     * Captured per test instance before logIn, so logOut restores the flag as it was.
     */
    private final boolean loggedInBefore = LoginActivity.bHasLogined;
    private final User userBefore = FundApp.mUser;

    @Before
    public void logIn() {
        User customer = new User();
        customer.setUID("880012345");
        // The pages need both tokens on the static user as well as the UID.
        customer.setcToken("ctoken-880012345");
        customer.setuToken("utoken-880012345");
        FundApp.mUser = customer;
        LoginActivity.bHasLogined = true;
    }

    @After
    public void logOut() {
        // Runs after every test, so a failed test does not leave the customer logged in.
        LoginActivity.bHasLogined = loggedInBefore;
        FundApp.mUser = userBefore;
    }

    /** Opens the page with the record and waits for the stand-in's answer to fill the fund row (or to show its error). */
    static <T extends Activity> T open(Class<T> type, Parcelable detail) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The record travels as a Parcelable under "Detail". The page reads only the fields each
        // test sets.
        ActivityController<T> controller = Robolectric.buildActivity(type,
                new Intent(RuntimeEnvironment.getApplication(), type).putExtra("Detail", detail));
        // HttpListenerActivity listens from onResume; the page asks in onCreate (that name adds it).
        EmNetManager.getInstance().registerListener((com.elveza.android.network.http.HttpListener) controller.get());
        T page = controller.setup().get();
        // Stops once the fund row has text or any toast has appeared. Robolectric resets toasts
        // between tests, so an earlier test's toast cannot end this wait. It gives up after 300 ×
        // 50 ms, about 15 seconds.
        for (int i = 0; i < 300 && content(page, R.id.pi_fundname).isEmpty() && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs work the answer posted after the fund row was filled, such as the
        // remaining rows.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    static String content(Activity page, int row) {
        // Reads a preview row's content text, the part every detail row shares.
        return ((TextView) page.findViewById(row).findViewById(R.id.tvPreviewItemContent)).getText().toString();
    }

    /**
     * Only the serial number and fund code are set. Every other row must come from the server's
     * answer.
     */
    private static InvestmentPlanDetail plan(String serial, String code) {
        InvestmentPlanDetail plan = new InvestmentPlanDetail();
        plan.BusinSerialNo = serial;
        plan.FundCode = code;
        return plan;
    }

    @Test
    public void runningPlanDetail() throws Exception {
        // This serial belongs to a running plan, so every row is filled, including charge type,
        // period and remark.
        Activity page = open(FundThrowDetailActivity.class, plan("RP20261101001", "161725"));
        assertEquals("示例白酒指数", content(page, R.id.pi_fundname));
        assertEquals("前端收费", content(page, R.id.pi_chargetype));
        assertEquals("示例银行|6222000011112222", content(page, R.id.pi_payaccount));
        assertEquals("8日", content(page, R.id.pi_chargedate));
        assertEquals("每月", content(page, R.id.pi_chargeperiod));
        // The amount is shown with two decimals and the yuan unit.
        assertEquals("500.00元", content(page, R.id.pi_chargeamount));
        assertEquals("养老储蓄", content(page, R.id.pi_remark));

        // The modify link starts the modify page and passes the serial and period of the loaded
        // plan.
        page.findViewById(R.id.tv_modify).performClick();
        Intent modify = shadowOf(page).getNextStartedActivity();
        assertEquals(FundThrowModifyActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals("RP20261101001", modify.getStringExtra("BusinSerialNo"));
        assertEquals("每月", modify.getStringExtra("chargeperiod"));
    }

    @Test
    public void pausedPlanDetail() throws Exception {
        // A paused plan paid from the cash bag: its account text ends with the separator and
        // nothing after it.
        Activity page = open(FundThrowDetailSuspendActivity.class, plan("RP20261101002", "110011"));
        assertEquals("示例成长混合", content(page, R.id.pi_fundname));
        assertEquals("活期宝|", content(page, R.id.pi_payaccount));
        // A weekly plan shows a weekday instead of a day of the month.
        assertEquals("周三", content(page, R.id.pi_chargedate));
        assertEquals("1000.00元", content(page, R.id.pi_chargeamount));
    }

    @Test
    public void stoppedPlanDetail() throws Exception {
        // A stopped plan opened on the terminated-detail page, with a two-weekly period.
        Activity page = open(FundThrowDetailTerminateActivity.class, plan("RP20261101003", "000009"));
        assertEquals("示例货币A", content(page, R.id.pi_fundname));
        assertEquals("双周", content(page, R.id.pi_chargeperiod));
        assertEquals("200.00元", content(page, R.id.pi_chargeamount));
    }

    @Test
    public void anUnknownPlanIsToldAndLeavesTheRowsEmpty() throws Exception {
        // This serial is not known, so the amount row stays empty and the toast carries the
        // server's error text.
        Activity page = open(FundThrowDetailActivity.class, plan("RP00000000000", "161725"));
        assertEquals("", content(page, R.id.pi_chargeamount));
        assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applicationDetail() throws Exception {
        // An application record needs only its sheet serial number for the request.
        InvestmentApplyDetail apply = new InvestmentApplyDetail();
        apply.AppSheetSerialNo = "A20261109001";
        Activity page = open(FundThrowQueryDetailApplyActivity.class, apply);
        assertEquals("示例白酒指数", content(page, R.id.pi_fundname));
        // The apply date row shows the date and time on one line separated by a space, unlike the
        // history list.
        assertEquals("2026-11-09 09:29:05", content(page, R.id.pi_applydate));
        assertEquals("500.00元", content(page, R.id.pi_applyamount));
        assertEquals("已受理", content(page, R.id.pi_status));
        assertEquals("周末顺延", content(page, R.id.pi_remark));
    }

    @Test
    public void confirmationDetail() throws Exception {
        // The confirmation record is built from JSON holding only its confirmation serial number.
        Activity page = open(FundThrowQueryDetailConfirmActivity.class,
                new InvestmentConfirmDetail(new JSONObject("{\"CfmSheetSerialNo\":\"C20261009001\"}")));
        assertEquals("示例白酒指数", content(page, R.id.pi_fundname));
        // The net value is shown with four decimals and the volume with two, each with its own
        // unit.
        assertEquals("1.4159元", content(page, R.id.pi_confirmNav));
        assertEquals("352.61份", content(page, R.id.pi_confirmVol));
        assertEquals("确认成功", content(page, R.id.pi_status));
    }

    @Test
    public void withdrawableApplicationDetail() throws Exception {
        // The withdrawable application is built from JSON holding only the application serial
        // number.
        Activity page = open(FundThrowDetailWithdrawalActivity.class,
                new RevokeDetail(new JSONObject("{\"AppSheetSerialNo\":\"A20261109001\"}")));
        assertEquals("示例白酒指数", content(page, R.id.pi_fundname));
        assertEquals("2026-11-09", content(page, R.id.pi_applyworkday));
        assertEquals("500.00元", content(page, R.id.pi_applyamount));
        // The volume row shows 0.00 with no unit.
        assertEquals("0.00", content(page, R.id.pi_applyvol));
    }

    @Test
    public void withdrawalPageAsksForThePassword() throws Exception {
        // The withdrawal page loads the same application, and is checked for its linked bank card
        // row before confirming.
        Activity page = open(FundThrowWithdrawalActivity.class,
                new RevokeDetail(new JSONObject("{\"AppSheetSerialNo\":\"A20261109001\"}")));
        assertEquals("示例白酒指数", content(page, R.id.pi_fundname));
        assertEquals("示例银行|6222000011112222", content(page, R.id.pi_relativebankcard));
        // Confirm is clicked with the password field empty.
        page.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This throws a NullPointerException if no dialog was shown, and fails if the latest
        // dialog is no longer showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A null here shows that the withdrawal click started no page.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void modifyPageShowsThePlanAndAsksForTheNextDeductionDay() throws Exception {
        // The page reads the fund's type, risk and charge method from the local fund list.
        FundInfo fund = new FundInfo();
        // Saves a one-fund list under the plan's code before the page is created, so the page
        // finds the fund's type, risk and charge method.
        fund.setCode("161725");
        fund.setName("示例白酒指数");
        fund.setFundType("指数型");
        fund.setRisk("中高风险");
        fund.setChargeMethod("前端");
        ArrayList<FundInfo> funds = new ArrayList<FundInfo>();
        funds.add(fund);
        FundDatabase.saveFundList(RuntimeEnvironment.getApplication(), funds, "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // the extras the plan's detail page puts for "modify"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundThrowModifyActivity.class)
                .putExtra("fundname", "示例白酒指数").putExtra("fundcode", "161725")
                .putExtra("payaccount", "示例银行|6222000011112222").putExtra("chargetype", "前端收费")
                .putExtra("BusinSerialNo", "RP20261101001").putExtra("chargeperiod", "每月").putExtra("chargedate", "8日")
                .putExtra("chargeamount", "500.00").putExtra("bankcode", "003").putExtra("remark", "养老储蓄");
        // The modify page is built directly from the extras the detail page would pass, not
        // through the open helper.
        ActivityController<FundThrowModifyActivity> controller = Robolectric.buildActivity(FundThrowModifyActivity.class, intent);
        // Registered before setup, so the answer to the next-deduction-day request made in
        // onCreate reaches the page.
        EmNetManager.getInstance().registerListener((com.elveza.android.network.http.HttpListener) controller.get());
        FundThrowModifyActivity page = controller.setup().get();
        TextView next = (TextView) page.findViewById(R.id.next_debit_date);
        // Waits until the next debit date is filled, up to 100 rounds of 50 ms.
        for (int i = 0; i < 100 && next.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The name row adds the fund code in parentheses after the name.
        assertEquals("示例白酒指数(161725)", ((TextView) page.findViewById(R.id.tv_fund_name)).getText().toString());
        // The description joins type, risk and charge method with slashes, in that order.
        assertEquals("指数型/中高风险/前端", ((TextView) page.findViewById(R.id.tv_fund_desc)).getText().toString());
        // Period and day are taken from the chargeperiod and chargedate extras.
        assertEquals("每月", ((TextView) page.findViewById(R.id.buy_month_select_txt)).getText().toString());
        assertEquals("8日", ((TextView) page.findViewById(R.id.buy_day_select_txt)).getText().toString());
        // the stand-in's next 8th of a month (or the workday after it)
        assertTrue(next.getText().toString(), next.getText().toString().matches("\\d{4}-\\d{2}-(0[89]|1[0-2])"));
    }
}
