/*
 * Builds each result page from a plain intent and reads its header rows as "left=right" strings.
 * The tests check the funds, the share formatted with commas and, for a super conversion, the
 * frozen cash-bag share. Only permissions are granted; no customer is logged in for these pages.
 */
package com.elveza.android.fund.fundtrade.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.elveza.android.fund.base.FundResultActivity;
import com.elveza.android.fund.fundtrade.activity.transfer.almighty.FundTransferAlmightResultActivity;
import com.elveza.android.fund.ui.FundResultHeaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The result pages of a fund transfer and of a super conversion, as their password pages open them:
 * the rows come from the extras (the funds, the share grouped with commas, a frozen cash-bag share).
 */
@RunWith(RobolectricTestRunner.class)
public class FundTransferResultPagesTest {

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
    }

    /**
     * The caller's intent gets the page's class as its target. setup() runs the page through
     * resume, then every child of the header container is read in order. Each child must be a
     * FundResultHeaderView, or the cast throws.
     */
    private static List<String> open(Class<? extends FundResultActivity> page, Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), page.getName());
        ActivityController<? extends FundResultActivity> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        LinearLayout headers = controller.setup().get().getHeaderContainer();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < headers.getChildCount(); i++) {
            FundResultHeaderView row = (FundResultHeaderView) headers.getChildAt(i);
            rows.add(row.getLeftText().getText() + "=" + row.getRightText().getText());
        }
        return rows;
    }

    /**
     * Shared extras for both pages; the super-conversion test adds its frozen share on top.
     */
    private static Intent transfer() {
        Intent intent = new Intent();
        intent.putExtra("FundOutName", "示例成长混合");
        intent.putExtra("FundInName", "示例债券A");
        // "2500" is shown as "2,500.00 份": grouped with commas, padded to two decimals, and
        // followed by the unit.
        intent.putExtra("ApplyAmount", "2500");
        return intent;
    }

    @Test
    public void transferResultShowsBothFundsAndTheShare() {
        List<String> rows = open(FundTransferResultActivity.class, transfer());
        assertEquals("交易=基金转换", rows.get(0));
        assertEquals("转出=示例成长混合", rows.get(1));
        assertEquals("转入=示例债券A", rows.get(2));
        assertEquals("份额=2,500.00 份", rows.get(3));
    }

    @Test
    public void superConversionResultShowsTheFrozenCashBagShare() {
        Intent intent = transfer();
        // "300.5" becomes "300.50 份" after the cash-bag label in the frozen row.
        intent.putExtra("blockhqb", "300.5");
        List<String> rows = open(FundTransferAlmightResultActivity.class, intent);
        assertEquals("交易=超级转换", rows.get(0));
        assertEquals("份额=2,500.00 份", rows.get(3));
        // contains rather than an index: only the frozen row's presence is checked, not its
        // position among the rows.
        assertTrue(rows.toString(), rows.contains("冻结=活期宝300.50 份"));
    }
}
