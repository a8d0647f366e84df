/*
 * Tests PushController's start, stop and release through a PushCallback whose onPushStopped
 * records "url:isSend" strings, with every other callback left empty. The first test checks that a
 * stop before any start records nothing and that only the first of two stops records. It also
 * checks that startPush returns false after release. The second test checks that release ends a
 * running push.
 */
package com.elveza.lkvideo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.elveza.lkvideo.contract.PushCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A recording's push: stopped once per started push, and a released controller starts nothing. */
@RunWith(RobolectricTestRunner.class)
public class PushControllerTest {

    /**
     * One entry per onPushStopped call, such as "/sdcard/rec/1.mp4:true".
     */
    private final List<String> stopped = new ArrayList<>();

    private final PushCallback callback = new PushCallback() {
        @Override public void onPushError() { }
        @Override public void onRecordProgress(int progress) { }
        @Override public void onPushStreamBitmap(Bitmap bitmap) { }
        @Override public void onPhotoTaken(Bitmap bitmap) { }
        @Override public void onPushStopped(String pushUrl, boolean isSend) {
            stopped.add(pushUrl + ":" + isSend);
        }
    };

    @Test
    public void aStartedPushIsStoppedOnceThenAReleasedControllerStartsNothing() {
        PushController controller = new PushController(callback);
        // A stop before any start must not reach the callback.
        controller.stopPush(true);
        assertTrue(stopped.isEmpty());

        assertTrue(controller.startPush("/sdcard/rec/1.mp4"));
        assertTrue(controller.isPushing());
        controller.stopPush(true);
        // The second stop, with false, must be ignored, so the single entry keeps the first call's
        // true.
        controller.stopPush(false);
        assertEquals(1, stopped.size());
        assertEquals("/sdcard/rec/1.mp4:true", stopped.get(0));
        assertFalse(controller.isPushing());

        controller.release();
        // After release, startPush returns false and the controller stays not pushing.
        assertFalse(controller.startPush("/sdcard/rec/2.mp4"));
        assertFalse(controller.isPushing());
    }

    @Test
    public void releasingAPushingControllerEndsThePush() {
        PushController controller = new PushController(callback);
        assertTrue(controller.startPush("/sdcard/rec/3.mp4"));

        // Release on a pushing controller must leave isPushing false.
        controller.release();
        assertFalse(controller.isPushing());
    }
}
