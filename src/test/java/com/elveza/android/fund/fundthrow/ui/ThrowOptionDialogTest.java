/*
 * Builds two sheets with one ThrowDialogHelper on a plain activity and checks their rows after the
 * main looper runs the show. Titles and subtitles are passed as arrays, followed by one listener
 * for each of rows zero, one and two.
 */
package com.elveza.android.fund.fundthrow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.fundthrow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The fixed-investment option sheet as ThrowDialogHelper builds and shows it: with three
 * subtitles the top row joins its title and subtitle; with two the top row is hidden and the
 * subtitles go to the other rows. A row without a listener just closes the sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ThrowOptionDialogTest {

    @Test
    public void rowsFollowTheSubtitlesAndAnEmptyRowCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ThrowDialogHelper helper = new ThrowDialogHelper(host);
        // An array, so the anonymous listener can count taps through an effectively final local.
        final int[] tapped = {0};
        View.OnClickListener pause = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapped[0]++;
            }
        };
        Dialog three = helper.createDialog(new String[] {"下次扣款", "暂停", "终止"},
                new String[] {"2026-12-20", "暂停后可恢复", "终止后不可恢复"}, null, pause, null);
        helper.showDialog(three);
        shadowOf(Looper.getMainLooper()).idle();
        // The top row's title and subtitle are joined with a space.
        assertEquals("下次扣款 2026-12-20", ((TextView) three.findViewById(R.id.zero)).getText().toString());
        assertEquals("暂停后可恢复", ((TextView) three.findViewById(R.id.sub_one)).getText().toString());
        assertEquals("取消", ((TextView) three.findViewById(R.id.dialog_btn_three)).getText().toString());
        three.findViewById(R.id.dialog_btn_one).performClick();
        assertEquals(1, tapped[0]);
        // This row has no listener, so the tap closes the sheet.
        three.findViewById(R.id.dialog_btn_two).performClick();
        assertFalse(three.isShowing());

        // An empty first title with two subtitles: the first subtitle moves to row one and the
        // second to row two.
        Dialog two = helper.createDialog(new String[] {"", "恢复", "终止"},
                new String[] {"恢复后按原计划扣款", "终止后不可恢复"}, null, null, null);
        helper.showDialog(two);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(two.isShowing());
        assertEquals(View.GONE, two.findViewById(R.id.dialog_btn_zero).getVisibility());
        assertEquals("恢复", ((TextView) two.findViewById(R.id.one)).getText().toString());
        assertEquals("恢复后按原计划扣款", ((TextView) two.findViewById(R.id.sub_one)).getText().toString());
        assertEquals("终止后不可恢复", ((TextView) two.findViewById(R.id.sub_two)).getText().toString());
        // Closes the sheet the helper showed last, here the second one.
        helper.dismissDialog();
        assertFalse(two.isShowing());
    }
}
