/*
 * Tests that each row of the fund query menu and the fund cancel menu starts the right page. Each
 * test opens one menu activity, clicks a row view and reads the intent that the shadow activity
 * recorded. The open helper sets the theme before setup, and the tap helper returns the intent of
 * the click just made. Taps run one after another on the same menu, so each read takes only the
 * intent its own click produced.
 */
package com.elveza.android.fund.activity.fundtrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.elveza.android.fund.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The old fund trade's query and cancel menus: each row opens the page of its product kind, the
 * money fund with "record" (query) or "cancelDeal" (cancel), the plans on their own tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FundQueryAndCancelMainActivityTest {

    /**
     * Runs before each test. The menus are created only after the permissions are in place.
     */
    @Before
    public void permissions() {
        // Grants the permissions on the shadow of the Robolectric application, so permission
        // checks made by the pages pass during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
    }

    /**
     * Builds the activity from an explicit intent for its own class and drives it through setup,
     * so the caller receives a resumed, visible page.
     */
    private static <T extends Activity> T open(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type));
        // The theme must be applied to the created activity before setup() calls onCreate.
        // Otherwise the layout, and any AppCompat base class, would inflate without an AppCompat
        // theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /**
     * Clicks the view with the given id and returns the intent that the click started.
     */
    private static Intent tap(Activity menu, int row) {
        menu.findViewById(row).performClick();
        // getNextStartedActivity removes and returns the oldest recorded intent, or null if there
        // is none. If a row starts nothing, the caller's getComponent() call throws, and that
        // failure points at the row.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void queryRowsOpenTheRecordPages() {
        FundQueryMainActivity menu = open(FundQueryMainActivity.class);
        Intent cash = tap(menu, R.id.layout_hqb);
        // The money-fund row must start the cash activity by class name. The "record" extra
        // defaults to false, so an intent without the extra fails the assertion.
        assertEquals(com.elveza.android.fund.activity.CashTreasure.CashTreasureActivity.class.getName(), cash.getComponent().getClassName());
        assertTrue(cash.getBooleanExtra("record", false));
        // The fixed-term query page is matched against a plain class-name string rather than a
        // class literal.
        assertEquals("com.elveza.android.fund.fixedpalm.activity.FundFixedTradeQueryActivity",
                tap(menu, R.id.layout_dqb).getComponent().getClassName());
        assertEquals(TradeQueryActivity.class.getName(), tap(menu, R.id.layout_qt).getComponent().getClassName());
        // The plan row is checked only for its tab index. With a default of 0, a missing extra
        // fails against the expected 4.
        assertEquals(4, tap(menu, R.id.layout_dt).getIntExtra("toIndex", 0));
    }

    @Test
    public void cancelRowsOpenTheCancelPages() {
        // The same helpers drive the cancel menu, whose rows share ids with the query menu but
        // start different pages.
        FundCancelMainActivity menu = open(FundCancelMainActivity.class);
        Intent cash = tap(menu, R.id.layout_hqb);
        // The money-fund cancel row sets the "cancelDeal" flag. Its absence reads as false and
        // fails the assertion.
        assertTrue(cash.getBooleanExtra("cancelDeal", false));
        assertEquals("com.elveza.android.fund.fixedpalm.activity.FundFixedWithdrawalsActivity",
                tap(menu, R.id.layout_dqb).getComponent().getClassName());
        assertEquals(com.elveza.android.fund.activity.indexpalm.FundIndexCancelChooseActivity.class.getName(),
                tap(menu, R.id.layout_zsb).getComponent().getClassName());
        // The cancel menu sends the plans tab index 3, where the query menu sends 4.
        assertEquals(3, tap(menu, R.id.layout_dt).getIntExtra("toIndex", 0));
    }
}
