/*
 * Opens AboutActivity by an explicit intent with an AppCompat theme and checks the version text
 * against the installed package. It then clicks the phone row and searches every text in the
 * latest dialog for the hotline number.
 */
package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The old fund "about & contact" screen; its opener, the old more list, is out of the build, so it
 * is opened by intent. It shows the installed version, and the phone row offers the hotline.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheInstalledVersionAndOffersTheHotline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants these permissions to the application up front, before the screen is started.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class,
                new Intent(app, AboutActivity.class));
        // AppCompat widgets need a Theme.AppCompat theme, and setting it before setup means
        // onCreate already runs with it.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AboutActivity screen = controller.setup().get();
        assertFalse(screen.isFinishing());

        // The expected text comes from the installed package, so the test follows whatever version
        // the build has.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        TextView shown = (TextView) screen.findViewById(R.id.version);
        assertEquals("V" + version, shown.getText().toString());

        screen.findViewById(R.id.phone).performClick();
        // Runs the tasks the click posted, so the dialog is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        String dialogTexts = texts(dialog.getWindow().getDecorView());
        // The collected texts are the failure message, so a wrong dialog shows what it did
        // contain.
        assertTrue("the latest dialog shows: " + dialogTexts, dialogTexts.contains("400-000-0000"));
        controller.pause().stop().destroy();
    }

    /**
     * Depth-first, collects the text of this view and of all its descendants, one per line; views
     * that are not TextViews add nothing of their own.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
