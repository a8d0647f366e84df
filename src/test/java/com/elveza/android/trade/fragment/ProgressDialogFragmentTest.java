/*
 * Shows ProgressDialogFragment in a bare FragmentActivity under a plain Application and checks
 * three things in one pass. The message given to newInstance must reach the dialog's message view.
 * A full back-key press must leave the dialog showing. The window width must be the screen width
 * less horizontalMargin, scaled by density, on each side.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elveza.android.trade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgressDialogFragmentTest {

    @Test
    public void showsTheMessageAndSwallowsTheBackKey() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProgressDialogFragment fragment = ProgressDialogFragment.newInstance("default", "正在查询...");
        fragment.show(activity.getSupportFragmentManager(), "progress");
        // show() only commits a transaction; running it and idling the main looper lets the dialog
        // be created and its window laid out before getDialog() is read.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = fragment.getDialog();
        assertNotNull(dialog);
        assertEquals("正在查询...", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // Both the down and the up event are sent, because a Dialog acts on the back key at key up
        // after tracking the down, so one event alone would prove nothing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        float density = activity.getResources().getDisplayMetrics().density;
        // Example: with density 2, a 1080 px wide screen and a horizontalMargin of 16, the width
        // is 1080 - 2*2*16 = 1016; the cast truncates the whole result, not each term.
        int expected = (int) (activity.getResources().getDisplayMetrics().widthPixels - 2 * density * fragment.horizontalMargin);
        assertEquals(expected, dialog.getWindow().getAttributes().width);
    }
}
