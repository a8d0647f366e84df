/*
 * Builds each dialog on a fresh plain activity and checks it through its views.
 * ConfirmDialog.showDialog takes the message, a colour resource, the labels and one listener.
 * PointDialog takes the message, the labels and one listener per label, and is shown with show().
 * The plain Application in @Config keeps the app's own application class from starting.
 */
package com.elveza.android.fund.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The fund confirm dialog (ConfirmDialog, as the gesture and fingerprint screens show it) and
 * the choice dialog (PointDialog, as DialogManager builds it): one label or listener gives one
 * button, two give two; without a listener a button only closes the dialog, with one the
 * listener decides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FundDialogsTest {

    /**
     * Each call sets up a new activity, so no two dialogs share an owner.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmDialogWithOneLabelShowsOneButtonThatCloses() {
        ConfirmDialog dialog = new ConfirmDialog(activity());
        // One label and no listener: the label goes on the left button.
        dialog.showDialog("交易密码错误", android.R.color.black, new String[]{"知道了"}, null);

        assertTrue(dialog.isShowing());
        assertEquals("交易密码错误", dialog.getMessageView().getText().toString());
        Button left = (Button) dialog.findViewById(com.elveza.android.fund.base.R.id.leftbtn);
        Button right = (Button) dialog.findViewById(com.elveza.android.fund.base.R.id.rightbtn);
        assertEquals("知道了", left.getText().toString());
        // The unused right button and the divider between the buttons are both gone.
        assertEquals(View.GONE, right.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(com.elveza.android.fund.base.R.id.divider_buttons).getVisibility());

        // With a null listener, the left button closes the dialog.
        left.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmDialogWithTwoLabelsLeavesTheChoiceToItsListener() {
        // clicks[0] counts left taps and clicks[1] counts right taps.
        final int[] clicks = new int[2];
        ConfirmDialog dialog = new ConfirmDialog(activity());
        dialog.showDialog("是否继续", android.R.color.black, new String[]{"取消", "继续"}, new ConfirmDialog.ButtonListener() {
            @Override
            public void onLeftClick() {
                clicks[0]++;
            }

            @Override
            public void onRightClick() {
                clicks[1]++;
            }
        });
        Button right = (Button) dialog.findViewById(com.elveza.android.fund.base.R.id.rightbtn);
        assertEquals("继续", right.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(com.elveza.android.fund.base.R.id.divider_buttons).getVisibility());

        // Only onRightClick counts this tap.
        right.performClick();
        assertEquals(1, clicks[1]);
        assertEquals(0, clicks[0]);
        assertTrue("a listener keeps the dialog open", dialog.isShowing());
    }

    @Test
    public void pointDialogShowsOneOrTwoButtonsByItsListeners() {
        final int[] which = {-1};
        // The first label is padded with spaces and has no listener; the second has a listener
        // that records which.
        PointDialog two = new PointDialog(activity(), "确认赎回？", new String[]{" 取消 ", "确定"},
                new DialogInterface.OnClickListener[]{null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int w) {
                        which[0] = w;
                    }
                }});
        two.show();
        assertEquals(View.VISIBLE, two.findViewById(com.elveza.android.fund.base.R.id.double_btn).getVisibility());
        // The padding around 取消 is gone from the button text.
        assertEquals("取消", ((Button) two.findViewById(com.elveza.android.fund.base.R.id.dialog_btn_one)).getText().toString());
        assertEquals("确认赎回？", ((TextView) two.findViewById(com.elveza.android.fund.base.R.id.dialog_content)).getText().toString());
        two.findViewById(com.elveza.android.fund.base.R.id.dialog_btn_two).performClick();
        // The listener receives 1, the index of the second button.
        assertEquals(1, which[0]);
        two.findViewById(com.elveza.android.fund.base.R.id.dialog_btn_one).performClick();
        assertFalse("a button without listener closes the dialog", two.isShowing());

        // A null message and a single label with no listener.
        PointDialog one = new PointDialog(activity(), null, new String[]{"知道了"},
                new DialogInterface.OnClickListener[]{null});
        one.show();
        assertEquals(View.GONE, one.findViewById(com.elveza.android.fund.base.R.id.double_btn).getVisibility());
        // The null message hides the content view, and with one label the two-button row is gone.
        assertEquals(View.GONE, one.findViewById(com.elveza.android.fund.base.R.id.dialog_content).getVisibility());
    }
}
