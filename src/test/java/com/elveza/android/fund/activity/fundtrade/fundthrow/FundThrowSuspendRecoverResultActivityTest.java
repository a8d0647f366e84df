/*
 * Checks four result pages against one set of extras. open() builds each page with the same plan
 * fields, an AppCompat theme and the full lifecycle, and the test asserts on the name, amount or
 * open-time rows. The pages share row ids, so one lookup helper serves all four.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.fund.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The old plan pages' suspend, recover, modify and end results: they show the plan the request changed, its
 * amount rounded to fen.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowSuspendRecoverResultActivityTest {

    /**
     * Generic over the page class, so every result page goes through the same intent and setup
     * path and comes back typed.
     */
    private static <T extends Activity> T open(Class<T> type) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The amount is a string with three decimals, so each page is checked for rounding it to
        // 500.46.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("fundname", "示例沪深300指数").putExtra("fundcode", "000961").putExtra("chargeperiod", "每月")
                .putExtra("chargedate", "8日").putExtra("amountorvol", "500.456").putExtra("opentime", "2026-12-18");
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The theme is set on the activity before setup() inflates its layout, so the layout
        // inflates under this theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /**
     * Reads the inner content text of an included row; every result page shares this row layout.
     */
    private static String content(Activity page, int row) {
        return ((TextView) page.findViewById(row).findViewById(R.id.tvPreviewItemContent)).getText().toString();
    }

    @Test
    public void showTheChangedPlan() {
        Activity suspended = open(FundThrowSuspendResultActivity.class);
        assertEquals("示例沪深300指数", content(suspended, R.id.pi_fundname));
        assertEquals("500.46元", content(suspended, R.id.pi_chargeamount));

        Activity recovered = open(FundThrowRecoverResultActivity.class);
        assertEquals("2026-12-18", content(recovered, R.id.pi_opentime));
        assertEquals("500.46元", content(recovered, R.id.pi_chargeamount));

        // A raw Class array typed through the loop variable's bound; the modify and end pages get
        // the same name and amount checks.
        for (Class<? extends Activity> type : new Class[] {FundThrowModifyResultActivity.class, FundThrowTerminateResultActivity.class}) {
            Activity page = open(type);
            assertEquals("示例沪深300指数", content(page, R.id.pi_fundname));
            assertEquals("500.46元", content(page, R.id.pi_chargeamount));
        }
    }
}
