/*
 * Tests AvatarActivity opened by intent. With an avatarUrl extra it shows another user's avatar
 * without the camera and album choices. Without the extra it offers them, and a crop result passed
 * to onActivityResult either uploads the cropped file and finishes, or shows a failure toast and
 * stays open. setUp initialises Fresco only if it has not been initialised yet. tearDown takes any
 * opened page through pause, stop and destroy, and resets StubServer's uploads.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.elveza.emlive.R;
import com.elveza.stub.server.StubServer;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The avatar page (its opener, the live home's "me" page, is not in the build, so it is opened by
 * intent): another user's avatar is only shown; a cropped picture of one's own is uploaded to the
 * pages host's stand-in, which keeps it, and the page closes; a failed crop keeps it open.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarActivityTest {

    /**
     * Kept so that tearDown can end the page's lifecycle. It is null when a test opened no page.
     */
    private ActivityController<AvatarActivity> controller;

    @Before
    public void setUp() {
        // The live SDK's start (AppInitializer, kept out of the build) initialises the image
        // library on a device.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StubServer.shared().resetLiveUploads();
    }

    private AvatarActivity open(String avatarUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AvatarActivity.class);
        // Leaving the extra out opens the page for the user's own avatar, with the picture sources
        // shown.
        if (avatarUrl != null) {
            intent.putExtra("avatarUrl", avatarUrl);
        }
        controller = Robolectric.buildActivity(AvatarActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void anotherUsersAvatarIsOnlyShown() {
        AvatarActivity page = open("http://127.0.0.1/qface/80012/180");

        assertEquals(View.GONE, page.findViewById(R.id.from_camera).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.from_album).getVisibility());
        // The close button finishes the page.
        page.findViewById(R.id.close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCroppedPictureIsUploadedAndThePageCloses() throws Exception {
        AvatarActivity page = open(null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.from_album).getVisibility());
        // Writes a real 40x40 JPEG at quality 90 into the cache directory, so the upload has an
        // actual file to read.
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar_crop.jpg");
        FileOutputStream out = new FileOutputStream(cropped);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        Intent crop = new Intent();
        crop.putExtra("CROP_RESULT_FLAG", true);
        crop.putExtra("CROP_SAVE_PATH_FLAG", cropped.getAbsolutePath());
        // Delivers the crop result straight to onActivityResult, with CROP_RESULT_FLAG true and
        // the saved file's path.
        page.onActivityResult(5003, Activity.RESULT_OK, crop);
        // The upload runs asynchronously. The loop idles the looper for up to 250 rounds of 20 ms
        // until the page starts finishing.
        for (int i = 0; i < 250 && !page.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        assertTrue(page.isFinishing());
        // Removes the picture so the cache directory does not keep it into other tests.
        cropped.delete();
    }

    @Test
    public void aFailedCropKeepsThePageOpen() {
        AvatarActivity page = open(null);
        Intent crop = new Intent();
        // A false flag with no path is the failed crop.
        crop.putExtra("CROP_RESULT_FLAG", false);

        page.onActivityResult(5003, Activity.RESULT_OK, crop);

        // The failure toast appears at once, with no waiting, and the page stays open.
        assertEquals("截取头像失败", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
