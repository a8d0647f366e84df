package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeLoginActivity;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The A-share login page as the start opens it (the start's Application, which points the app's
 * branch-server list at the trade socket stand-in): the fund account and trade password typed in
 * and 登录 pressed log the account in and close the page with its result; a wrong password shows
 * the server's refusal and logs nobody in. By phone (手机号登录), the phone's message code of the
 * account server's stand-in finds its account, whose password in the dialog logs it in.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginFragmentTest {

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    private static Activity typeAndLogIn(String account, String password) throws Exception {
        UserInfo.getInstance().loginOutAllFunc();
        Activity page = Robolectric.buildActivity(TradeLoginActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.account_tv)).setText(account);
        ((EditText) page.findViewById(R.id.password_tv)).setText(password);
        page.findViewById(R.id.trade_login_btn).performClick();
        for (int i = 0; i < 150 && !page.isFinishing() && refusal() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return page;
    }

    /**
     * The texts of the dialogs open on the page, if one is (the progress dialog, made after the
     * refusal as its fragment's transaction runs, is closed by then).
     */
    private static String refusal() {
        String all = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                all = (all == null ? "" : all) + texts(dialog.getWindow().getDecorView());
            }
        }
        return all;
    }

    private static String texts(View view) {
        String all = view instanceof TextView ? ((TextView) view).getText() + " " : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += texts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }

    @Test
    public void theStandInsAccountLogsInAndThePageCloses() throws Exception {
        Activity page = typeAndLogIn("540600012345", "135790");
        assertTrue(UserInfo.getInstance().isLogin("540600012345"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    /** Waits for an open dialog that shows TEXT. */
    private static boolean dialogShows(String text) throws Exception {
        for (int i = 0; i < 150 && (refusal() == null || !refusal().contains(text)); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return refusal() != null && refusal().contains(text);
    }

    /** The open dialog's view with the id (the last dialog that holds one). */
    private static View inDialogs(int id) {
        View found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.isShowing() ? dialog.findViewById(id) : null;
            found = view != null ? view : found;
        }
        return found;
    }

    @Test
    public void aPhoneLogsInByItsMessageCodeAndItsAccountsPassword() throws Exception {
        UserInfo.getInstance().loginOutAllFunc();
        Activity page = Robolectric.buildActivity(TradeLoginActivity.class).setup().get();
        page.findViewById(R.id.switch_login_by_phone_or_account_tv).performClick();
        ((EditText) page.findViewById(R.id.phone_et)).setText("13800001234");
        page.findViewById(R.id.send_sms_vercode_view).performClick();
        assertTrue(dialogShows("短信验证码已发送"));
        ((EditText) page.findViewById(R.id.sms_vercode_et)).setText("000000");
        page.findViewById(R.id.trade_login_btn).performClick();
        assertTrue(refusal(), dialogShows("短信验证码错误"));

        ((EditText) page.findViewById(R.id.sms_vercode_et)).setText("246813");
        page.findViewById(R.id.trade_login_btn).performClick();
        assertTrue(refusal(), dialogShows("540600012345"));
        ((EditText) inDialogs(R.id.trade_dialog_password_et)).setText("135790");
        // a finger on the password keyboard's 登录 key
        KeyboardView keyboard = (KeyboardView) inDialogs(com.elveza.keyboard.R.id.keyboard);
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if ("登录".contentEquals(key.label)) {
                long now = SystemClock.uptimeMillis();
                float x = key.x + key.width / 2f;
                float y = key.y + key.height / 2f;
                keyboard.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        for (int i = 0; i < 150 && !page.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(UserInfo.getInstance().isLogin("540600012345"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheRefusal() throws Exception {
        Activity page = typeAndLogIn("540600012345", "000000");
        String refusal = refusal();
        assertTrue(refusal, refusal != null && refusal.contains("密码错误"));
        assertFalse(page.isFinishing());
        assertFalse(UserInfo.getInstance().isLogin("540600012345"));
    }
}
