/*
 * Checks the image editor's three entry cases. An intent without data closes it at once. An
 * ACTION_EDIT intent with a file URI keeps it open, and its save button returns RESULT_OK with a
 * JPEG written under the external cache's image_editor folder. The share extra turns that button
 * into share. jpegFile() makes the source image each test opens.
 */
package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.elveza.android.berlin.R;
import com.elveza.android.ui.titlebar.EMTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorActivityTest {

    /**
     * Writes a 40 by 30 solid blue bitmap as a quality-90 JPEG named source.jpg in the app's cache
     * dir, replacing any earlier one, and returns that file.
     */
    private static File jpegFile() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    @Test
    public void withoutAnImageTheEditorCloses() {
        // The intent carries no data URI, so the editor has no image and is expected to finish
        // during setup.
        ImageEditorActivity activity = Robolectric.buildActivity(ImageEditorActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveReturnsTheEditedImageAsAJpegFileInTheCache() throws Exception {
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.fromFile(jpegFile()));
        // visible() also attaches the activity's window, so its views are measured and laid out
        // before save is clicked.
        ImageEditorActivity activity = Robolectric.buildActivity(ImageEditorActivity.class, intent)
                .setup().visible().get();
        assertFalse(activity.isFinishing());
        EMTitleBar bar = activity.findViewById(R.id.title_bar);
        assertEquals(activity.getString(R.string.image_editor_action_save), bar.getRightCtv().getText().toString());

        bar.getRightCtv().performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries the saved file as a URI whose path is read back as a File.
        File saved = new File(shadowOf(activity).getResultIntent().getData().getPath());
        assertTrue(saved.getName().endsWith(".jpg"));
        // The output lands in the image_editor folder of the external cache, not next to the
        // source in the internal cache.
        assertEquals(new File(activity.getExternalCacheDir(), "image_editor"), saved.getParentFile());
        // A non-null decode shows the file holds a readable image, not just a .jpg name.
        assertTrue(BitmapFactory.decodeFile(saved.getPath()) != null);
    }

    @Test
    public void shareModeOffersShareOnTheRightButton() throws Exception {
        // With this extra set to true, the right title button is expected to read as share instead
        // of save.
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.fromFile(jpegFile()))
                .putExtra("com.elveza.android.berlin.extra.SHARE_ENABLED", true);
        ImageEditorActivity activity = Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().get();
        EMTitleBar bar = activity.findViewById(R.id.title_bar);
        assertEquals(activity.getString(R.string.image_editor_action_share), bar.getRightCtv().getText().toString());
    }
}
