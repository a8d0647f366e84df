/*
 * Robolectric test of the SMS code page opened with the new-UI and bank-confirmation extras. It
 * checks that the number from the intent is shown as given. It checks that the resend text counts
 * down in the forties and is disabled meanwhile. It checks the verify button's wording and that
 * one typed character enables it.
 */
package com.elveza.android.fund.funduser.activity.usermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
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
 * The SMS code page as the add-card relevance page opens it (new UI, bank confirmation with the
 * server's RemainSeconds): it shows the number the code went to, counts down from RemainSeconds,
 * and "verify" comes alive once a code is typed.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifySmsStep2Test {

    @Test
    public void showsTheNumberAndTheServersCountdown() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The extras choose step 2, the new layout and the bank-confirmation path, and carry the
        // context id, the already masked number, the card number and a "45" code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifySmsStep2.class)
                .putExtra("step", 2).putExtra("newVerifyUI", true).putExtra("nonghang_comfirm", true)
                .putExtra("add_card_nohang_comfirm", true).putExtra("contextID", "ctx-1")
                .putExtra("phone_number", "138****5678").putExtra("BankCardNo", "6222").putExtra("nong_hang_code", "45");
        ActivityController<VerifySmsStep2> controller = Robolectric.buildActivity(VerifySmsStep2.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        VerifySmsStep2 page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The number is shown exactly as passed; the page adds no masking of its own.
        assertEquals("138****5678", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        TextView remind = (TextView) page.findViewById(R.id.tv_remind);
        // The pattern accepts 40 to 49 seconds, so the check still passes if the countdown has
        // ticked a few times before it runs.
        assertTrue(remind.getText().toString().matches("4\\d秒后重发"));
        // Resend stays disabled while the countdown runs.
        assertFalse(remind.isEnabled());
        Button verify = (Button) page.findViewById(R.id.btn_nextstep);
        assertEquals("验证手机号", verify.getText().toString());
        // With no code typed, verify starts disabled; a single character is enough to turn it on.
        assertFalse(verify.isEnabled());
        ((EditText) page.findViewById(R.id.et_num)).setText("1");
        assertTrue(verify.isEnabled());
    }
}
