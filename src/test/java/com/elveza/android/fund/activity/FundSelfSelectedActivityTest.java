/*
 * Opens the self-selected funds activity through a Robolectric lifecycle as a guest, checks the
 * sign-in hint and the import and sync buttons, then clicks the hint and reads the activity that
 * click started. The static pass flag on FundApp is shared by every test in the JVM, so it is
 * forced to false for the run and written back in a finally block.
 */
package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The old self-selected funds page, opened by intent: a guest with no funds and nothing imported
 * is told to sign in to the pass account, with the import and sync buttons; the hint opens the
 * self-fund manager.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSelfSelectedActivityTest {

    @Test
    public void aGuestWithoutFundsIsAskedToSignInAndImport() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the page stays open; the splash test shows a fund screen opened
        // without these permissions finishing and handing off to the splash.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The previous value is kept so the finally block can put it back exactly, whatever it
        // was.
        boolean before = FundApp.mPassFlag;
        // False is the guest state that the hint text and button assertions below expect.
        FundApp.mPassFlag = false;
        try {
            FundSelfSelectedActivity page = Robolectric.buildActivity(FundSelfSelectedActivity.class,
                    new Intent(app, FundSelfSelectedActivity.class)).setup().get();
            // Idling the main looper runs tasks posted during setup, so views changed by posted
            // work are final before they are read.
            shadowOf(Looper.getMainLooper()).idle();

            TextView hint = (TextView) page.findViewById(R.id.tvLoginStatusOutside);
            assertEquals(View.VISIBLE, hint.getVisibility());
            assertEquals("登录通行证账号 多终端同步自选基金\n也可点击右上角管理中导入持仓基金", hint.getText().toString());
            assertEquals(View.VISIBLE, page.findViewById(R.id.btnImportFunds).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.btnSyncFunds).getVisibility());

            // performClick runs the hint's listener at once, and getNextStartedActivity then takes
            // the intent it launched from the activity's shadow queue.
            hint.performClick();
            assertEquals(FundSelfSelectFundManagerActivity.class.getName(),
                    shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Restoring in finally keeps a failed assertion from leaving the guest flag set for
            // later tests.
            FundApp.mPassFlag = before;
        }
    }
}
