/*
 * Drives FingerprintGestureActivity through Robolectric for four "process" values (gesture
 * setting, fingerprint setting, gesture sign-in, and one it does not recognise) and checks the
 * result code and intent it hands back and what FingerprintPrefs keeps. Every screen is built from
 * the intent made by opening. Gestures reach the LockPatternView as synthetic touch streams from
 * draw, which only hit cells after layOut has given the grid a fixed 300 x 300 size. The @Before
 * hook wipes the preferences file, so a pattern or fail count saved by one test cannot reach the
 * next. The two find helpers walk the decor view depth-first to reach the grid and the tip text
 * without layout ids.
 */
package com.elveza.android.tradefp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.fingerprint.FingerprintPrefs;
import com.elveza.android.tradefp.view.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The gesture/fingerprint screen opened the way the quick-login guide opens it (a "process" extra,
 * the account, whether the account must be verified afterwards) and answering its caller.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintGestureActivityTest {

    /**
     * Passed in by opening and expected back unchanged in the result intent.
     */
    private static final String ACCOUNT = "540100001234";

    @Before
    public void freshPrefs() {
        // commit writes synchronously, so the cleared file is in place before the activity reads
        // it during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences(FingerprintPrefs.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    /**
     * Only the process extra varies between tests; the account, the flag and the verify-account
     * boolean are the same in every launch.
     */
    private static Intent opening(String process) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FingerprintGestureActivity.class);
        intent.putExtra("process", process);
        intent.putExtra("fg_key_account", ACCOUNT);
        intent.putExtra("fg_key_flag", "fg_flag_hs");
        intent.putExtra("fg_key_is_need_verify_account", true);
        return intent;
    }

    @Test
    public void aGestureDrawnTwiceAlikeIsSavedAndTheScreenAnswersWithTheAccount() {
        // setup runs create, start and resume; visible attaches the window so the views can
        // receive dispatched touches.
        FingerprintGestureActivity screen = Robolectric.buildActivity(FingerprintGestureActivity.class,
                opening("process_gesture_setting")).setup().visible().get();
        LockPatternView grid = find(screen.getWindow().getDecorView(), LockPatternView.class);
        assertNotNull(grid);
        // Without this the grid has zero size, and the cell-centre coordinates computed in draw
        // would land on no cell.
        layOut(grid);
        // Found by its starting text, then the same TextView is read as its text changes.
        TextView tips = find(screen.getWindow().getDecorView(), TextView.class, R.string.gesture_setting_draw, screen);
        assertNotNull(tips);

        // three cells are too few
        draw(grid, 0, 0, 0, 1, 0, 2);
        // Because the next drawing is answered with "draw again", the too-short attempt is not
        // kept as the first drawing.
        assertEquals(screen.getString(R.string.gesture_setting_too_short), tips.getText().toString());
        // an L: top row and down the right side, then the same again
        draw(grid, 0, 0, 0, 1, 0, 2, 1, 2);
        assertEquals(screen.getString(R.string.gesture_setting_draw_again), tips.getText().toString());
        assertFalse(screen.isFinishing());
        // The matching second drawing confirms the pattern and finishes the screen.
        draw(grid, 0, 0, 0, 1, 0, 2, 1, 2);

        assertTrue(screen.isFinishing());
        // 100 is expected both as the activity result code and inside the result intent.
        assertEquals(100, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(100, result.getIntExtra("fg_key_result_code", 0));
        assertEquals(ACCOUNT, result.getStringExtra("fg_key_account"));
        assertTrue(result.getBooleanExtra("fg_key_result_code_is_need_verify_account", false));
        // 1 for the same cells in the same order, 0 for the same cells reversed, so the saved
        // pattern is order sensitive.
        assertEquals(1, FingerprintPrefs.verifyPattern(screen, Arrays.asList(LockPatternView.Cell.of(0, 0),
                LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2))));
        assertEquals(0, FingerprintPrefs.verifyPattern(screen, Arrays.asList(LockPatternView.Cell.of(1, 2),
                LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 0))));
    }

    @Test
    public void aSecondDrawingThatDiffersStartsOverAndNothingIsSaved() {
        FingerprintGestureActivity screen = Robolectric.buildActivity(FingerprintGestureActivity.class,
                opening("process_gesture_setting")).setup().visible().get();
        LockPatternView grid = find(screen.getWindow().getDecorView(), LockPatternView.class);
        layOut(grid);

        draw(grid, 0, 0, 1, 1, 2, 2, 2, 1);
        draw(grid, 0, 0, 1, 0, 2, 0, 2, 1);

        // A mismatch keeps the screen open, stores nothing and puts the grid into the Wrong
        // display mode.
        assertFalse(screen.isFinishing());
        assertFalse(FingerprintPrefs.hasSavedPattern(screen));
        assertEquals(LockPatternView.DisplayMode.Wrong, grid.getDisplayMode());
        // back leaves without a gesture
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Leaving with back gives result code 99 rather than the 100 of a saved gesture.
        assertEquals(99, shadowOf(screen).getResultCode());
    }

    @Test
    public void turningOnFingerprintOnAPhoneWithoutAReaderOnlySaysSo() {
        FingerprintGestureActivity screen = Robolectric.buildActivity(FingerprintGestureActivity.class,
                opening("process_fingerprint_setting")).setup().visible().get();
        // This process hosts FingerprintSettingFragment in content_layout.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_layout)
                instanceof com.elveza.android.tradefp.fragment.FingerprintSettingFragment);

        screen.findViewById(R.id.btn).performClick();
        // Idling the main looper runs any posted work, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.tips_not_support_fingerprint), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // At least one of the two flags is off after the refused switch-on.
        assertFalse(FingerprintPrefs.isTradeFingerprintEnabled(screen) && FingerprintPrefs.isFingerprintAvailable(screen));
        screen.onBackPressed();
        assertEquals(99, shadowOf(screen).getResultCode());
    }

    @Test
    public void aWrongGestureAtSignInCountsDownTheAttemptsLeft() {
        // Saved on the application context before the screen is built, so the sign-in fragment
        // finds a pattern to check against.
        FingerprintPrefs.savePattern(RuntimeEnvironment.getApplication(), Arrays.asList(LockPatternView.Cell.of(0, 0),
                LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2)));
        FingerprintGestureActivity screen = Robolectric.buildActivity(FingerprintGestureActivity.class,
                opening("process_gesture_auth")).setup().visible().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_layout)
                instanceof com.elveza.android.tradefp.fragment.GestureAuthFragment);
        LockPatternView grid = find(screen.getWindow().getDecorView(), LockPatternView.class);
        layOut(grid);
        TextView tips = find(screen.getWindow().getDecorView(), TextView.class, R.string.please_enter_gesture_mima, screen);
        assertNotNull(tips);

        // The bottom row and up one cell, which differs from the saved top-row L.
        draw(grid, 2, 0, 2, 1, 2, 2, 1, 2);
        // One wrong drawing leaves 4 tries, shown in the tip and stored as the fail count.
        assertEquals(screen.getString(R.string.mima_error_remain_times, 4), tips.getText().toString());
        assertEquals(4, FingerprintPrefs.getFailTimes(screen));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anUnknownProcessEndsAtOnceAsCancelled() {
        // visible is skipped; the screen finishes already during setup and reports
        // RESULT_CANCELED.
        FingerprintGestureActivity screen = Robolectric.buildActivity(FingerprintGestureActivity.class,
                opening("process_none")).setup().get();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    /**
     * Exact 300 x 300 specs and a layout at the origin give a 3 x 3 grid of 100 px cells.
     */
    private static void layOut(View grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 300);
    }

    /** One drawing through the cells given as row, column pairs (cells of 100 x 100). */
    private static void draw(View grid, int... rowColumn) {
        // One down time for the whole gesture; event times grow by index so the stream stays
        // ordered.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < rowColumn.length; i += 2) {
            // Cell centre: column 2 gives x = 250, row 1 gives y = 150.
            float x = rowColumn[i + 1] * 100 + 50;
            float y = rowColumn[i] * 100 + 50;
            // The first pair is the finger going down; every later pair is a move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
        }
        // The up event repeats the last cell; the array needs at least one row, column pair, since
        // an empty one would index -1 here.
        float x = rowColumn[rowColumn.length - 1] * 100 + 50;
        float y = rowColumn[rowColumn.length - 2] * 100 + 50;
        // For four cells (length 8) the moves fall at t+2, t+4, t+6 and the up at t+8, after the
        // last move.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + rowColumn.length, MotionEvent.ACTION_UP, x, y, 0));
        // Runs callbacks the grid or activity posted, so tips and results are settled when draw
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pre-order search that checks the root itself first and returns the first view of the type,
     * or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches a TextView whose current text equals the resource string, so it must run while the
     * tip still shows that text.
     */
    private static TextView find(View root, Class<TextView> type, int text, Context context) {
        if (root instanceof TextView && context.getString(text).equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), type, text, context);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
