/*
 * Tests the trade main page. The usage guide is visible after setup and a click on its background
 * hides it. The money-fund row, recharge button, query row and account button each start the
 * expected page with the expected extras. The looper is run and the recorded intents are cleared
 * before any tap, so each tap reads only its own intent.
 */
package com.elveza.android.fund.activity.fundtrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.CashTreasure.CashTreasureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The old fund trade's main page: the guide shows on the first visit and a tap hides it; the rows
 * open the cash home (from the trade main, or for a recharge), the query menu and the account
 * centre (with the bank count, 0 before an asset answer).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeMainActivityTest {

    @Before
    public void permissions() {
        // Grants the permissions before each test so the page's checks during setup pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
    }

    /**
     * Clicks the view with the given id and returns the oldest intent started since the last read,
     * or null.
     */
    private static Intent tap(TradeMainActivity page, int row) {
        page.findViewById(row).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void guideAndRows() {
        ActivityController<TradeMainActivity> controller = Robolectric.buildActivity(TradeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TradeMainActivity.class));
        // The theme is set before setup() so onCreate inflates the layout under AppCompat.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        TradeMainActivity page = controller.setup().get();
        // Runs the work posted during onCreate, such as showing the guide, before the page is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops any intents started during setup or the idle, so the first tap does not read one
        // of them.
        shadowOf(page).clearNextStartedActivities();

        assertEquals(View.VISIBLE, page.findViewById(R.id.imageview_guide).getVisibility());
        // A click on the guide's background view must set the guide image to GONE, not just
        // INVISIBLE.
        page.findViewById(R.id.view_guide_background).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.imageview_guide).getVisibility());

        Intent cash = tap(page, R.id.layout_hqb);
        assertEquals(CashTreasureActivity.class.getName(), cash.getComponent().getClassName());
        // The money-fund row marks its intent as coming from the trade main page.
        assertTrue(cash.getBooleanExtra("fromTradeMain", false));
        // The recharge button is checked only for its boolean flag, not for its target class.
        assertTrue(tap(page, R.id.button_hqb_chongzhi).getBooleanExtra("recharge", false));
        assertEquals(FundQueryMainActivity.class.getName(), tap(page, R.id.layout_query).getComponent().getClassName());
        Intent account = tap(page, R.id.button_accountCenter);
        assertEquals(com.elveza.android.fund.funduser.activity.FundTradeAccountSettingActivity.class.getName(),
                account.getComponent().getClassName());
        // The default of -1 tells an absent extra apart from 0. The bank count is still 0 because
        // no asset answer has been handled.
        assertEquals(0, account.getIntExtra("card", -1));
    }
}
