/*
 * Opens CropActivity with or without a picture path extra and checks how it finishes: without a
 * path it closes at once; with a file, cancel finishes with RESULT_CANCELED and use finishes with
 * RESULT_OK and a result naming a save path. The application is set to LauncherApplication, so the
 * program's own application startup runs first.
 */
package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.account.R;
import com.elveza.android.berlin.LauncherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class CropActivityTest {

    private CropActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
        // A null path leaves the extra out entirely, rather than putting a null.
        if (path != null) {
            intent.putExtra(CropActivity.EXTRA_CROP_FILE_PATH, path);
        }
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    @Test
    public void withoutAPictureThePageCloses() {
        assertTrue(open(null).isFinishing());
    }

    @Test
    public void cancelReturnsNothingAndUseReturnsTheSavePath() throws Exception {
        // An empty temp file is enough for the page to stay open; the test never reads its
        // contents.
        String picture = File.createTempFile("pic", ".jpg").getAbsolutePath();
        CropActivity cancelled = open(picture);
        assertFalse(cancelled.isFinishing());
        cancelled.findViewById(R.id.cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        CropActivity used = open(picture);
        // The same picture is opened on a fresh page, so the cancelled one cannot affect this
        // result.
        used.findViewById(R.id.use).performClick();
        assertTrue(used.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(used).getResultCode());
        Intent result = shadowOf(used).getResultIntent();
        assertTrue(result.hasExtra(CropActivity.EXTRA_CROP_RESULT_FLAG));
        // The save path ends with em_crop.jpg, whatever the input file is called.
        assertTrue(result.getStringExtra(CropActivity.EXTRA_CROP_SAVE_PATH_FLAG).endsWith("em_crop.jpg"));
    }
}
