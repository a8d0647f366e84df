/*
 * Drives ScreenshotPopup over a bare Robolectric activity, using a real PNG file on disk. The
 * first test shows the popup with both a path and a bitmap and taps feedback. It then checks that
 * the popup closes, that FeedbackActivity is started, and that this activity, built from the same
 * intent, displays a bitmap. The second test shows the popup with only a path and lets the main
 * looper run five seconds to see it close on its own. It then shows the popup again and taps
 * share, which must start ImageEditorActivity with the file's URI and the share flag set.
 */
package com.elveza.android.berlin.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.activity.settingactivity.FeedbackActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.ImageEditorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The popup ScreenshotManager shows over the current screen when a screenshot is taken. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotPopupTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a 40x80 solid-colour PNG into the rule's folder and returns it. TemporaryFolder
     * deletes the folder after each test, so both tests can use the same file name.
     */
    private File screenshot() throws Exception {
        File file = folder.newFile("Screenshot_1.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void feedbackOpensWithTheScreenshotAndThePopupCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = screenshot();
        ScreenshotPopup popup = new ScreenshotPopup(activity);
        popup.setImagePath(file.getPath()).setScreenshot(Bitmap.createBitmap(5, 10, Bitmap.Config.ARGB_8888));

        assertTrue(popup.show());
        assertTrue(popup.isShowing());
        assertTrue(popup.belongsTo(activity));
        assertNotNull(((ImageView) popup.getContentView().findViewById(R.id.screenshot)).getDrawable());

        popup.getContentView().findViewById(R.id.action_feedback).performClick();
        assertFalse(popup.isShowing());
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so it can
        // be read only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());

        // Passing the captured intent to buildActivity lets FeedbackActivity read the same extras
        // the popup put into it.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        // The first child of the content frame is taken to be the image view; the cast fails if
        // FeedbackActivity places some other view there first.
        ImageView image = (ImageView) ((ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull("the screenshot is shown", ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void shareOpensTheEditorAndThePopupClosesByItself() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = screenshot();
        ScreenshotPopup popup = new ScreenshotPopup(activity).setImagePath(file.getPath());
        assertTrue(popup.show());
        // With a duration, idleMainLooper advances the paused clock and runs every task due within
        // five seconds, and the popup's own dismiss has to be among them.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse("dismissed after five seconds", popup.isShowing());

        // After dismissing itself, the same popup must be able to show again.
        assertTrue(popup.show());
        popup.getContentView().findViewById(R.id.action_share).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(file), intent.getData());
        assertTrue(intent.getBooleanExtra("com.elveza.android.berlin.extra.SHARE_ENABLED", false));
    }
}
