/*
 * Starts IdCardRecognitionActivity with the camera permission granted; the isFront extra picks the
 * card side. The main looper's clock is pushed past ScanController.SCAN_TIMEOUT_MS to make the
 * scan time out without finding a card. After the timeout the failure tips and the select and take
 * buttons appear, and the ok button stays hidden. The second test then picks a photo through a
 * faked ACTION_PICK result, and the failure tips ask for the card's back side again.
 */
package com.elveza.android.berlin.kaihu.idscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IdCardRecognitionActivityTest {

    private IdCardRecognitionActivity start(boolean front) {
        // The permission is granted before the activity is built, so its start path sees the
        // camera as allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent().putExtra("isFront", front);
        IdCardRecognitionActivity activity = Robolectric.buildActivity(IdCardRecognitionActivity.class, intent)
                .setup().get();
        // Idling runs the startup work the activity posts, so the scan fragment is in place before
        // the assertions.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void aScanThatFindsNoCardOffersPhotoUploadAfterTheTimeout() {
        IdCardRecognitionActivity activity = start(true);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.scan_fl) instanceof IdCardScanFragment);
        assertFalse(activity.isFinishing()); // the engine started

        // The clock is advanced one second beyond the timeout so the timeout callback surely
        // fires, rather than landing exactly on it.
        ShadowLooper.idleMainLooper(ScanController.SCAN_TIMEOUT_MS + 1000, TimeUnit.MILLISECONDS);

        TextView tips = activity.findViewById(R.id.fail_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("扫描时间太长，试试手动上传", tips.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.take).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ok).getVisibility());
    }

    @Test
    public void aPickedPhotoThatCannotBeReadAsksForTheSideAgain() throws Exception {
        // false asks for the back side, which is the side the tips name after the failed photo.
        IdCardRecognitionActivity activity = start(false);
        ShadowLooper.idleMainLooper(ScanController.SCAN_TIMEOUT_MS + 1000, TimeUnit.MILLISECONDS);

        activity.findViewById(R.id.select).performClick();
        // The recorded pick intent is kept so receiveResult can hand the result back to the
        // request it answers.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        File photo = new File(activity.getCacheDir(), "card.jpg");
        // createNewFile makes an empty file and returns false if one already exists, which would
        // fail the test; an empty file cannot be read as a card image.
        assertTrue(photo.createNewFile());
        // receiveResult calls onActivityResult as if the gallery had returned the file's URI.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        TextView tips = activity.findViewById(R.id.fail_tips);
        assertEquals("请扫描身份证反面", tips.getText().toString());
        assertFalse(activity.isFinishing());
        // After the failed read the activity stays open with its image view still in the layout.
        assertNotNull(activity.findViewById(R.id.iv));
    }
}
