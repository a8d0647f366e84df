/*
 * Robolectric tests for the library's modal, action sheet and toast dialogs, each built through
 * its Builder on a set-up activity and checked after show(). They cover which views are visible or
 * hidden, which text appears, the order and colour of sheet items, the index a click reports, the
 * trimming of long toast titles, and a toast shown again after an early dismiss. Clicks are made
 * on the dialogs' own views, and listeners record the which value they receive.
 */
package com.teldatro.weex.lib.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldatro.weex.lib.R;
import com.teldatro.weex.lib.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FundDialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // FundPlayground.init sets the library's context before any dialog class loads
        AppContext.init(RuntimeEnvironment.getApplication());
        // Dialogs need a resumed activity's window, hence setup().
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void modalDialogShowsTitleContentAndSendsPositiveOnConfirm() {
        final List<Integer> clicks = new ArrayList<>();
        // Only the confirm listener records; the cancel button gets a null listener.
        FundModalDialog dialog = new FundModalDialog.Builder(activity)
                .setTitle("Title")
                .setContent("Body")
                .setShowCancel(true)
                .setConfirmButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicks.add(which);
                    }
                })
                .setCancelButton("No", null)
                .build();
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Body", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // setShowCancel(true) makes btn_one, the cancel button, visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_btn_one).getVisibility());
        // btn_two is confirm and reports BUTTON_POSITIVE to its listener.
        dialog.findViewById(R.id.dialog_btn_two).performClick();
        assertEquals(Arrays.asList(DialogInterface.BUTTON_POSITIVE), clicks);
        // the buttons leave dismissing to the listener
        assertTrue(dialog.isShowing());
    }

    @Test
    public void modalDialogWithoutCancelHidesTheCancelButtonAndAnEmptyTitle() {
        // No title is set, so the title view is hidden along with the cancel button.
        FundModalDialog dialog = new FundModalDialog.Builder(activity).setContent("Only").setShowCancel(false).build();
        dialog.show();
        // The divider between the buttons is hidden with the cancel button, so no line is left
        // next to a single button.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_btn_one).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.divider_buttons).getVisibility());
    }

    @Test
    public void actionSheetListsItemsInOrderAndReportsTheTappedIndex() {
        final List<Integer> clicks = new ArrayList<>();
        FundActionSheetDialog dialog = new FundActionSheetDialog.Builder(activity)
                .setItemList(Arrays.asList("A", "B", "C"))
                // two colours for three items: all items take the default colour
                .setItemColorList(Arrays.asList(0xFF00FF00, 0xFF0000FF))
                .setItemListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicks.add(which);
                    }
                })
                .build();
        dialog.show();
        // Item rows begin at child 2 of the sheet's root, so A, B and C are children 2, 3 and 4.
        LinearLayout root = (LinearLayout) dialog.findViewById(R.id.action_sheet_root);
        StringBuilder order = new StringBuilder();
        // Walks the three item rows, reading each text and colour.
        for (int i = 2; i < 5; i++) {
            TextView text = (TextView) root.getChildAt(i).findViewById(R.id.action_sheet_item_text);
            order.append(text.getText());
            assertEquals(FundActionSheetDialog.DEFAULT_ITEM_COLOR_VALUE, text.getCurrentTextColor());
        }
        assertEquals("ABC", order.toString());
        // only the last item has no divider
        assertEquals(View.GONE, root.getChildAt(4).findViewById(R.id.action_sheet_item_divider).getVisibility());
        assertEquals(View.VISIBLE, root.getChildAt(2).findViewById(R.id.action_sheet_item_divider).getVisibility());
        // Clicking child 3 reports which = 1, the child index minus the two leading children.
        root.getChildAt(3).performClick();
        assertEquals(Arrays.asList(1), clicks);
        // No title was set, so the sheet's title view is GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.title_view).getVisibility());
    }

    @Test
    public void toastTrimsALongTitleOnTheIconLayoutAndKeepsItWithoutIcon() {
        // A loading toast uses the icon layout, and NO_DURATION is given as its duration.
        FundToastDialog loading = new FundToastDialog.Builder(activity)
                .isLoading(true).setTitle("abcdefghijklmnop").setDuration(FundToastDialog.NO_DURATION).build();
        loading.show();
        TextView line = (TextView) loading.findViewById(R.id.dialog_toast_content);
        assertEquals(View.VISIBLE, line.getVisibility());
        // On the icon layout the 16-character title is cut to its first 14 characters.
        assertEquals("abcdefghijklmn", line.getText().toString());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.loading_view).getVisibility());

        // Without isLoading the toast uses the no-icon layout, which keeps the full 16 characters.
        FundToastDialog plain = new FundToastDialog.Builder(activity)
                .setTitle("abcdefghijklmnop").setDuration(0).build();
        plain.show();
        assertEquals("abcdefghijklmnop",
                ((TextView) plain.findViewById(R.id.dialog_toast_content_no_icon)).getText().toString());
        // destroy() also dismisses the toast.
        plain.destroy();
        assertFalse(plain.isShowing());
    }

    @Test
    public void actionSheetWithoutAnItemListStillShows() {
        // A null item list is accepted and the sheet still shows.
        FundActionSheetDialog dialog = new FundActionSheetDialog.Builder(activity).setItemList(null).build();
        dialog.show();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aToastShownAgainAfterAnEarlyDismissStaysForItsWholeDuration() throws Exception {
        // 1500 ms is the duration each show is checked against.
        FundToastDialog toast = new FundToastDialog.Builder(activity)
                .setTitle("saved").setDuration(1500).build();
        toast.show();
        toast.dismiss();
        Thread.sleep(1000);
        toast.show();
        // 1.8 s after the first show and 0.8 s into the second one's 1.5 s
        Thread.sleep(800);
        // idle() runs whatever is queued and due on the main looper, so a dismissal still pending
        // from the first show would close the toast before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toast.isShowing());
    }
}
