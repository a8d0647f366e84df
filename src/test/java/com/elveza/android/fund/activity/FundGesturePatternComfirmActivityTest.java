/*
 * Drives the gesture-check screen the navigation helper diverts to. The first test stores an
 * account with a pattern and marks it logged out, checks that the helper sends the target there,
 * then feeds patterns straight to the grid's listener, taken by reflection in place of touch
 * input. A wrong pattern shows the tries left and locks input briefly. The stored one logs in,
 * starts the target and finishes the screen. The second test shows that back on a screen opened
 * without extras finishes it.
 */
package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.tradefp.view.LockPatternView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An account with a gesture pattern that is not logged in is sent by the navigation helper to the
 * gesture check: a wrong pattern costs one of five tries, the right one logs in and goes on to the
 * target.
 */
@RunWith(RobolectricTestRunner.class)
public class FundGesturePatternComfirmActivityTest {

    /**
     * Used both as the class the helper is asked for and as the class and "target" extra expected
     * once the check passes.
     */
    private static final String TARGET = "com.elveza.android.fund.activity.fundtrade.TradeMainActivity";

    @Test
    public void aMissCostsOneTryAndTheStoredPatternLogsInAndGoesOnToTheTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Picks the account the following calls read and write, so it must come before getUser().
        AccountManager.setCurrentKey2(app, "acc-7001");
        FundUser user = AccountManager.getInstance().getUser();
        user.setmLoginName(app, "李四");
        // The later call with cells 0, 4 and 8 is the one expected to match this stored pattern.
        user.setLockPatten(app, "048");
        // Logged out with a pattern set is the case in which the helper diverts to the gesture
        // screen.
        AccountManager.getInstance().setHasLogined(app, false);

        Intent intent = NavigationHelper.createIntent(app, TARGET, null, false);
        assertEquals(FundGesturePatternComfirmActivity.class.getName(), intent.getComponent().getClassName());
        FundGesturePatternComfirmActivity screen =
                Robolectric.buildActivity(FundGesturePatternComfirmActivity.class, intent).setup().get();
        TextView tips = screen.findViewById(R.id.tips);
        assertEquals("请输入手势密码", tips.getText().toString());
        assertEquals("李四", ((TextView) screen.findViewById(R.id.name)).getText().toString());

        LockPatternView grid = screen.findViewById(R.id.lpv_lock);
        Field f = LockPatternView.class.getDeclaredField("listener");
        f.setAccessible(true);
        LockPatternView.PatternListener listener = (LockPatternView.PatternListener) f.get(grid);
        // Top row 0, 1, 2 does not match, so one of the five tries is used and four remain.
        listener.onPatternDetected(cells(0, 1, 2));
        assertEquals("密码输入错误，还可输入4次", tips.getText().toString());
        assertFalse(grid.isInputEnabled());
        // Input stays off after a miss until the looper is advanced; two seconds is enough for it
        // to come back on.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(grid.isInputEnabled());

        listener.onPatternDetected(cells(0, 4, 8));
        assertTrue(AccountManager.getInstance().hasLogined(app));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TARGET, next.getComponent().getClassName());
        assertEquals(TARGET, next.getStringExtra("target"));
        assertTrue(screen.isFinishing());
        // After one miss the count was four; a successful check leaves it at five.
        assertEquals(5, screen.getFailFrequency());
    }

    @Test
    public void backOnAScreenOpenedWithoutExtrasLeavesIt() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.setCurrentKey2(app, "acc-7001");
        // Built with no intent, so the screen has no target extra to return to.
        FundGesturePatternComfirmActivity screen =
                Robolectric.buildActivity(FundGesturePatternComfirmActivity.class).setup().get();

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(screen.isFinishing());
    }

    private static List<LockPatternView.Cell> cells(int a, int b, int c) {
        // Index i maps to row i / 3 and column i % 3 of the 3x3 grid, e.g. 4 gives (1, 1) and 8
        // gives (2, 2).
        return Arrays.asList(LockPatternView.Cell.of(a / 3, a % 3), LockPatternView.Cell.of(b / 3, b % 3),
                LockPatternView.Cell.of(c / 3, c % 3));
    }
}
