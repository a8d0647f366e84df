/*
 * Starts the detail page with the full set of extras for one record in state 3. It then checks the
 * original bank's name, the target card's tail exactly as passed, and the number of step rows. No
 * setup or teardown touches shared state, so the test depends only on its intent and the granted
 * permissions.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A change-card record's detail, with the extras the records list puts for a confirmed change
 * (state 3): both cards and the two steps, accepted then confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class FundChangeCardResultDetailActivityTest {

    @Test
    public void aConfirmedChangeShowsBothCardsAndTwoSteps() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundChangeCardResultDetailActivity.class);
        intent.putExtra("AppSheetSerialNo", "S001");
        intent.putExtra("OriginalBankCode", "001");
        intent.putExtra("TargetBankCode", "002");
        intent.putExtra("OriginalBankName", "工商银行");
        // The card tails are passed already formatted with their leading bar. The assertion on the
        // target tail expects the page to show that string unchanged.
        intent.putExtra("OriginalBankCardNoLast4Digitals", " | 1111");
        intent.putExtra("TargetBankName", "农业银行");
        intent.putExtra("TargetBankCardNoLast4Digitals", " | 2222");
        intent.putExtra("AppTime", "2026-12-01 10:00");
        intent.putExtra("ConfirmTime", "2026-12-03 10:00");
        // State 3 is the case under test, and the expected count of two step rows belongs to it.
        intent.putExtra("ChangeState", 3);
        // The flag is passed explicitly as false, so the page does not fall back on a default for
        // it.
        intent.putExtra("IsFromChangeCardResult", false);
        ActivityController<FundChangeCardResultDetailActivity> controller =
                Robolectric.buildActivity(FundChangeCardResultDetailActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundChangeCardResultDetailActivity page = controller.setup().get();
        // Runs posted main-looper work, so step rows added after setup are counted too.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("工商银行", ((TextView) page.findViewById(R.id.tv_original_bank_name)).getText().toString());
        assertEquals(" | 2222", ((TextView) page.findViewById(R.id.tv_target_bank_card_no)).getText().toString());
        // Two rows for state 3, as the class comment describes: accepted, then confirmed.
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.fund_result_detail_steps_container)).getChildCount());
    }
}
