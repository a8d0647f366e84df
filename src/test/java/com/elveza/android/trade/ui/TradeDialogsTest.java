/*
 * Shows each trade dialog on a plain FragmentActivity built fresh for every test and checks its
 * views and buttons. The main looper is idled after each show and click, so dismissals and
 * callbacks have run before the asserts. DialogFragments go through show, which commits the
 * fragment, runs the pending transaction and returns the live dialog. SubmitDialog is a plain
 * dialog built and shown directly. The logout notice is tried in two close modes, and only mode
 * "1" is expected to call back and to ignore the back key.
 */
package com.elveza.android.trade.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.trade.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeDialogsTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Commits under the tag dialog and forces the transaction to run now instead of later. The
     * idle then lets the dialog appear, and the method fails at once if it is missing or not
     * showing.
     */
    private Dialog show(DialogFragment fragment) {
        fragment.show(activity.getSupportFragmentManager(), "dialog");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = fragment.getDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void warningShowsTitleAndMessageAndClosesOnItsButton() {
        // The first argument is the close mode string, followed by the title and the message.
        TradeDialogFragment fragment = TradeDialogFragment.newInstance("0", "提示", "委托已提交");
        Dialog dialog = show(fragment);

        assertEquals("提示", ((TextView) dialog.findViewById(R.id.CustomDlgTitle)).getText().toString());
        assertEquals("委托已提交", ((TextView) dialog.findViewById(R.id.CustomDlgContentText)).getText().toString());
        Button ok = (Button) dialog.findViewById(R.id.CustomDlgButtonOK);
        assertEquals(View.VISIBLE, ok.getVisibility());

        // The OK label is not passed to newInstance, so the fragment supplies it itself.
        assertEquals("我知道了", ok.getText().toString());
        // The click only schedules the dismissal; the idle lets it run before isShowing is
        // checked.
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutNoticeReportsTheLogoutOnlyInCloseModeOne() {
        // Each onLogout appends one entry, so the list size counts how many presses reported a
        // logout.
        final List<String> calls = new ArrayList<>();
        TradeLogoutDialogFragment.LogoutCallback callback = new TradeLogoutDialogFragment.LogoutCallback() {
            @Override
            public void onLogout() {
                calls.add("logout");
            }
        };

        // In mode "0" with an empty title, the positive button closes the notice and the list
        // stays empty.
        AlertDialog other = (AlertDialog) show(TradeLogoutDialogFragment.newInstance("0", "", "会话已结束", callback));
        other.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(other.isShowing());
        assertTrue(calls.isEmpty());

        // In mode "1" a null title is accepted, and the same callback now runs once, taking the
        // count from 0 to 1.
        AlertDialog modeOne = (AlertDialog) show(TradeLogoutDialogFragment.newInstance("1", null, "请重新登录", callback));
        modeOne.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(modeOne.isShowing());
        assertEquals(1, calls.size());
    }

    @Test
    public void logoutNoticeInCloseModeOneStaysOnBack() {
        final List<String> calls = new ArrayList<>();
        AlertDialog modeOne = (AlertDialog) show(TradeLogoutDialogFragment.newInstance("1", null, "会话已超时，请重新登录!",
                new TradeLogoutDialogFragment.LogoutCallback() {
                    @Override
                    public void onLogout() {
                        calls.add("logout");
                    }
                }));
        // In mode "1" back leaves the notice showing, so the positive button is the only way out,
        // and it still reports the logout.
        modeOne.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(modeOne.isShowing());

        modeOne.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
    }

    @Test
    public void submitDialogWritesItsSettersIntoTheContent() {
        // Built with a null second argument and set up entirely through setters before show.
        SubmitDialog dialog = new SubmitDialog(activity, null);
        final List<View> clicks = new ArrayList<>();
        dialog.setTitleText("确认委托");
        dialog.setContentText("买入 600000 100股");
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(v);
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = (TextView) dialog.findViewById(R.id.CustomDlgTitle);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("确认委托", title.getText().toString());
        assertEquals("买入 600000 100股", ((TextView) dialog.findViewById(R.id.CustomDlgContentText)).getText().toString());
        // With only an OK button set, the cancel button is expected to be GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.CustomDlgButtonCancel).getVisibility());
        Button ok = (Button) dialog.findViewById(R.id.CustomDlgButtonOK);
        ok.performClick();
        // The listener runs straight from performClick, without a looper idle.
        assertEquals(1, clicks.size());

        float density = activity.getResources().getDisplayMetrics().density;
        // Screen width minus the margin field on both sides, scaled by density and truncated; for
        // example, 480 px at density 1.5 with a margin of 20 gives 480 - 60 = 420.
        int expected = (int) (activity.getResources().getDisplayMetrics().widthPixels - 2 * density * dialog.margin);
        assertEquals(expected, dialog.getWindow().getAttributes().width);
    }
}
