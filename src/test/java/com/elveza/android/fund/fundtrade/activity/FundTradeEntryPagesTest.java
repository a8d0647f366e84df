package com.elveza.android.fund.fundtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundtrade.activity.dividend.FundDividendMainActivity;
import com.elveza.android.fund.fundtrade.activity.dividend.FundDividendModifyActivity;
import com.elveza.android.fund.fundtrade.activity.hold.FundHoldDetailActivity;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.bean.user.FundUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Fund-trade pages as the program opens them, with a logged-in customer (880012345) whose data the
 * servers' stand-in keeps: the share merge page (FundStub, fund/shares.txt), the dividend change
 * page opened from a row of the dividend list (fund/dividends.txt), and the hold detail page as the
 * hold list opens it, with the fund's detail (FundTradeStub, fund/sharedetails.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class FundTradeEntryPagesTest {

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
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), page.getName());
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Idles the main looper until the view shows the text (the requests run off the main thread). */
    private static String await(View view, String text) throws Exception {
        String shown = "";
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = texts(view);
            if (shown.contains(text)) {
                break;
            }
            Thread.sleep(50);
        }
        return shown;
    }

    @Test
    public void mergePageListsTheCardsHoldingTheFund() throws Exception {
        // As RedemptionCardValidator opens it.
        Intent intent = new Intent();
        intent.putExtra("fundcode", "110011");
        FundMergerShareActivity page = open(FundMergerShareActivity.class, intent);
        String shown = await(page.findViewById(R.id.ll_bankinfo), "招商银行");
        assertTrue(shown, shown.contains("招商银行"));
        assertTrue(shown, shown.contains("工商银行"));
    }

    @Test
    public void dividendRowOpensTheChangePageOfThatFund() throws Exception {
        FundDividendMainActivity list = open(FundDividendMainActivity.class, new Intent());
        AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.pullableList);
        for (int i = 0; i < 100 && (rows.getAdapter() == null || rows.getAdapter().getCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Row 0 is the switch header; row 1 is the first holding.
        int first = rows.getHeaderViewsCount() + 1;
        rows.performItemClick(null, first, first);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FundDividendModifyActivity.class.getName(), next.getComponent().getClassName());

        FundDividendModifyActivity page = open(FundDividendModifyActivity.class, next);
        String name = ((TextView) page.findViewById(R.id.textview_name)).getText().toString();
        assertTrue(name, name.startsWith("示例"));
        assertTrue(texts(page.getWindow().getDecorView()), page.findViewById(R.id.button_confirm).getVisibility() == View.VISIBLE);
    }

    @Test
    public void holdDetailOpensForTheFundOfTheRow() throws Exception {
        // As the hold list (FundHoldAdapter) opens it.
        Fund fund = new Fund();
        fund.setmFundCode("110011");
        fund.setmFundName("示例成长混合");
        Bundle bundle = new Bundle();
        bundle.putSerializable("fund", fund);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        FundHoldDetailActivity page = open(FundHoldDetailActivity.class, intent);
        // The stand-in's detail of the fund (fund/sharedetails.txt) is a model-2 holding: three tabs.
        String shown = await(page.getWindow().getDecorView(), "收益统计");
        assertTrue(shown, shown.contains("示例成长混合"));
        assertTrue(shown, shown.contains("交易记录"));
        assertEquals(3, page.getViewPager().getAdapter().getCount());
    }
}
