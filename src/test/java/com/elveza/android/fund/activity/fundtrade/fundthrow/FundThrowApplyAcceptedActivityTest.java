/*
 * Opens the plan "accepted" page with plan extras and checks the result text and several preview
 * rows. Each row has a left label and a content text, and the row helper reads one part by id from
 * a row view. Apart from the result line, the values come straight from the extras without a
 * network answer.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
 * The old plan pages' "accepted" page: it shows the answer's description and the plan's rows as
 * the plan page passed them; a plan of a cash-bag linked fund names the fund row so.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowApplyAcceptedActivityTest {

    @Test
    public void showsTheAcceptedPlan() {
        // Grants the permissions before the page is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundThrowApplyAcceptedActivity.class)
                .putExtra("key_description", "定投计划已受理").putExtra("ft_NAME", "示例沪深300指数")
                .putExtra("ft_AMOUNT", "500.00元").putExtra("ft_ALERT", "null").putExtra("ft_hqbfund", true)
                .putExtra("ft_pay_style", "每月").putExtra("ft_pay_date_per", "8日");
        // The theme is applied to the created activity before setup() runs onCreate.
        ActivityController<FundThrowApplyAcceptedActivity> controller = Robolectric.buildActivity(FundThrowApplyAcceptedActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundThrowApplyAcceptedActivity page = controller.setup().get();

        // The result text is the key_description extra with an exclamation mark added.
        assertEquals("定投计划已受理!", ((TextView) page.findViewById(R.id.textView_result)).getText().toString());
        // With these extras, row 2's content is expected to be empty.
        assertEquals("", row(page, R.id.line2, R.id.tvPreviewItemContent));
        assertEquals("示例沪深300指数", row(page, R.id.line3, R.id.tvPreviewItemContent));
        // With ft_hqbfund set to true, row 3's left label names the fund as a cash-bag linked
        // fund.
        assertEquals("活期宝关联基金:", row(page, R.id.line3, R.id.tvLeftLable));
        // Pay-date and amount extras are shown as passed, with units already in the strings.
        assertEquals("8日", row(page, R.id.line5, R.id.tvPreviewItemContent));
        assertEquals("500.00元", row(page, R.id.line6, R.id.tvPreviewItemContent));
    }

    private static String row(FundThrowApplyAcceptedActivity page, int line, int part) {
        // Reads one part of one row. A missing id makes the cast of null throw.
        return ((TextView) page.findViewById(line).findViewById(part)).getText().toString();
    }
}
