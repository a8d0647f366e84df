/*
 * Robolectric tests that open each fixed-term sell and appointment page with a hand-built intent
 * and check what it shows or which page it starts next. Before each test the account manager is
 * marked logged in, and after it the login state goes back to what it was. The open helper points
 * the intent at the page, gives it an AppCompat theme, runs it to resumed and drains the main
 * looper. The texts helper turns a row or window into one bracketed string of all its labels,
 * which the assertions search.
 */
package com.elveza.android.fund.fixedpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import com.elveza.android.fund.bean.fundtrade.FixedFundAssetsFundData;
import com.elveza.android.fund.bean.fundtrade.FixedFundAssetsFundHoldData;
import com.elveza.android.fund.fixedpalm.R;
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
 * The fixed-term fund's sell and appointment pages, each opened as the page before it hands on to
 * it: the list of holdings and appointments (the home's "detail" link), a holding's detail (the
 * holding list), the sell preview (no file of the program opens it, so by intent), the trade
 * password (the sell-next page, not in the build), the results (the password pages), the
 * appointment cancel (the appointment list) and its result.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFixedSellPagesTest {

    /**
     * Captured when JUnit builds the instance, which happens once per test and before logIn, so
     * this is the static flag's value from before any login done here.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private Application app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // Grants these permissions on the shadow application so that permission checks made while
        // a page starts find them granted.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(app, true);
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(app, false);
        // The direct assignment runs after setHasLogined, so the static flag ends with the
        // captured value whatever setHasLogined wrote into it.
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * Callers may pass a bare new Intent(), because this method sets the intent's component itself
     * before building the page.
     */
    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), page.getName());
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        // The theme is set on the created but not yet started activity, because AppCompat pages
        // will not build their window under a non-AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        T activity = controller.setup().get();
        // Runs work that the page posted to the main thread during start-up, so the assertions see
        // its final views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Every TextView in the tree, buttons included, is visited depth-first, and its text is
     * wrapped in brackets; labels "A" then "B" give "[A][B]", so contains("[A]") matches a whole
     * label and not part of a longer one.
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    @Test
    public void theHoldingsAndAppointmentsPageOpens() {
        FundFixedFundSellAndAppointActivity page = open(FundFixedFundSellAndAppointActivity.class, new Intent());
        assertNotNull(page.findViewById(R.id.my_assets_data));
        assertNotNull(page.findViewById(R.id.pullableList));
    }

    @Test
    public void aHoldingsDetailListsItsHoldings() {
        // The two holdings differ in available volume, term and class name: RED for the first and
        // ORANGE for the second. The assertions below expect these to yield different labels and
        // buttons on their rows.
        FixedFundAssetsFundHoldData first = new FixedFundAssetsFundHoldData();
        first.setFundName("示例定期宝30天");
        first.setAvailVol("3000.00");
        first.setExpiredField("2026-11-30~2026-12-30");
        first.setClassname(FixedFundAssetsFundHoldData.RED);
        FixedFundAssetsFundHoldData second = new FixedFundAssetsFundHoldData();
        second.setFundName("示例定期宝30天");
        second.setAvailVol("2000.00");
        second.setExpiredField("2026-12-10~2027-01-10");
        second.setClassname(FixedFundAssetsFundHoldData.ORANGE);
        FixedFundAssetsFundData fund = new FixedFundAssetsFundData();
        fund.setFundCode("000197");
        fund.setFundName("示例定期宝30天");
        // Wrapped in an ArrayList so that the fund holds a mutable list of its own.
        fund.setHoldFundList(new ArrayList<FixedFundAssetsFundHoldData>(Arrays.asList(first, second)));
        FundFixedFundSellDetailActivity page = open(FundFixedFundSellDetailActivity.class, new Intent()
                .putExtra("FixedFundAssetsFundData", fund));
        ListView list = (ListView) page.findViewById(R.id.fixed_listview_fund_withdrawals);
        // One row for each holding in the fund's list.
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate and bind a new row for position 0.
        String due = texts(list.getAdapter().getView(0, null, list));
        // The flattened row text is the failure message, so a failing run shows what the row
        // really said.
        assertTrue(due, due.contains("[已到期]") && due.contains("[卖出]"));
        String soon = texts(list.getAdapter().getView(1, null, list));
        assertTrue(soon, soon.contains("[即将到期]") && soon.contains("[预约卖出]"));
    }

    @Test
    public void theSellPreviewShowsTheSale() {
        FundFixedFundSellPreviewActivity page = open(FundFixedFundSellPreviewActivity.class, new Intent()
                .putExtra("payType", "bank").putExtra("fundName", "示例定期宝30天").putExtra("fundCode", "000197"));
        // Searches the whole window, because the preview only has to show the fund name from the
        // extras somewhere.
        assertTrue(texts(page.getWindow().getDecorView()), texts(page.getWindow().getDecorView()).contains("示例定期宝30天"));
    }

    @Test
    public void theSellPasswordPageOpens() {
        FundFixedSellPwdActivity page = open(FundFixedSellPwdActivity.class, new Intent().putExtra("payType", "bank"));
        // Only checks that the password page built some visible text from a payType extra.
        assertTrue(texts(page.getWindow().getDecorView()).length() > 0);
    }

    @Test
    public void theSellResultShowsWhatWasSold() {
        FundFixedFundSellResultActivity page = open(FundFixedFundSellResultActivity.class, new Intent()
                .putExtra("applyTime", "2026-12-16 10:30:00").putExtra("applyWorkDay", "2026-12-16")
                .putExtra("fundName", "示例定期宝30天").putExtra("applyAmount", "3000.00")
                .putExtra("upperShare", "叁仟元整").putExtra("bankName", "示例银行"));
        // The three views repeat the fundName, applyAmount and applyWorkDay extras unchanged; note
        // that the amount lands in the share view.
        assertEquals("示例定期宝30天", ((TextView) page.findViewById(R.id.txt_confirm_name)).getText().toString());
        assertEquals("3000.00", ((TextView) page.findViewById(R.id.txt_confirm_share)).getText().toString());
        assertEquals("2026-12-16", ((TextView) page.findViewById(R.id.txt_confirm_workday)).getText().toString());
    }

    @Test
    public void theAppointedSaleResultListsTheApplication() {
        FundFixedFundAppointSellResultActivity page = open(FundFixedFundAppointSellResultActivity.class, new Intent()
                .putExtra("APPLY", "2026-12-16 10:30").putExtra("WORK", "2026-12-16").putExtra("NAME", "示例定期宝30天")
                .putExtra("CODE", "000197").putExtra("AMOUNT", "100").putExtra("BANK", "示例银行")
                .putExtra("CONFIRM", "2026-12-18"));
        assertEquals("您的预约取款申请已受理!", ((TextView) page.findViewById(R.id.textView_result)).getText().toString());
        // The lookups below are limited to the line2 row, so they find that row's name and value
        // pair even if other rows reuse the same ids.
        View fund = page.findViewById(R.id.line2);
        assertEquals("取款基金：", ((TextView) fund.findViewById(R.id.textView_name)).getText().toString());
        // The value joins the NAME and CODE extras as name(code).
        assertEquals("示例定期宝30天(000197)", ((TextView) fund.findViewById(R.id.textView_value)).getText().toString());
    }

    @Test
    public void cancellingAnAppointmentWithoutPasswordIsRefusedHere() {
        FundCancelAppointPreviewActivity page = open(FundCancelAppointPreviewActivity.class, new Intent()
                .putExtra(FundCancelAppointPreviewActivity.KEY_SERIAL_NO, "20261216000001"));
        // The click handler is called directly with a null view and no password typed, and the
        // page is expected to refuse.
        page.onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        // No page was started, so the cancel did not go ahead.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void theCancelResultGoesBackToTheHome() {
        FundBaseResultActivity page = open(FundBaseResultActivity.class, new Intent());
        // With an empty intent, a click on the result page is expected to start the fixed-term
        // home page.
        page.onClick(null);
        Intent home = shadowOf(page).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(FundFixedHomeActivity.class.getName(), home.getComponent().getClassName());
    }
}
