/*
 * Runs the quick-login guide of one A-share account in a bare activity and follows it through the
 * gesture screen it opens. At first only the setting button is enabled; tapping it starts
 * FingerprintGestureActivity for a result with the account and flags the guide passes. The test
 * draws the same Z on that screen twice, which finishes it, then hands its result back to the host
 * by hand. After that the guide enables verification and starts VerifyAccountActivity for the same
 * account. clear() wipes the fingerprint preferences so the saved gesture does not carry into
 * other tests.
 */
package com.elveza.android.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.activity.VerifyAccountActivity;
import com.elveza.android.trade.R;
import com.elveza.android.tradefp.activity.FingerprintGestureActivity;
import com.elveza.android.tradefp.fingerprint.FingerprintPrefs;
import com.elveza.android.tradefp.view.LockPatternView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The quick-login guide of an A-share account: with no quick-login method yet only setting one up
 * is offered; the gesture set up on the gesture screen it opens turns the guide to verifying the
 * account.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeQuickLoginGuideFragmentTest {

    /**
     * The account handed to the guide and expected in both intents it starts.
     */
    private static final String ACCOUNT = "540600012345";

    /**
     * Drawing the gesture saves it to these preferences, so they are wiped after each test.
     */
    @After
    public void clear() {
        RuntimeEnvironment.getApplication().getSharedPreferences(FingerprintPrefs.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    @Test
    public void aGestureSetUpFromTheGuideLeadsOnToVerifyingTheAccount() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TradeQuickLoginGuideFragment guide = new TradeQuickLoginGuideFragment();
        Bundle arguments = new Bundle();
        arguments.putString("sourceType", "hs");
        arguments.putString("funcid", ACCOUNT);
        // Arguments are set before the fragment is added, since the guide reads them when it
        // builds its view.
        arguments.putBoolean("isOpenGestureOpen", true);
        guide.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, guide).commitNow();
        View setting = guide.getView().findViewById(R.id.guide_setting_btn);
        View verify = guide.getView().findViewById(R.id.guide_verify_btn);
        assertTrue(setting.isEnabled());
        assertFalse(verify.isEnabled());

        setting.performClick();
        // The guide starts the gesture screen for a result, so its intent is read from the
        // started-for-result queue.
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(opened);
        assertEquals(FingerprintGestureActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("process_gesture_setting", opened.intent.getStringExtra("process"));
        assertEquals("fg_flag_hs", opened.intent.getStringExtra("fg_key_flag"));
        assertEquals(ACCOUNT, opened.intent.getStringExtra("fg_key_account"));
        assertTrue(opened.intent.getBooleanExtra("fg_key_is_need_verify_account", false));
        assertTrue(opened.intent.getBooleanExtra("fg_key_is_need_both_set", false));

        // the gesture screen as opened, drawn twice alike
        FingerprintGestureActivity screen = Robolectric.buildActivity(FingerprintGestureActivity.class, opened.intent)
                .setup().visible().get();
        LockPatternView grid = find(screen.getWindow().getDecorView());
        // A 300×300 grid makes each of the 3×3 cells 100 pixels, with centres at 50, 150 and 250,
        // the points draw() touches.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 300);
        // The first drawing sets the gesture and the second, the same cells again, confirms it.
        draw(grid);
        draw(grid);
        assertTrue(screen.isFinishing());

        // Robolectric does not pass a finished activity's result back on its own, so the screen's
        // code and intent are delivered to the host here.
        shadowOf(host).receiveResult(opened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Draining the looper lets the guide act on the result before its buttons are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(setting.isEnabled());
        assertTrue(verify.isEnabled());
        ShadowActivity.IntentForResult verifying = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(verifying);
        assertEquals(VerifyAccountActivity.class.getName(), verifying.intent.getComponent().getClassName());
        assertEquals(ACCOUNT, verifying.intent.getStringExtra("funcid"));
        assertEquals("hs", verifying.intent.getStringExtra("sourceType"));
    }

    /** A Z: the top row, the middle, the bottom row. */
    private static void draw(View grid) {
        // Each pair is {row, column}.
        int[][] cells = {{0, 0}, {0, 1}, {0, 2}, {1, 1}, {2, 0}, {2, 1}, {2, 2}};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // x comes from the column and y from the row: cell {0, 2} is touched at (250, 50).
            // Event times step by 1 ms from one shared down time.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    cells[i][1] * 100 + 50, cells[i][0] * 100 + 50, 0));
        }
        // The finger lifts on the last cell, {2, 2}, at (250, 250).
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length, MotionEvent.ACTION_UP, 250, 250, 0));
        // Drained so the view's reaction to the finished drawing runs before the next drawing or
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first LockPatternView under root, or null when the tree
     * has none.
     */
    private static LockPatternView find(View root) {
        if (root instanceof LockPatternView) {
            return (LockPatternView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                LockPatternView found = find(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
