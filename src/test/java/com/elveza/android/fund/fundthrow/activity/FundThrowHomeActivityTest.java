/*
 * Opens the plan home through its link and checks the list built from the customer's plans. The
 * rows are a head, a header and row for running plans, a divider, a header and row for paused
 * plans, and a footer, with the total amount shown on top. A tap on the running plan's menu button
 * opens the pause password page for that plan. A tap on the row opens the plan detail, which is
 * then built to check its next deduction. A second test delivers a failed next-work-day request to
 * the page and checks that no new dialog appears. Login state, user and ActivityBackStack are set
 * before and restored after each test.
 */
package com.elveza.android.fund.fundthrow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The plan home, opened by its fund link (LinkRouter, "throwplan"): it lists the customer's plans
 * from the trade server's stand-in (FundRationPlanStub, fund/rationplans.txt), running ones under
 * one header and paused ones under another, with the sum of their amounts on top; the menu button
 * behind a running plan opens its pause password page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowHomeActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();

    /**
     * Only getCustomerNo is overridden, so the pages get a customer number without a stored
     * account.
     */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880054321";
        }
    }

    @Before
    public void logIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
        AccountManager.getInstance().setUser(userBefore);
        // Resetting ActivityBackStack after the login restore keeps pages pushed during this test
        // out of later tests.
        ActivityBackStack.resetStack();
    }

    /**
     * Flattens a view tree into its texts in child order, each TextView's text followed by '|'. A
     * TextView's own children are not visited, and views that are neither TextView nor ViewGroup
     * add nothing. For example, a header row holding one TextView gives that text plus a single
     * '|'.
     */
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
    public void listsRunningAndPausedPlansAndTheMenuOpensThePausePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Routing the link without a stored account starts the login page, whose extras name the
        // plan home as the page to open next.
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + LinkRouter.PAGE_THROW_PLAN, null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(login.getExtras()), String.valueOf(login.getExtras()).contains(FundThrowHomeActivity.class.getName()));

        ActivityController<FundThrowHomeActivity> controller = Robolectric.buildActivity(FundThrowHomeActivity.class,
                new Intent(app, FundThrowHomeActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundThrowHomeActivity page = controller.setup().get();
        ListView list = (ListView) page.findViewById(R.id.f_throw_content_list);
        // Waits up to 200 rounds of 50 ms for at least six rows; the exact count of seven, footer
        // included, is asserted right after.
        for (int i = 0; i < 200 && list.getCount() < 6; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The head, a header, the running plan, the divider, a header, the paused plan; the footer.
        assertEquals(7, list.getCount());
        assertEquals("500.00", ((TextView) page.findViewById(R.id.f_throw_total_amount)).getText().toString());
        // Adapter positions include list header views, so content starts at getHeaderViewsCount().
        // From there, first+1 is the running plan, first+2 the divider and first+3 the paused-plan
        // header.
        int first = list.getHeaderViewsCount();
        assertEquals("正在进行中的计划（1个）|", texts(list.getAdapter().getView(first, null, list)));
        String running = texts(list.getAdapter().getView(first + 1, null, list));
        assertTrue(running, running.contains("示例成长混合|110011|每月15日 定投 300.00元|正常扣款中|"));
        assertEquals("已暂停的计划（1个）|", texts(list.getAdapter().getView(first + 3, null, list)));

        View row = list.getAdapter().getView(first + 1, null, list);
        TextView menuButton = (TextView) row.findViewById(R.id.f_throw_card_menu_btn);
        assertEquals("暂停", menuButton.getText().toString());
        // The static lastClickTime in CommonUtils is reached by reflection and set to 0 before
        // each tap, so each tap is made as if no click had come just before it.
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        ((View) menuButton.getParent()).performClick();
        // The pause page receives the running plan under "plan", identified here by its
        // BusinSerialNo.
        Intent pause = shadowOf(page).getNextStartedActivity();
        assertEquals(FundThrowSuspendPwdActivity.class.getName(), pause.getComponent().getClassName());
        assertEquals("RP20261102001", ((InvestmentPlanDetail) pause.getParcelableExtra("plan")).BusinSerialNo);

        // A tap on the plan opens its detail, which loads the plan again and shows its next deduction.
        last.setLong(null, 0L);
        // Position and id are both first+1, the running plan's row, matching the adapter position
        // used above.
        list.performItemClick(row, first + 1, first + 1);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(FundThrowDetailProductActivity.class.getName(), detail.getComponent().getClassName());
        // Robolectric only records started activities, so the recorded detail intent is passed to
        // a new controller to build the detail page.
        ActivityController<FundThrowDetailProductActivity> detailController = Robolectric.buildActivity(FundThrowDetailProductActivity.class, detail);
        detailController.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundThrowDetailProductActivity detailPage = detailController.setup().get();
        TextView sum = (TextView) detailPage.findViewById(R.id.paySum);
        for (int i = 0; i < 200 && sum.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("将转入300.00元", sum.getText().toString());
        // Only the pattern of digits in the date is checked, not a particular day.
        assertTrue(((TextView) detailPage.findViewById(R.id.payDate)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void aFailedWorkDayQueryShowsNoError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<FundThrowHomeActivity> controller = Robolectric.buildActivity(FundThrowHomeActivity.class,
                new Intent(app, FundThrowHomeActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // This test takes no link route; @Before has already set the logged-in state and user.
        FundThrowHomeActivity page = controller.setup().get();
        ListView list = (ListView) page.findViewById(R.id.f_throw_content_list);
        for (int i = 0; i < 200 && list.getCount() < 6; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The latest dialog is captured before the failure, so assertSame shows that no newer
        // dialog was shown afterwards.
        Dialog before = ShadowDialog.getLatestDialog();
        // The failure goes straight to the page's exception callback with a handler carrying the
        // next-work-day URL, which is how the page can tell which request failed.
        HttpHandler workDay = new HttpHandler(null);
        workDay.setUrl(FundApiUrls.nextWorkDayUrl);
        page.exception(new Exception("timeout"), workDay);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
