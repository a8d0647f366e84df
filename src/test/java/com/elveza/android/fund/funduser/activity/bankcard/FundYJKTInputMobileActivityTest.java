/*
 * Robolectric test of the pay-channel mobile page opened with "first" set to true. It checks the
 * wording that flag selects. It then types two mobiles and checks the 3-4-4 grouping, the submit
 * text colour before and at 11 digits, and the bare number getMobile returns.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The pay-channel mobile page the pay-channel list opens ("first" for opening a channel, else
 * re-verifying): its wording follows "first"; the typed mobile is grouped 3-4-4 and submit comes
 * alive at 11 digits.
 */
@RunWith(RobolectricTestRunner.class)
public class FundYJKTInputMobileActivityTest {

    @Test
    public void firstBindWordingAndTheMobileIsGrouped() {
        // Without these permissions the fund pages do not stay open, so they are granted before
        // the page is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // "first" = true selects the channel-opening wording checked below on the tip and the
        // button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundYJKTInputMobileActivity.class).putExtra("first", true);
        ActivityController<FundYJKTInputMobileActivity> controller = Robolectric.buildActivity(FundYJKTInputMobileActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundYJKTInputMobileActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("开通支付通道需要验证您银行的预留手机号", ((TextView) page.findViewById(R.id.textView_inputTip)).getText().toString());
        Button submit = (Button) page.findViewById(R.id.button);
        assertEquals("一键开通", submit.getText().toString());
        EditText mobile = (EditText) page.findViewById(R.id.editText);
        // Ten digits are split after the third and seventh digit: 1381234567 becomes "138 1234
        // 567".
        mobile.setText("1381234567");
        assertEquals("138 1234 567", mobile.getText().toString());
        // Below 11 digits the submit text uses the grey colour resource, so the button shows as
        // not ready.
        assertEquals(page.getResources().getColor(R.color.grey_cccccc), submit.getCurrentTextColor());
        // The letter is dropped and the remaining 11 digits 13812345678 are grouped as "138 1234
        // 5678".
        mobile.setText("138a12345678");
        assertEquals("138 1234 5678", mobile.getText().toString());
        // At 11 digits the submit text turns white.
        assertEquals(Color.WHITE, submit.getCurrentTextColor());
        // getMobile returns the digits without the grouping spaces.
        assertEquals("13812345678", page.getMobile());
    }
}
