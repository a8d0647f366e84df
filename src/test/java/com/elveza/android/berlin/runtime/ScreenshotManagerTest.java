/*
 * Checks that a change notice on the external images URI makes the screenshot manager query the
 * media store and show its popup over the started activity, but only for a file whose name looks
 * like a screenshot and that was taken recently. A content provider registered under the
 * MediaStore authority answers every query with one row built from static fields the test sets.
 * setUp resets the singleton ActivityTracker by reflection, then registers it and the manager with
 * the test's Application, and popupAfterChange sends the notice and polls for the popup.
 */
package com.elveza.android.berlin.runtime;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.elveza.android.berlin.ui.view.ScreenshotPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The start-up (LauncherApplication) registers the activity tracker and the screenshot manager:
 * while a screen is started, a new screenshot in the media store brings up the screenshot popup.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotManagerTest {

    /** The media store of this test: its newest image is the one the test names. */
    public static class Media extends ContentProvider {
        /**
         * Path of the single row each query returns; null gives an empty cursor. It is static
         * because Robolectric creates the provider instance, and tearDown clears it.
         */
        static String path;
        /**
         * When the row says the image was taken, in epoch milliseconds; the second test sets it 12
         * s back.
         */
        static long takenAt;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns are whatever projection the caller asks for, and the row fills the first two
            // in order, so the query must ask for path then time; MatrixCursor.addRow throws if
            // the projection does not have exactly two columns. Selection and sort order are
            // ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (path != null) {
                cursor.addRow(new Object[]{path, takenAt});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<Activity> controller;

    @Before
    public void setUp() throws Exception {
        // The tracker is a process singleton that registers with the first Application only; each
        // test has a new Application, so the test starts it as a new process would.
        ActivityTracker tracker = ActivityTracker.getInstance();
        // Sets the flag back to false and each counter back to 0, chosen by the field's type, so
        // register runs again for this test's Application.
        for (String name : new String[]{"registered", "createdCount", "startedCount", "resumedCount"}) {
            Field field = ActivityTracker.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(tracker, field.getType() == boolean.class ? (Object) false : (Object) 0);
        }
        Field listeners = ActivityTracker.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        // Clears listeners left by an earlier test's Application.
        listeners.set(tracker, null);
        Application app = RuntimeEnvironment.getApplication();
        tracker.register(app);
        // The manager is initialised only after the tracker is live again for this Application.
        ScreenshotManager.getInstance().init(app);
        // Registers Media under MediaStore.AUTHORITY so the app's queries of the images URI reach
        // it.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The static row would otherwise carry into the next test.
        Media.path = null;
    }

    private PopupWindow popupAfterChange() throws InterruptedException {
        // Sends the notice the manager watches, then polls up to 40 times 50 ms apart (about 2 s),
        // idling the main looper each time so a popup posted back from another thread can show.
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup != null) {
                return popup;
            }
        }
        // Null after the 40 tries means no popup appeared.
        return null;
    }

    @Test
    public void aNewScreenshotShowsThePopupOverTheCurrentScreen() throws Exception {
        // A started activity gives the popup a screen to show over.
        controller = Robolectric.buildActivity(Activity.class).setup();
        // The name contains the screenshot keyword the manager looks for.
        File file = folder.newFile("Screenshot_20261215.png");
        Media.path = file.getPath();
        Media.takenAt = System.currentTimeMillis();

        PopupWindow popup = popupAfterChange();
        assertNotNull("the screenshot popup shows", popup);
        assertTrue(popup instanceof ScreenshotPopup);
        // The popup must belong to the activity that was started, not merely exist.
        assertTrue(((ScreenshotPopup) popup).belongsTo(controller.get()));
        assertTrue(popup.isShowing());
    }

    @Test
    public void anOtherOrOldImageShowsNothing() throws Exception {
        controller = Robolectric.buildActivity(Activity.class).setup();
        Media.path = folder.newFile("holiday.png").getPath();
        Media.takenAt = System.currentTimeMillis();
        // A fresh image whose name lacks the keyword brings up no popup.
        assertNull("no screenshot keyword", popupAfterChange());

        Media.path = folder.newFile("screen_capture_1.png").getPath();
        // A screenshot-like name taken 12 000 ms ago falls outside the ten-second window, so again
        // no popup.
        Media.takenAt = System.currentTimeMillis() - 12000L;
        assertNull("taken more than ten seconds ago", popupAfterChange());
    }
}
