/*
 * Opens three step-2 subclasses through one helper that adds the mobile the code was sent to. For
 * each page it checks the shown mobile, the button label, and the button's text color at five and
 * at six typed characters. Callers add what each page's step 1 passes: nothing for the validate
 * page, and the card and a ContextID for the other two. The pay-channel page also gets "first".
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.FundValidateMobileStep2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The three SMS-code second steps, each opened as its first step opens it (the mobile under
 * "mobile", the step-1 ContextID): each shows the mobile the code went to and its own button, and
 * "next" comes alive only at a 6-character code.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBaseVerifySmsStep2ActivityTest {

    /**
     * The button argument is the label expected on each page's "next" button.
     */
    private static void checkPage(Class<? extends FundBaseVerifySmsStep2Activity> type, Intent extras, String button) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The caller's extras go first, then the mobile; the page must show this number unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras).putExtra("mobile", "13812345678");
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Activity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("13812345678", ((TextView) page.findViewById(R.id.textView_mobile)).getText().toString());
        Button next = (Button) page.findViewById(R.id.button);
        assertEquals(button, next.getText().toString());
        EditText code = (EditText) page.findViewById(R.id.editText);
        code.setText("12345");
        // The button's state is read from its text color. Five characters leave it red_ffa180, and
        // six turn it white, which is the 6-character threshold.
        assertEquals(page.getResources().getColor(R.color.red_ffa180), next.getCurrentTextColor());
        code.setText("123456");
        assertEquals(Color.WHITE, next.getCurrentTextColor());
    }

    @Test
    public void validateMobileStep2() {
        checkPage(FundValidateMobileStep2Activity.class, new Intent(), "完成验证");
    }

    @Test
    public void bankCardMobileModifyStep2() {
        // The ContextID only has to be present to open the page, since nothing is submitted here.
        checkPage(FundBankCardMobileModifyStep2Activity.class,
                new Intent().putExtra(BankInfo.CLASSNAME, new BankInfo()).putExtra("ContextID", "ctx-1"), "下一步");
    }

    @Test
    public void openPayChannelVerifySmsStep2() {
        // The pay-channel step 2 also takes "first", passed on as step 1 would pass it.
        checkPage(FundOpenPayChannelVerifySmsStep2Activity.class,
                new Intent().putExtra(BankInfo.CLASSNAME, new BankInfo()).putExtra("ContextID", "ctx-2").putExtra("first", true), "下一步");
    }
}
