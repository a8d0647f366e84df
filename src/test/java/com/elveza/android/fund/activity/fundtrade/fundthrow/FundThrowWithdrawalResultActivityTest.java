/*
 * Opens the withdrawal result page with an intent that has no extras. The test finds the
 * right-hand button of the title bar, checks its label and clicks it. It then checks that the plan
 * home page was started and that the result page is finishing.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The old plan pages' withdrawal result: its title bar's "完成" goes back to the plan home page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowWithdrawalResultActivityTest {

    @Test
    public void doneGoesToThePlanHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundThrowWithdrawalResultActivity.class);
        ActivityController<FundThrowWithdrawalResultActivity> controller = Robolectric.buildActivity(FundThrowWithdrawalResultActivity.class, intent);
        // Set before setup() so the layout, including the title bar, inflates under the AppCompat
        // theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundThrowWithdrawalResultActivity page = controller.setup().get();

        GTitleBar bar = (GTitleBar) page.findViewById(R.id.title_fund);
        // The right-hand text of the title bar has the id query; its label is checked before the
        // click.
        TextView done = (TextView) bar.findViewById(R.id.query);
        assertEquals("完成", done.getText().toString());
        // Clicks through the title bar's own method instead of the view, so the handler the page
        // registered on the bar is the one that runs.
        bar.performClickRightButton();

        // The intent the page started; if none was started this is null, and the next line throws
        // instead of failing an assertion.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FundThrowHomeActivity.class.getName(), next.getComponent().getClassName());
        // The page finishes itself as well, so going back does not return to the result.
        assertTrue(page.isFinishing());
    }
}
