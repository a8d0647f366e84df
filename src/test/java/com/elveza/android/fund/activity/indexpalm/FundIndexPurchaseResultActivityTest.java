/*
 * open() builds the result page from the state, the description and the application time, with the
 * other extras fixed. The test opens it three times, for states 0, 1 and 2. Each time it checks
 * the result headline, and for states 0 and 1 also the working-day row.
 */
package com.elveza.android.fund.activity.indexpalm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The index-fund purchase result page, opened by the pay page with the answer's state: "0" is a
 * failed order whose reason is shown, an order asked after 15:00 counts to the next working day, "1" an accepted one, anything else an order in progress.
 */
@RunWith(RobolectricTestRunner.class)
public class FundIndexPurchaseResultActivityTest {

    /**
     * Varies only the three extras the checks depend on; the working day and the other extras stay
     * fixed.
     */
    private static FundIndexPurchaseResultActivity open(String state, String desc, String applied) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundIndexPurchaseResultActivity.class)
                .putExtra("STATE", state).putExtra("DESC", desc).putExtra("CHARGE_STATE", "已受理").putExtra("REMARK", "")
                .putExtra("APPLY", applied).putExtra("WORK", "2026-12-18").putExtra("NAME", "示例沪深300指数")
                .putExtra("AMOUNT", "1000").putExtra("CONFIRM", "2026-12-19");
        ActivityController<FundIndexPurchaseResultActivity> controller = Robolectric.buildActivity(FundIndexPurchaseResultActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /**
     * The working-day row is line1, read through its textView_value.
     */
    private static String workDay(FundIndexPurchaseResultActivity page) {
        return ((TextView) page.findViewById(R.id.line1).findViewById(R.id.textView_value)).getText().toString();
    }

    @Test
    public void showsTheStateAndTheReasonOfAFailure() {
        // State 0 with a reason, applied at 15:30, after the 15:00 cutoff and on an earlier day
        // than the WORK extra.
        FundIndexPurchaseResultActivity failed = open("0", "余额不足", "2026-12-17 15:30:00");
        assertEquals("交易申请失败！", ((TextView) failed.findViewById(R.id.textView_result)).getText().toString());
        TextView reason = (TextView) failed.findViewById(R.id.tv_wronginfo);
        assertEquals("余额不足", reason.getText().toString());
        assertEquals(View.VISIBLE, reason.getVisibility());

        // Asked after 15:00, the order belongs to the next working day, and the page says so.
        assertEquals("2026-12-18 (您的申请时间与所属工作日不在同一天)", workDay(failed));

        // State 1, applied at 10:05 on the working day itself, so the working-day row carries no
        // note.
        FundIndexPurchaseResultActivity accepted = open("1", "", "2026-12-18 10:05:00");
        assertEquals("您的买入申请已受理！", ((TextView) accepted.findViewById(R.id.textView_result)).getText().toString());
        assertEquals("2026-12-18", workDay(accepted));
        // The accepted order's line2 row is visible.
        assertEquals(View.VISIBLE, accepted.findViewById(R.id.line2).getVisibility());
        // State 2, neither 0 nor 1, gives the in-progress headline.
        assertEquals("存款申请受理中", ((TextView) open("2", "", "2026-12-18 10:05:00").findViewById(R.id.textView_result)).getText().toString());
    }
}
