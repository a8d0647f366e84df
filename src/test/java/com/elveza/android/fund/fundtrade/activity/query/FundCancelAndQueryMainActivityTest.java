/*
 * Robolectric tests that open FundCancelMainActivity and FundQueryMainActivity by intent and click
 * each row by its id. Each click is checked through the intent Robolectric recorded as the next
 * started activity: its target class and its extras. The static ActivityBackStack grows with each
 * tap. A field records its size at construction, and dropBackRecords pops it back down to that
 * size after each test.
 */
package com.elveza.android.fund.fundtrade.activity.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.trade.FundWithdrawalsActivity;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The trade cancel and trade query menus. No built page of the program opens them (the trade
 * home that lists them is not built yet): opened by intent. Each row opens the product line's
 * cancel or query screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCancelAndQueryMainActivityTest {

    /**
     * The stack can still be null before any record exists, which counts as size 0. The value is
     * read at construction, before any tap.
     */
    private final int backRecordsBefore = ActivityBackStack.stack == null ? 0 : ActivityBackStack.stackSize();

    /** Each tap leaves a back record (setGoBack); they are taken off again. */
    @org.junit.After
    public void dropBackRecords() {
        // Only records above the starting count are popped, so any entries left before this test
        // stay.
        while (ActivityBackStack.stackSize() > backRecordsBefore) {
            ActivityBackStack.popRecord();
        }
    }

    /**
     * Sets the theme before setup, because setup runs onCreate, which inflates AppCompat views.
     */
    private static <T extends Activity> T open(Class<T> page) {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), page.getName());
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    private static Intent tap(Activity page, int row) {
        // A click that starts nothing leaves the next started activity null, and the calls on the
        // result then throw NullPointerException.
        page.findViewById(row).performClick();
        // Reading the next started activity consumes it, so each tap sees only its own intent.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void cancelRowsOpenEachProductLinesCancel() {
        FundCancelMainActivity page = open(FundCancelMainActivity.class);
        Intent hqb = tap(page, R.id.layout_hqb);
        // Compared as a string, so the test needs no compile-time reference to that class.
        assertEquals("com.elveza.android.fund.cashpalm.FundCashTreasureActivity", hqb.getComponent().getClassName());
        assertEquals("cancelDeal", hqb.getStringExtra("cashtreasure_gopage"));
        Intent dqb = tap(page, R.id.layout_dqb);
        assertEquals(FundWithdrawalsActivity.class.getName(), dqb.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra fails here instead of passing.
        assertEquals(3, dqb.getIntExtra("business_module", 0));
        assertEquals(4, tap(page, R.id.layout_zsb).getIntExtra("business_module", 0));
        // The qt row opens without any business_module extra.
        assertFalse(tap(page, R.id.layout_qt).hasExtra("business_module"));
        Intent dt = tap(page, R.id.layout_dt);
        assertEquals("com.elveza.android.fund.fundthrow.activity.FundThrowHomeActivity", dt.getComponent().getClassName());
        // The cancel menu passes toIndex 3, and the query menu's dt row passes 4.
        assertEquals(3, dt.getIntExtra("toIndex", 0));
    }

    @Test
    public void queryRowsOpenEachProductLinesRecords() {
        FundQueryMainActivity page = open(FundQueryMainActivity.class);
        Intent hqb = tap(page, R.id.layout_hqb);
        assertEquals("record", hqb.getStringExtra("cashtreasure_gopage"));
        assertEquals("com.elveza.android.fund.fixedpalm.activity.FundFixedTradeQueryActivity",
                tap(page, R.id.layout_dqb).getComponent().getClassName());
        assertEquals("com.elveza.android.fund.busi.query.FundTradeQueryActivity",
                tap(page, R.id.layout_qt).getComponent().getClassName());
        assertEquals(4, tap(page, R.id.layout_dt).getIntExtra("toIndex", 0));
    }
}
