/*
 * Opens the records page with a record count of zero and checks that the empty view shows and the
 * scroll view is gone. It then taps the title bar's right button and inspects the intent that tap
 * starts. ActivityBackStack is reset after the test, so whatever this run left in that static
 * stack does not carry into the next test.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The change-card records, as the bank card management opens them with its count: with no change
 * yet the empty state shows, and the title bar's help opens the FAQ page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundChangeCardRecordsActivityTest {

    @After
    public void restore() {
        ActivityBackStack.resetStack();
    }

    @Test
    public void noChangesShowTheEmptyStateAndHelpOpensTheFaq() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundChangeCardRecordsActivity.class);
        // Zero is the case under test; the assertions below expect the empty state with it.
        intent.putExtra("ChangeCardCount", 0);
        ActivityController<FundChangeCardRecordsActivity> controller = Robolectric.buildActivity(FundChangeCardRecordsActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundChangeCardRecordsActivity page = controller.setup().get();
        // Runs the work posted to the main looper during setup, so any visibility changes it makes
        // are applied before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_empty_record).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.sv_changecard_records).getVisibility());

        ((GTitleBar) page.findViewById(R.id.titlebar_change_bankcard_record)).getRightButton().performClick();
        // getNextStartedActivity pops the oldest intent the page started. This line expects the
        // help click's intent to be the first one in that queue.
        Intent help = shadowOf(page).getNextStartedActivity();
        assertEquals("com.elveza.android.fund.fundmore.activity.FundAdActivity", help.getComponent().getClassName());
        // Only the prefix up to ?v= is fixed. The value after it is not checked, so it may differ
        // from run to run.
        assertTrue(help.getStringExtra("url"), help.getStringExtra("url").startsWith(FundApiUrls.helpMobUrl + "m/q_520.html?v="));
    }
}
