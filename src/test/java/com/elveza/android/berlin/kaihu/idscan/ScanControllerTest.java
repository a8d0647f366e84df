/*
 * Drives ScanController through a view that records each screen call and a scan engine whose
 * recognizeImage returns whatever card the test last put in it, so the test picks what each photo
 * result reads as. Photo results go in through onActivityResult, then confirm or rescan is called,
 * and the tests check the recorded calls and the code and Intent handed to finishWithResult.
 * Robolectric's main looper is advanced by hand, which is how the tests see whether the
 * controller's scan timeout has fired.
 */
package com.elveza.android.berlin.kaihu.idscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.intsig.idcardscan.sdk.IDCardScanSDK;
import com.intsig.idcardscan.sdk.ResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric supplies Activity, Intent, Uri and a main looper whose clock the tests move forward
 * themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanControllerTest {

    /** Records what the controller asks the screen to do. */
    private static class RecordingView implements ScanView {
        /**
         * View calls by short name, in the order they arrive; finishWithResult adds nothing here,
         * so its code and Intent are kept in the fields below instead.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Last card passed to showResult; it stays null until the controller shows one.
         */
        ResultData shown;
        int resultCode;
        Intent resultData;

        public void requestPreviewFrame() { calls.add("frame"); }
        public void finishWithResult(int resultCode, Intent data) { this.resultCode = resultCode; resultData = data; }
        public void showPreviewImage(Bitmap previewImage) { calls.add("image"); }
        /**
         * Logged as "timeout": the tests treat an entry here as proof that the scan timeout fired.
         */
        public void showScanningState() { calls.add("timeout"); }
        public void setFocusAreas(int[] area, boolean success) { calls.add("focus"); }
        public void showResult(ResultData data) { shown = data; calls.add("result"); }
        public void showPromptState() { calls.add("prompt"); }
        public void showRetakeState() { calls.add("retake"); }
        public void showToast(String s) { calls.add("toast"); }
    }

    /** An engine that reads whatever card its photos hold. */
    private static class ReadingSdk extends IDCardScanSDK {
        /**
         * Every recognizeImage call returns this card, whatever the path; the test sets it before
         * each photo result.
         */
        ResultData card;

        @Override
        public ResultData recognizeImage(String imagePath) {
            return card;
        }
    }

    /**
     * Creates an empty card.jpg in the activity's cache dir (a second call reuses the same file)
     * and returns an Intent whose data is its file Uri, the shape of a photo pick result;
     * EXTRA_IMAGE_PATH is later checked to end with this name.
     */
    private static Intent photoResult(Activity activity) throws Exception {
        File photo = new File(activity.getCacheDir(), "card.jpg");
        photo.createNewFile();
        return new Intent().setData(Uri.fromFile(photo));
    }

    @Test
    public void onlyTheSideAskedForIsAcceptedAndConfirmReturnsItsFields() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingView view = new RecordingView();
        ReadingSdk sdk = new ReadingSdk();
        ScanController controller = new ScanController(view, sdk, true);

        // First flag false while the controller was built with true: this card is the other side,
        // so the controller is expected to prompt and show nothing, and a confirm before any
        // accepted card returns no Intent.
        sdk.card = new ResultData(false, null, null, null, null, null, "Some Office", "2020-2030");
        controller.onActivityResult(ScanController.REQUEST_SELECT_PHOTO, Activity.RESULT_OK, photoResult(activity), activity);
        assertTrue(view.calls.contains("prompt"));
        assertNull(view.shown);
        controller.confirm(); // nothing read yet: nothing returned
        assertNull(view.resultData);

        // Same flag as the controller was built with, so this card is expected to be shown as it
        // is.
        sdk.card = new ResultData(true, "Zhang San", "M", "Han", "1 Road", "110101199001011234", null, null);
        controller.onActivityResult(ScanController.REQUEST_SELECT_PHOTO, Activity.RESULT_OK, photoResult(activity), activity);
        assertEquals(sdk.card, view.shown);

        // With an accepted card, confirm returns RESULT_OK with the card's name and id, the side
        // flag, EXTRA_MODIFY as false and the photo's path.
        controller.confirm();
        assertEquals(Activity.RESULT_OK, view.resultCode);
        assertEquals("Zhang San", view.resultData.getStringExtra(ScanController.EXTRA_NAME));
        assertEquals("110101199001011234", view.resultData.getStringExtra(ScanController.EXTRA_ID));
        assertTrue(view.resultData.getBooleanExtra(ScanController.EXTRA_IS_FRONT, false));
        assertFalse(view.resultData.getBooleanExtra(ScanController.EXTRA_MODIFY, true));
        assertTrue(view.resultData.getStringExtra(ScanController.EXTRA_IMAGE_PATH).endsWith("card.jpg"));

        // a read card stops the timeout
        ShadowLooper.idleMainLooper(ScanController.SCAN_TIMEOUT_MS + 1000, TimeUnit.MILLISECONDS);
        assertFalse(view.calls.contains("timeout"));
    }

    @Test
    public void rescanStartsTheTimeoutAgainAndACancelledPhotoChangesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingView view = new RecordingView();
        // Fresh engine whose card is null; no photo is read in this test.
        ScanController controller = new ScanController(view, new ReadingSdk(), true);

        // A cancelled camera result with null data must leave the view untouched, so not a single
        // call is recorded.
        controller.onActivityResult(ScanController.REQUEST_TAKE_PHOTO, Activity.RESULT_CANCELED, null, activity);
        assertTrue(view.calls.isEmpty());

        // Half the timeout passes before rescan, so any later timeout must be counted from the
        // rescan rather than from the start.
        ShadowLooper.idleMainLooper(ScanController.SCAN_TIMEOUT_MS / 2, TimeUnit.MILLISECONDS);
        controller.rescan();
        assertTrue(view.calls.contains("retake"));
        // Time since the rescan is now SCAN_TIMEOUT_MS - 1000 and since the start 1.5 ×
        // SCAN_TIMEOUT_MS - 1000, which is past the first deadline whenever the timeout exceeds
        // 2000 ms; no timeout yet shows that the first countdown was dropped.
        ShadowLooper.idleMainLooper(ScanController.SCAN_TIMEOUT_MS - 1000, TimeUnit.MILLISECONDS);
        assertFalse(view.calls.contains("timeout"));
        // Two more seconds take the time since the rescan to SCAN_TIMEOUT_MS + 1000, past the
        // restarted deadline, so the timeout must now have fired.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(view.calls.contains("timeout"));
    }
}
