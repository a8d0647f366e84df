/*
 * Logs an account in at the shared TradeSocketStub, opens the password change fragment inside
 * TradeFrameActivity by its class name, and drives its trade password child tab. A submit with a
 * wrong current password must toast a refusal, and a submit with the right one must toast success.
 * A fresh login must then pass with the new password. The @After step tears down the frame, resets
 * the stub's passwords and logs out, so the changed password does not reach other tests that log
 * this account in with 246801.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stub.server.TradeSocketStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The password change page (修改密码; no file of the app opens it: opened here in the trade
 * frame by its fragment class name): its trade password tab sends the change (101) to the trade
 * socket stand-in, which refuses a wrong current password and otherwise keeps the new one, so the
 * next login needs it.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeModifyPasswordFragmentTest {
    /**
     * The test changes this account's password, so it depends on restore() putting the original
     * back.
     */
    private static final String ACCOUNT = "540600067890";
    private ActivityController<TradeFrameActivity> frame;

    @After
    public void restore() throws Exception {
        if (frame != null) {
            frame.pause().stop().destroy();
        }
        // Without this reset the stub would keep 112358 for the account, and later logins with
        // 246801 would fail, here or in other classes that share the stub.
        TradeSocketStub.shared().resetPasswords();
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void changesTheTradePasswordOnlyWithTheCurrentOne() throws Exception {
        TradeStandInLogin.logIn(ACCOUNT, "246801");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, TradeModifyPasswordFragment.class.getName());
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup();
        Fragment page = frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(page instanceof TradeModifyPasswordFragment);
        // Runs pending main-looper work so the tabs and their child fragments are attached before
        // they are counted and looked up by tag.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewGroup) page.getView().findViewById(R.id.tabSwitchView)).getChildCount());
        Fragment child = frame.get().getSupportFragmentManager().findFragmentByTag("mTradePasswordFragment");
        assertTrue(child instanceof TradeModifyPasswordChildFragment);

        // The wrong current password goes first: the stub must refuse it and keep 246801, so the
        // next submit with 246801 can still succeed.
        submit(child.getView(), "000000", "112358");
        assertEquals("原密码错误", waitForToast());
        submit(child.getView(), "246801", "112358");
        assertEquals("密码修改成功", waitForToast());

        // logIn asserts on its own, so the test fails unless the stub now accepts 112358.
        TradeStandInLogin.logIn(ACCOUNT, "112358");
    }

    private static void submit(View page, String current, String wanted) {
        // Clears earlier toasts so waitForToast sees only the reply to this submit; otherwise the
        // second wait would return the first toast at once.
        ShadowToast.reset();
        ((EditText) page.findViewById(R.id.current_password)).setText(current);
        ((EditText) page.findViewById(R.id.new_password)).setText(wanted);
        ((EditText) page.findViewById(R.id.confirm_new_password)).setText(wanted);
        page.findViewById(R.id.confirm_modify).performClick();
    }

    /**
     * Polls for up to 15 s, idling the main looper between 50 ms sleeps so the reply's toast can
     * be posted; returns null if none came.
     */
    private static String waitForToast() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
