/*
 * Opens each of two step-1 subclasses with an empty BankInfo plus any extras from the caller, then
 * reads its tip and button. The modify step gets a seven-digit number and a submit, and the test
 * looks for the wrong-number message in the latest dialog. The pay-channel step, opened with
 * "first" set to false, is checked only for its reverify tip.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.funduser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The two mobile-entry first steps, opened with the card as their callers open them: each shows
 * its own tip and button, and "submit" before 11 digits only asks for a correct number.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBaseVerifySmsStep1ActivityTest {

    /**
     * Generic over the step-1 subclasses. The caller's extras go in first and the empty card last,
     * so a BankInfo in extras would be replaced.
     */
    private static Activity open(Class<? extends FundBaseVerifySmsStep1Activity> type, Intent extras) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras).putExtra(BankInfo.CLASSNAME, new BankInfo());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Activity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void bankCardMobileModifyStep1AsksForACorrectNumber() {
        // An empty intent adds no extras, so this page sees only the card.
        Activity page = open(FundBankCardMobileModifyStep1Activity.class, new Intent());
        assertEquals("请与在银行开户时预留的手机号一致", ((TextView) page.findViewById(R.id.textView_inputTip)).getText().toString());
        Button submit = (Button) page.findViewById(R.id.button);
        assertEquals("验证手机号", submit.getText().toString());
        ((EditText) page.findViewById(R.id.editText)).setText("1381234");
        submit.performClick();
        // Idling lets the dialog shown by the click be registered before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Searching the whole dialog tree keeps the check independent of the dialog's layout ids.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("请输入正确的手机号"));
    }

    @Test
    public void openPayChannelVerifySmsStep1ForAnOpenChannelReverifies() {
        // With "first" set to false the page treats the channel as already open and asks to verify
        // again.
        Activity page = open(FundOpenPayChannelVerifySmsStep1Activity.class, new Intent().putExtra("first", false));
        assertEquals("重新认证需要验证您银行的预留手机号", ((TextView) page.findViewById(R.id.textView_inputTip)).getText().toString());
    }

    /**
     * Walks the tree depth first, adding each TextView's text followed by a newline and recursing
     * into every child of a group.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
