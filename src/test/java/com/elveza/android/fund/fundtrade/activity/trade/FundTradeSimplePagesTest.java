package com.elveza.android.fund.fundtrade.activity.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.net.Uri;
import android.widget.TextView;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.elveza.android.fund.base.FundResultActivity;
import com.elveza.android.fund.bean.extra.ValueItem;
import com.elveza.android.fund.bean.fundtrade.ListTip;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.FundResultHeaderView;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Small trade pages as the program opens them, with a logged-in customer: the redemption result and
 * accepted pages, the cancel-accepted page, the page that hands a web trade's answer back, the
 * combination sell page and the cash-bag fund choice of a sale.
 */
@RunWith(RobolectricTestRunner.class)
public class FundTradeSimplePagesTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** As the redemption password page opens it after an accepted sale: the fund, the share, the times. */
    @Test
    public void redemptionAcceptShowsTheAcceptedSale() {
        Intent intent = new Intent();
        intent.putExtra("fundName", "示例成长混合");
        intent.putExtra("applyAmount", "100.00");
        intent.putExtra("applyTime", "2026-12-16 15:20");
        intent.putExtra("applyWorkDay", "2026-12-17");
        intent.putExtra("upperShare", "100.00");
        intent.putExtra("exceptConfirmTime", "2026-12-18");
        intent.putExtra("RedeemForRecharge", "null");
        FundRedemptionAcceptActivity page = build(FundRedemptionAcceptActivity.class, intent).setup().get();

        assertEquals("示例成长混合", text(page, R.id.txt_confirm_name));
        assertEquals("100.00份", text(page, R.id.txt_confirm_share));
        assertEquals("2026-12-16 15:20", text(page, R.id.txt_confirm_date));
        assertEquals("2026-12-17", text(page, R.id.txt_confirm_workday));
        assertEquals("2026-12-18", text(page, R.id.txt_confirm_predict_time));
    }

    private static <T extends Activity> ActivityController<T> build(Class<T> page, Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), page.getName());
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller;
    }

    private static List<String> rows(FundResultActivity page) {
        LinearLayout headers = page.getHeaderContainer();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < headers.getChildCount(); i++) {
            FundResultHeaderView row = (FundResultHeaderView) headers.getChildAt(i);
            rows.add(row.getLeftText().getText() + "=" + row.getRightText().getText());
        }
        return rows;
    }

    /** An immediate sale back to the cash bag: the trade, the fund, the share and the recharge rows. */
    @Test
    public void redemptionResultShowsTheSaleToTheCashBag() {
        ListTip tip = new ListTip();
        tip.setTitle("卖出申请已受理");
        tip.setSubTitle("2026-12-17");
        Intent intent = new Intent();
        intent.putExtra("CODE", "110011");
        intent.putExtra("NAME", "示例成长混合");
        intent.putExtra("redemption_type", "010");
        intent.putExtra("shareAmount", "1234.5");
        intent.putExtra("RechargeCashBagFundName", "示例货币A");
        intent.putExtra("ListTips", (Serializable) new ArrayList<ListTip>(Collections.singletonList(tip)));
        FundRedemptionResultActivity page = build(FundRedemptionResultActivity.class, intent).setup().get();

        List<String> rows = rows(page);
        assertEquals("交易=卖出回活期宝", rows.get(0));
        assertEquals("卖出=示例成长混合", rows.get(1));
        assertEquals("份额=1,234.50 份", rows.get(2));
        assertEquals("充值=示例货币A", rows.get(3));
    }

    /** The cancel-accepted page: its confirm button leaves the page. */
    @Test
    public void withdrawalsAcceptConfirmLeavesThePage() {
        FundWithdrawalsAcceptActivity page = build(FundWithdrawalsAcceptActivity.class, new Intent()).setup().get();
        page.findViewById(R.id.fund_result_confirm_btn).performClick();
        assertTrue(page.isFinishing());
    }

    private ValueItem posted;

    public void onEvent(ValueItem item) {
        posted = item;
    }

    /** A VIEW link with jsonData: the data goes out on the event bus and the page closes. */
    @Test
    public void tradeForResultPostsTheLinkDataAndCloses() {
        EventBus.getDefault().register(this);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fund://trade/result?jsonData=%7B%22ok%22%3A1%7D"));
            FundTradeForResultActivity page = build(FundTradeForResultActivity.class, intent).setup().get();
            assertEquals("{\"ok\":1}", posted.getValue());
            assertTrue(page.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    /** A VIEW intent with no link hands back no data and still closes the page. */
    @Test
    public void tradeForResultClosesOnAViewWithoutALink() {
        EventBus.getDefault().register(this);
        try {
            FundTradeForResultActivity page = build(FundTradeForResultActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
            assertNull(posted.getValue());
            assertTrue(page.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Any other action leaves the page open. */
    @Test
    public void tradeForResultStaysOpenWithoutALink() {
        FundTradeForResultActivity page = build(FundTradeForResultActivity.class, new Intent()).setup().get();
        assertFalse(page.isFinishing());
    }

    /** The combination sell page: two tabs, keep and sell. */
    @Test
    public void combineRedemptionShowsKeepAndSellTabs() {
        FundCombineRedemptionActivity page = build(FundCombineRedemptionActivity.class, new Intent()).setup().get();
        PagerAdapter pages = ((ViewPager) page.findViewById(R.id.viewPager)).getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals("保留在组合中", pages.getPageTitle(0));
        assertEquals("从组合中卖出", pages.getPageTitle(1));
    }

    /** The cash-bag fund choice for a fast sale (type "100") tells that the list is of day T. */
    @Test
    public void hqbSelectForAFastSaleShowsTheDayTHint() {
        Intent intent = new Intent();
        intent.putExtra("redemption_type", "100");
        FundRedemptionHqbSelectActivity page = build(FundRedemptionHqbSelectActivity.class, intent).setup().get();
        assertEquals("友情提示：本列表显示的状态为基金T日状态。", text(page, R.id.tv_hint));
    }
}
