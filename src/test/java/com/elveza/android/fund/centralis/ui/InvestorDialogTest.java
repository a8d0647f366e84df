/*
 * Runs the investor notice dialog on a bare Robolectric activity and records each listener
 * callback as a string in a list. Each test can then check the whole sequence of answers with one
 * comparison of the list's toString.
 */
package com.elveza.android.fund.centralis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elveza.android.fund.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The qualified-investor notice of the high-end fund page (FundHighEndFMActivity shows it before
 * the list): it shows the notice, confirming closes it and reports the confirmation; the back key
 * reports a refusal only once.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestorDialogTest {

    /**
     * Builds and fully sets up a plain Activity to host the dialog. It wires a listener that
     * appends "confirm" or "cancel" to the caller's list, then shows the dialog. Title and content
     * are set only after show(), and the tests read them back from the views found by id.
     */
    private static InvestorDialog open(final List<String> answers) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InvestorDialog dialog = new InvestorDialog(host);
        dialog.setListener(new InvestorDialog.InvestorDialogListener() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        dialog.show();
        dialog.setTitleAndContent("合格投资者认定", "本页面产品仅向合格投资者展示");
        return dialog;
    }

    @Test
    public void confirmingClosesTheNoticeAndReportsIt() {
        List<String> answers = new ArrayList<String>();
        InvestorDialog dialog = open(answers);
        assertEquals("合格投资者认定", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("本页面产品仅向合格投资者展示", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.single_btn).performClick();
        // Runs work posted to the main looper before isShowing and the answer list are checked, so
        // a dismissal or callback that is posted rather than run inline has taken effect.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("[confirm]", answers.toString());
    }

    @Test
    public void theBackKeyRefusesOnlyOnce() {
        List<String> answers = new ArrayList<String>();
        InvestorDialog dialog = open(answers);
        // The same ACTION_DOWN event is dispatched twice. The single-entry "[cancel]" shows that
        // the second press adds nothing, and the dialog is still showing after both presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        dialog.dispatchKeyEvent(back);
        dialog.dispatchKeyEvent(back);
        ShadowLooper.idleMainLooper();
        assertEquals("[cancel]", answers.toString());
        assertTrue(dialog.isShowing());
    }
}
