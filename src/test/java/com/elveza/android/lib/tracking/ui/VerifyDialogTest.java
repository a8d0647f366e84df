/*
 * Drives the verification dialog inside a Robolectric activity. A blank entry on the confirm
 * button must keep the dialog open, pass nothing to the listener and show a toast. A real code
 * must reach the listener once, clear the field and dismiss the dialog.
 */
package com.elveza.android.lib.tracking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.Button;
import android.widget.EditText;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerifyDialogTest {

    @Test
    public void confirmHandsTheCodeOverOnlyWhenOneIsTyped() {
        // Tracker is initialised with the test application before any dialog is built or shown.
        Tracker.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds every code the listener receives, so the test can count the calls as well as check
        // their values.
        final List<String> codes = new ArrayList<>();
        VerifyDialog dialog = new VerifyDialog(activity).setListener(new VerifyDialog.InputListener() {
            @Override
            public void onInput(String input) {
                codes.add(input);
            }
        });
        dialog.show();
        // The views are looked up after show(), which runs the dialog's creation, so its layout is
        // in place by then.
        EditText input = (EditText) dialog.findViewById(R.id.et_inputNum);
        Button sure = (Button) dialog.findViewById(R.id.btn_sure);

        // Three spaces: whitespace-only input counts as empty, so this is the blank case and the
        // latest toast must be the empty-code text.
        input.setText("   ");
        sure.performClick();
        assertTrue(codes.isEmpty());
        assertTrue(dialog.isShowing());
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        // A four-digit code must reach the listener exactly once and unchanged. After that the
        // field is cleared and the dialog closed.
        input.setText("4821");
        sure.performClick();
        assertEquals(1, codes.size());
        assertEquals("4821", codes.get(0));
        assertEquals("", input.getText().toString());
        assertFalse(dialog.isShowing());
    }
}
