package com.elveza.android.fund.funduser.activity.usermanager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.sortlistview.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade password step of the quick registration (the registration's context id and phone
 * number as extras): the next button follows whether anything is typed, and a tap checks the
 * password's rules in order (8-20 characters, only letters, digits, symbols and underscore, no six
 * equal characters in a row), showing the first rule broken.
 */
@RunWith(RobolectricTestRunner.class)
public class FundOpenAccountSetPassWordActivityTest {

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts of the dialog the tap opened, or null when it opened none. */
    private static List<String> tapNext(FundOpenAccountSetPassWordActivity page, String password) {
        ShadowDialog.reset();
        ((ClearEditText) page.findViewById(R.id.et_password1)).setText(password);
        page.findViewById(R.id.btn_nextstep).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            return null;
        }
        List<String> out = new ArrayList<String>();
        texts(dialog.getWindow().getDecorView(), out);
        return out;
    }

    @Test
    public void theFirstBrokenRuleIsShownAndAGoodPasswordPasses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundOpenAccountSetPassWordActivity.class)
                .putExtra("contextID", "ctx-1").putExtra("phone_number", "13800000000");
        ActivityController<FundOpenAccountSetPassWordActivity> controller =
                Robolectric.buildActivity(FundOpenAccountSetPassWordActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundOpenAccountSetPassWordActivity page = controller.setup().get();

        Button next = (Button) page.findViewById(R.id.btn_nextstep);
        assertFalse(next.isEnabled());
        ((ClearEditText) page.findViewById(R.id.et_password1)).setText("a");
        assertTrue(next.isEnabled());
        ((ClearEditText) page.findViewById(R.id.et_password1)).setText("");
        assertFalse(next.isEnabled());

        List<String> shown = tapNext(page, "abc1234");
        assertTrue(String.valueOf(shown), shown.contains("交易密码长度应为8-20个字符"));
        shown = tapNext(page, "abcdefghij1234567890x");
        assertTrue(String.valueOf(shown), shown.contains("交易密码长度应为8-20个字符"));
        shown = tapNext(page, "密码abc12345");
        assertTrue(String.valueOf(shown), shown.contains("密码必须是英文字母、数字、字符和下划线"));
        shown = tapNext(page, "pass word1");
        assertTrue(String.valueOf(shown), shown.contains("密码必须是英文字母、数字、字符和下划线"));
        shown = tapNext(page, "x1aaaaaa2");
        assertTrue(String.valueOf(shown), shown.contains("交易密码不能含有或超过6个连续重复字符！"));

        // Five equal characters in a row, symbols and the underscore are allowed.
        assertNull(tapNext(page, "aaaaa1_#"));
        assertEquals(null, tapNext(page, "Abc_2024!x"));
    }
}
