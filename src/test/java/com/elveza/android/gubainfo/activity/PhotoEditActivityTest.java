/*
 * Drives the photo edit screen with a temporary file as its photo and checks the two PhotoManager
 * statics it leaves behind. Delete must finish the screen, set startChanged to the index it was
 * opened with and raise isFromPhotoEdit. Cancel must finish with both left at the values setUp
 * gives them.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elveza.android.gubainfo.photo.PhotoManager;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The photo edit screen shows one picked photo; delete marks its index for the post screen to
 * remove, cancel leaves the picks alone.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditActivityTest {

    @Before
    public void setUp() {
        // AppContext is set before any activity is built. The statics are class-wide and are reset
        // here; otherwise an earlier delete could leave startChanged at 2, and the cancel test
        // could not tell that apart from its own -1.
        AppContext.init(RuntimeEnvironment.getApplication());
        PhotoManager.startChanged = -1;
        PhotoManager.isFromPhotoEdit = false;
    }

    private PhotoEditActivity open(int index) throws Exception {
        // A real, empty temp file gives the screen a path that exists. Calling setup() runs
        // create, start and resume, so the delete and cancel views are laid out and clickable.
        File photo = File.createTempFile("photo", ".png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class)
                .putExtra("path", photo.getAbsolutePath()).putExtra("index", index);
        return Robolectric.buildActivity(PhotoEditActivity.class, intent).setup().get();
    }

    @Test
    public void deleteMarksThePhotoAndCloses() throws Exception {
        PhotoEditActivity activity = open(2);
        activity.findViewById(R.id.delete).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(2, PhotoManager.startChanged);
        assertTrue(PhotoManager.isFromPhotoEdit);
    }

    @Test
    public void cancelClosesWithoutMarking() throws Exception {
        PhotoEditActivity activity = open(1);
        activity.findViewById(R.id.cancel).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(-1, PhotoManager.startChanged);
        assertFalse(PhotoManager.isFromPhotoEdit);
    }
}
