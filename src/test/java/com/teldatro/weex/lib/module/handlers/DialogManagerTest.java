/*
 * Robolectric tests for the DialogManager singleton, which turns a page's JSON parameters into a
 * modal, a toast or an action sheet shown on a set-up activity. A single callback records every
 * answer in order, so tests can count answers and read the first one's data map. The shown dialogs
 * are found through ShadowDialog.getLatestDialog and driven by clicking their views.
 */
package com.teldatro.weex.lib.module.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.teldatro.weex.lib.R;
import com.teldatro.weex.lib.util.AppContext;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogManagerTest {

    private Activity activity;
    /**
     * Answers from invoke and invokeAndKeepAlive go into this one list, so a count covers both
     * paths.
     */
    private final List<Object> answers = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            answers.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answers.add(data);
        }
    };

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // setup() takes the activity through resume so dialogs can attach to its window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void modalFromThePagesJsonAnswersConfirmAndCloses() {
        // With no confirmText given, the confirm button takes DEFAULT_CONFIRM_TEXT.
        DialogManager.getInstance().showModal(activity,
                "{\"title\":\"Hello\",\"content\":\"Body\",\"showCancel\":true}", callback);
        // The latest dialog is the one showModal just opened.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Hello", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // an empty confirm text falls back to the default label
        assertEquals(DialogManager.DEFAULT_CONFIRM_TEXT, ((TextView) dialog.findViewById(R.id.dialog_btn_two)).getText().toString());

        // btn_two is the confirm button; the dialog itself leaves dismissing to its listener, as
        // FundDialogsTest shows, so this close comes from the listener DialogManager installs.
        dialog.findViewById(R.id.dialog_btn_two).performClick();
        assertFalse(dialog.isShowing());
        // The answer map holds confirm true under its "data" entry.
        Map<String, Object> answer = (Map<String, Object>) answers.get(0);
        assertEquals(Boolean.TRUE, ((Map<String, Object>) answer.get("data")).get("confirm"));
    }

    @Test
    public void unreadableParamsShowNothingButStillAnswer() {
        // Text that is not JSON opens no dialog, yet each call still answers exactly once, so the
        // count goes from 1 to 2.
        DialogManager.getInstance().showModal(activity, "not json", callback);
        assertEquals(1, answers.size());
        DialogManager.getInstance().showToast(activity, "not json", callback);
        assertEquals(2, answers.size());
    }

    @Test
    public void hidingTheActionSheetClosesItAndLeavesTheToast() {
        DialogManager.getInstance().showToast(activity, "{\"title\":\"Loading\"}", callback);
        android.app.Dialog toast = ShadowDialog.getLatestDialog();
        // The sheet is opened after the toast, so the latest dialog is now the sheet while the
        // toast stays open.
        DialogManager.getInstance().showActionSheet(activity, "{\"itemList\":[\"A\",\"B\"]}", callback);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        // Hiding the sheet closes only the sheet; the toast tracked by the manager stays on
        // screen.
        DialogManager.getInstance().hideActionSheet(activity, "");
        assertFalse(sheet.isShowing());
        assertTrue(toast.isShowing());
        // Closes the toast so no dialog is left open when the test ends.
        DialogManager.getInstance().hideToast(activity, "");
    }
}
