/*
 * Tests of the account-recovery step, opened directly with ENTRY_KEY 1 and OPEN_LOGIN true. Server
 * answers arrive asynchronously, so every wait polls with real sleeps and main looper idles until
 * a dialog or view reaches the expected state. The first test runs the whole path from phone
 * number to code to account list to confirmation. It ends with TradeAEntryActivity started and the
 * frame finishing. The second test checks only that a number starting with 19 passes the phone
 * check.
 */
package com.elveza.android.kaihu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.common.activity.TradeAEntryActivity;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * 找回资金账号 as the business hall opens it (ENTRY_KEY 1, OPEN_LOGIN): the phone's message code of
 * the account server's stand-in finds its account; the account tapped is sent to the phone by
 * message, and the trade login opens with it.
 */
@RunWith(RobolectricTestRunner.class)
public class FindAccountGetValCodeFragmentTest {

    private static String dialogTexts(View view) {
        // Returns each TextView's text followed by one space, depth-first in child order, so a row
        // with views "A" and "B" yields "A B ". Buttons count as TextViews, and other leaf views
        // add nothing.
        String all = view instanceof TextView ? ((TextView) view).getText() + " " : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += dialogTexts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }

    /** Waits for the latest dialog to show TEXT, then returns it. */
    private static Dialog dialogShowing(String text) throws Exception {
        // Polls up to 150 times at 100 ms, about 15 s, and only ever looks at the latest dialog,
        // so an older dialog that is still showing is ignored. The match is a substring test over
        // all texts of the dialog's decor view, and on timeout it throws AssertionError naming the
        // text.
        for (int i = 0; i < 150; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialogTexts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no dialog shows " + text);
    }

    @Test
    public void thePhonesAccountIsSentByMessageAndTheTradeLoginOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, KaihuFrameActivity.class);
        // With these two extras the frame opens on FindAccountGetValCodeFragment, as the tag
        // lookup below shows.
        intent.putExtra("ENTRY_KEY", 1);
        intent.putExtra("OPEN_LOGIN", true);
        KaihuFrameActivity frame = Robolectric.buildActivity(KaihuFrameActivity.class, intent).setup().get();
        // Idling commits the initial fragment so that its view exists.
        ShadowLooper.idleMainLooper();
        View page = frame.getSupportFragmentManager().findFragmentByTag("FindAccountGetValCodeFragment").getView();
        ((EditText) page.findViewById(R.id.edit_kaihu_find_account_phone)).setText("13800001234");
        page.findViewById(R.id.view_kaihu_find_account_send_code).performClick();
        // Waiting for this dialog proves that the code request has finished before the code is
        // typed.
        dialogShowing("短信验证码已发送").dismiss();
        ((EditText) page.findViewById(R.id.edit_kaihu_find_account_code)).setText("246813");
        page.findViewById(R.id.kaihu_next_button).performClick();

        ListView accounts = (ListView) page.findViewById(R.id.list_kaihu_find_account);
        // The list becomes visible once the account query answers; this polls for up to about 15
        // s, like dialogShowing.
        for (int i = 0; i < 150 && accounts.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, accounts.getAdapter().getCount());
        // A fresh row is built because convertView is null, and its texts end with a trailing
        // space from dialogTexts.
        View row = accounts.getAdapter().getView(0, null, accounts);
        assertEquals("540600012345 张三 ", dialogTexts(row));

        // Tapping position 0 asks the server to send that account by message, and the result is
        // waited for through its dialog.
        accounts.performItemClick(row, 0, 0);
        Dialog sent = dialogShowing("资金账号540600012345已通过短信发送到您的手机");
        // android.R.id.button1 is the positive button of an AlertDialog.
        sent.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        // The next queued intent is taken as it is, so the trade login must be the first activity
        // the application started during this test.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(TradeAEntryActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("540600012345", login.getStringExtra("login_funcid"));
        assertTrue(frame.isFinishing());
    }

    @Test
    public void aMobileNumberStartingWith19CanAskForItsCode() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, KaihuFrameActivity.class);
        intent.putExtra("ENTRY_KEY", 1);
        intent.putExtra("OPEN_LOGIN", true);
        KaihuFrameActivity frame = Robolectric.buildActivity(KaihuFrameActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View page = frame.getSupportFragmentManager().findFragmentByTag("FindAccountGetValCodeFragment").getView();
        ((EditText) page.findViewById(R.id.edit_kaihu_find_account_phone)).setText("19912345678");
        page.findViewById(R.id.view_kaihu_find_account_send_code).performClick();
        // Passes when any other toast is shown, or none at all; it fails only if the
        // invalid-number tip is the latest toast.
        assertNotEquals(app.getString(R.string.trade_login_tips_input_correct_phone_number), ShadowToast.getTextOfLatestToast());
    }
}
