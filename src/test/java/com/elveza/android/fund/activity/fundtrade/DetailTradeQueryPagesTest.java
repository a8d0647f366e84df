/*
 * A Robolectric test runs once for each detail page subclass of DetailTradeQueryBaseActivity.
 * check clears the static canClick flag and opens the page with the three extras. It expects the
 * title, the given number of rows with the given first and last keys, and "--" as the first row's
 * value. Clicking back must finish the page, and after pause, stop and destroy canClick must be
 * true again. The tests differ only in the class, the pageName, the row count and the two keys.
 */
package com.elveza.android.fund.activity.fundtrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The old trade query's detail pages, opened as the request and confirm lists open them (extras
 * "serialNo", "pageName", "titleName" 交易查询详情, the list having cleared canClick): each shows
 * the title and one row per item of its kind, "--" until known; back closes it and lets the list
 * open a detail again.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTradeQueryPagesTest {

    @Before
    public void permissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
    }

    private static void check(Class<? extends DetailTradeQueryBaseActivity> page, String pageName, int rowCount,
            String firstKey, String lastKey) {
        // canClick is static and shared by every page. It is cleared here so the final assertion
        // proves this page set it back, not an earlier test.
        DetailTradeQueryBaseActivity.canClick = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("serialNo", "20261217000001")
                .putExtra("pageName", pageName).putExtra("titleName", "交易查询详情");
        ActivityController<? extends DetailTradeQueryBaseActivity> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // Setup runs create, start and resume. The looper is then drained so posted work has built
        // the rows.
        DetailTradeQueryBaseActivity detail = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("交易查询详情", ((TextView) detail.findViewById(R.id.fund_detail_query_title)).getText().toString());
        LinearLayout rows = (LinearLayout) detail.findViewById(R.id.fund_detail_query_rows);
        assertEquals(rowCount, rows.getChildCount());
        assertEquals(firstKey, ((TextView) rows.getChildAt(0).findViewById(R.id.fund_detail_query_key)).getText().toString());
        // rowCount - 1 indexes the last row, and every call passes a row count of at least 6.
        assertEquals(lastKey, ((TextView) rows.getChildAt(rowCount - 1).findViewById(R.id.fund_detail_query_key)).getText().toString());
        assertEquals("--", ((TextView) rows.getChildAt(0).findViewById(R.id.fund_detail_query_value)).getText().toString());
        detail.findViewById(R.id.fund_detail_query_back).performClick();
        // isFinishing is checked right after the click and before destroy, so the back click
        // itself must finish the page.
        assertTrue(detail.isFinishing());
        controller.pause().stop().destroy();
        // The flag is checked only after destroy, so the page may restore it at any point from the
        // back click to onDestroy.
        assertTrue(DetailTradeQueryBaseActivity.canClick);
    }

    /**
     * The request-list pages start at the application-time key.
     */
    @Test
    public void buyApplication() {
        check(DetailBuyApplicationActivity.class, "申购", 9, "申请时间", "扣款状态");
    }

    @Test
    public void redemptionApplication() {
        check(DetailRedemptionApplicationActivity.class, "赎回", 10, "申请时间", "扣款状态");
    }

    @Test
    public void fundConversion() {
        check(DetailFundConversionActivity.class, "转换", 12, "申请时间", "确认状态");
    }

    @Test
    public void turnIntoCustody() {
        check(DetailTurnIntoCustodyActivity.class, "转托管入", 11, "申请时间", "确认状态");
    }

    @Test
    public void setBonus() {
        check(DetailSetBonusActivity.class, "设置分红方式", 6, "申请时间", "确认状态");
    }

    /**
     * The confirm-list pages start at a confirm date or time and all end at the confirm status.
     * They reuse some request pageName values with different classes and counts: 申购 gives 9 rows
     * as a request but 11 as a confirm.
     */
    @Test
    public void confirmBuy() {
        check(DetailConfirmBuyApplicationActivity.class, "申购", 11, "确认日期", "确认状态");
    }

    @Test
    public void confirmRedemption() {
        check(DetailConfirmRedemptionApplicationActivity.class, "赎回", 12, "确认日期", "确认状态");
    }

    @Test
    public void confirmConversionIn() {
        check(DetailConfirmFundConversionInActivity.class, "转换转入", 10, "确认时间", "确认状态");
    }

    @Test
    public void confirmConversionOut() {
        check(DetailConfirmFundConversionOutActivity.class, "转换转出", 10, "确认时间", "确认状态");
    }

    @Test
    public void confirmTurnIntoCustody() {
        check(DetailConfirmTurnIntoCustodyActivity.class, "转托管入", 12, "确认日期", "确认状态");
    }

    @Test
    public void confirmSetBonus() {
        check(DetailConfirmSetBonusActivity.class, "设置分红方式", 6, "确认日期", "确认状态");
    }
}
