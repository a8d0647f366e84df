/*
 * Drives the crop page through Robolectric with the picture passed only as a file path. The first
 * test writes a 400x400 red PNG to the app cache, opens the page with that path in the
 * "cropFilePath" extra, lays the window out at 480x800 and taps the use button. It then checks the
 * OK result, both result extras and that a non-empty file exists at UserManager's crop path. The
 * second test opens the page with no extra and expects it to finish at once.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The avatar crop page (its opener, the avatar page, is not in the build, so it is opened by
 * intent with the picture to crop): "use" saves the square in the crop frame to the crop path and
 * answers where; a missing picture closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarCropActivityTest {

    @Test
    public void theSquareInTheFrameIsSavedAndItsPathAnswered() throws Exception {
        // The page reads its picture from the path in the intent, so a real encoded file must
        // exist on disk before the activity is built.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        Bitmap red = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(picture);
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        File saved = new File(UserManager.getCropSavePath());
        // Creates the crop path's directory before the tap, so writing the file there has a place
        // to go.
        saved.getParentFile().mkdirs();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AvatarCropActivity.class);
        intent.putExtra("cropFilePath", picture.getAbsolutePath());
        AvatarCropActivity page = Robolectric.buildActivity(AvatarCropActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        // Measuring and laying out the decor view at 480x800 gives the crop views real sizes
        // before the tap; without it their sizes are zero.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        page.findViewById(R.id.use).performClick();
        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(result.getBooleanExtra("CROP_RESULT_FLAG", false));
        assertEquals(saved.getAbsolutePath(), result.getStringExtra("CROP_SAVE_PATH_FLAG"));
        // length() is 0 for a missing file, so this one check covers both that the file exists and
        // that bytes were written; the delete leaves no file behind for the next run.
        assertTrue(saved.length() > 0);
        saved.delete();
    }

    @Test
    public void noPictureClosesThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AvatarCropActivity.class);
        AvatarCropActivity page = Robolectric.buildActivity(AvatarCropActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());
    }
}
