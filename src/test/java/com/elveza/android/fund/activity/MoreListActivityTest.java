/*
 * A Robolectric test checks MoreListActivity's version and about rows. The open helper grants
 * permissions, builds the activity with an AppCompat theme, and hands the controller back through
 * a one-element array so each test can drive the screen to destroy at its end. The first test uses
 * default preferences and expects the up-to-date label with the red dot gone. The second stores
 * newVersionCode as Integer.MAX_VALUE in the "fund" preferences before opening, then expects the
 * upgrade label with the red dot visible.
 */
package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.ui.MoreListItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The old fund "more" list; no first-commit file opens it, so it is opened by intent. Its rows are
 * set up by their labels: the version row tells whether a newer version was saved, and the about
 * row opens the about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreListActivityTest {

    /**
     * The array works as an out parameter. The method already returns the screen, and the caller
     * also needs the controller to pause, stop and destroy it.
     */
    private MoreListActivity open(ActivityController<MoreListActivity>[] holder) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        holder[0] = Robolectric.buildActivity(MoreListActivity.class, new Intent(app, MoreListActivity.class));
        holder[0].get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return holder[0].setup().get();
    }

    /**
     * A generic array cannot be created directly, so a raw ActivityController array is made and
     * the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void versionRowSaysLatestAndAboutRowOpensAbout() {
        ActivityController<MoreListActivity>[] holder = new ActivityController[1];
        MoreListActivity screen = open(holder);
        assertFalse(screen.isFinishing());
        MoreListItemView version = (MoreListItemView) screen.findViewById(R.id.more_info);
        assertEquals("版本更新", version.getText());
        String shown = ((TextView) version.findViewById(R.id.loginName)).getText().toString();
        // The label is the version name after a leading v, then a bar and the status text. Passing
        // shown as the message prints the whole label if the check fails.
        assertTrue(shown, shown.startsWith("v") && shown.endsWith("|已是最新版本"));
        assertEquals(View.GONE, version.findViewById(R.id.red_point).getVisibility());

        screen.findViewById(R.id.about).performClick();
        // getNextStartedActivity returns the intent the click started without actually launching
        // it.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        holder[0].pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aNewerSavedVersionMarksTheVersionRow() {
        // commit writes synchronously, so the value is stored before the screen reads it during
        // setup. MAX_VALUE is not below any installed version code, so the saved version is taken
        // as newer.
        RuntimeEnvironment.getApplication().getSharedPreferences("fund", Context.MODE_PRIVATE).edit()
                .putInt("newVersionCode", Integer.MAX_VALUE).commit();
        ActivityController<MoreListActivity>[] holder = new ActivityController[1];
        MoreListActivity screen = open(holder);
        MoreListItemView version = (MoreListItemView) screen.findViewById(R.id.more_info);
        String shown = ((TextView) version.findViewById(R.id.loginName)).getText().toString();
        assertTrue(shown, shown.endsWith("|有新版可升级"));
        assertEquals(View.VISIBLE, version.findViewById(R.id.red_point).getVisibility());
        holder[0].pause().stop().destroy();
    }
}
