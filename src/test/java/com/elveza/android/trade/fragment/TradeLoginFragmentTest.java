package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
 * the server's refusal and logs nobody in.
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

    @Test
    public void aWrongPasswordShowsTheRefusal() throws Exception {
        Activity page = typeAndLogIn("540600012345", "000000");
        String refusal = refusal();
        assertTrue(refusal, refusal != null && refusal.contains("密码错误"));
        assertFalse(page.isFinishing());
        assertFalse(UserInfo.getInstance().isLogin("540600012345"));
    }
}
