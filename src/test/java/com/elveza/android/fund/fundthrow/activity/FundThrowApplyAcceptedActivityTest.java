/*
 * Opens the accepted-application page with a full set of plan extras, checks how it renders them,
 * and checks where its done button leads. Each row is a layout whose label and content child views
 * use the same ids as in the other rows, so text() looks up a row first and then its child. @After
 * resets ActivityBackStack so its state does not carry into later tests.
 */
package com.elveza.android.fund.fundthrow.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The accepted application of a plan, opened by intent with its facts (no built file of the first
 * commit opens this copy): rows from the extras, a linked fund relabels the fund row, a literal
 * "null" alert shows blank, and the done button goes to the plan home.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowApplyAcceptedActivityTest {

    @After
    public void restore() {
        ActivityBackStack.resetStack();
    }

    /**
     * The row id comes first because the same child id, such as tvPreviewItemContent, appears in
     * every row; looking it up on the page alone would find only one of them.
     */
    private static String text(FundThrowApplyAcceptedActivity page, int line, int view) {
        return ((TextView) page.findViewById(line).findViewById(view)).getText().toString();
    }

    @Test
    public void showsTheApplicationAndDoneGoesToThePlanHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // ft_ALERT holds the literal string "null", and line2 must show it as empty text.
        // ft_hqbfund true is what changes the fund row's label to the linked-fund wording checked
        // below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundThrowApplyAcceptedActivity.class)
                .putExtra("ft_APPLY_time", "2026-12-17 10:00:00").putExtra("ft_WORK", "2026-12-17")
                .putExtra("ft_ALERT", "null").putExtra("ft_NAME", "示例成长混合").putExtra("ft_hqbfund", true)
                .putExtra("ft_pay_style", "每月").putExtra("ft_pay_date_per", "8日").putExtra("ft_AMOUNT", "500.00元")
                .putExtra("ft_nextworkdate", "2026-12-18").putExtra("key_description", "定投申请已受理");
        ActivityController<FundThrowApplyAcceptedActivity> controller = Robolectric.buildActivity(FundThrowApplyAcceptedActivity.class, intent);
        // The theme is set on the not-yet-created activity so the AppCompat theme is in place when
        // onCreate inflates the layout.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundThrowApplyAcceptedActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The heading is the key_description extra with an exclamation mark appended.
        assertEquals("定投申请已受理!", ((TextView) page.findViewById(R.id.textView_result)).getText().toString());
        assertEquals("", text(page, R.id.line2, R.id.tvPreviewItemContent));
        assertEquals("示例成长混合", text(page, R.id.line3, R.id.tvPreviewItemContent));
        assertEquals("活期宝关联基金:", text(page, R.id.line3, R.id.tvLeftLable));
        assertEquals("8日", text(page, R.id.line5, R.id.tvPreviewItemContent));
        assertEquals("2026-12-18", text(page, R.id.line7, R.id.tvPreviewItemContent));

        ((GTitleBar) page.findViewById(R.id.titlebar_applyAccepted)).getRightButton().performClick();
        // The done button is the title bar's right button. The started activity is checked by
        // component class name only, not by its extras.
        assertEquals(FundThrowHomeActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
