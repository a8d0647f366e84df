/*
 * Walks the whole sign-up. The form from FundEastRegActivityTest is submitted, and the intent it
 * starts is used to open the code page. PassportRegStub.lastCode then gives the code sent to that
 * mobile. A wrong code must raise an error dialog. The right code must show a success toast and
 * start the disclaimer page with the mobile passed on. Each test signs up its own mobile, so the
 * codes of different tests are kept apart.
 */
package com.elveza.android.fund.fundmarket.activity.eastpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.stub.server.PassportRegStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-up's code page, as the sign-up form opens it (with the mobile, password and the
 * stand-in's cookie). The code of the text message the stand-in sent registers the mobile; a wrong
 * code is refused by the stand-in (PassportRegStub).
 */
@RunWith(RobolectricTestRunner.class)
public class FundEastRegVerificationActivityTest {

    @Test
    public void theSentCodeRegistersTheMobileAndAWrongOneIsRefused() throws Exception {
        FundEastRegActivity form = FundEastRegActivityTest.open(FundEastRegActivity.class, new Intent());
        FundEastRegActivityTest.register(form, "13655556666", "secret88");
        Intent intent = FundEastRegActivityTest.awaitNext(form);
        assertNotNull(intent);
        FundEastRegVerificationActivity page = FundEastRegActivityTest.open(FundEastRegVerificationActivity.class, intent);
        // The hint line shows the mobile taken from the intent's extras, with two spaces before
        // the number.
        assertEquals("您的手机  13655556666", ((TextView) page.findViewById(R.id.tv_funchint)).getText().toString());

        String code = PassportRegStub.lastCode("13655556666");
        // Picks a code that differs from the real one: 000000, or 111111 when the real code is
        // itself 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) page.findViewById(R.id.et_phonehint)).setText(wrong);
        page.findViewById(R.id.btn_submit_exp).performClick();
        assertTrue(FundEastRegActivityTest.awaitDialog("验证码错误").contains("验证码错误,请重新输入"));
        // Dismissed so the error dialog is gone before the right code is tried.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) page.findViewById(R.id.et_phonehint)).setText(code);
        page.findViewById(R.id.btn_submit_exp).performClick();
        // A started activity marks success, so the toast is read only after awaitNext returns.
        Intent next = FundEastRegActivityTest.awaitNext(page);
        assertNotNull(next);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("com.elveza.android.fund.fundtrade.activity.FundDisclaimerActivity", next.getComponent().getClassName());
        // The mobile is passed on to the disclaimer page along with the registration.
        assertEquals("13655556666", next.getStringExtra("mobile"));
    }

    /** A password with a character that a URL reserves ("%") is sent as typed and registers. */
    @Test
    public void aPasswordWithAPercentSignRegisters() throws Exception {
        FundEastRegActivity form = FundEastRegActivityTest.open(FundEastRegActivity.class, new Intent());
        // The percent sign starts an escape in URL encoding, and sign-up must still go through.
        FundEastRegActivityTest.register(form, "13655557777", "100%sure");
        FundEastRegVerificationActivity page = FundEastRegActivityTest.open(FundEastRegVerificationActivity.class,
                FundEastRegActivityTest.awaitNext(form));
        ((EditText) page.findViewById(R.id.et_phonehint)).setText(PassportRegStub.lastCode("13655557777"));
        page.findViewById(R.id.btn_submit_exp).performClick();
        // Reaching the next page means the sign-up was accepted with the password as typed.
        assertNotNull(FundEastRegActivityTest.awaitNext(page));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }
}
