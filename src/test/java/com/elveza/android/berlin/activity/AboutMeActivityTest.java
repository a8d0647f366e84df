/*
 * Drives the about screen under Robolectric. Each test builds a fresh AboutMeActivity through
 * setup(), clicks a row by its view id and checks what follows: the clipboard text, the confirm
 * dialog and the view intent that comes after it, or the device facts map PhoneInfoHelper builds
 * from the activity. The tests share no state.
 */
package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.logevent.helper.PhoneInfoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AboutMeActivityTest {

    @Test
    public void weixinRowCopiesTheShownAccountName() {
        AboutMeActivity activity = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        TextView publicNo = activity.findViewById(R.id.public_no);
        // The test expects the row click to copy whatever this view shows, so the value set here
        // is the one checked on the clipboard.
        publicNo.setText("example_no");

        activity.findViewById(R.id.weixin).performClick();

        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_no", cmb.getText().toString());
    }

    @Test
    public void websiteRowAsksFirstAndOpensTheSiteOnConfirm() {
        AboutMeActivity activity = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities(); // the base screen's permission request

        activity.findViewById(R.id.eastmoney).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Until the positive button is pressed, no activity may be started: the dialog alone sits
        // between the click and the site.
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so any work the button click posted has run before the started
        // intent is read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
    }

    @Test
    public void phoneInfoListsDeviceAndAppFacts() {
        AboutMeActivity activity = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        Map<String, String> map = PhoneInfoHelper.getPhoneInfoMap(activity);
        assertEquals(activity.getPackageName(), map.get("package"));
        assertTrue(map.containsKey("model"));
    }

    /**
     * Delegates to JUnit's assertNull, which this file does not import statically.
     */
    private static void assertNull(Object o) {
        org.junit.Assert.assertNull(o);
    }
}
