/*
 * Opens IdCardRecognitionActivity with a front scan mode and an app key under a plain Application.
 * A back camera is registered with ShadowCamera first. The test checks the front icon, the
 * portrait-side tip and the keep-screen-on window flag. It then moves the main looper's clock past
 * the scan timeout and expects the failure tip plus visible take and select buttons.
 */
package com.elveza.recognize.TmpData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.recognize.R;
import com.elveza.recognize.consts.RecogConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The older ID-card scan screen (no file opens it; opened by intent with the scan extras): it
 * shows the front tip and keeps the screen on; the scan engine's stand-in reads no card, so after
 * 20 s it offers a photo or a gallery picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdCardRecognitionActivityTest {

    @Test
    public void frontScanOffersPhotosAfterTheTimeout() {
        // Registers a back-facing camera as id 0 so the screen has a back camera to find when it
        // opens.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The extras are the scan mode, FRONT, and an app key of "key".
        Intent intent = new Intent().putExtra(RecogConsts.EXTRA_SCAN_MODE, RecogConsts.RECOG_MODE.FRONT)
                .putExtra(RecogConsts.EXTRA_APP_KEY, "key");
        ActivityController<IdCardRecognitionActivity> controller =
                Robolectric.buildActivity(IdCardRecognitionActivity.class, intent).setup();
        IdCardRecognitionActivity activity = controller.get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_front).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.tv_head_scan_tip)).getText().toString().contains("人像面"));
        // FLAG_KEEP_SCREEN_ON is tested by masking the window's flags, since other flags may be
        // set too.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // 21 seconds is one past the 20-second timeout, so the delayed timeout task is due and
        // runs during this idle.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertEquals("扫描超时，试试手动拍照", ((TextView) activity.findViewById(R.id.fail_tips)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.take).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select).getVisibility());
        // Tearing down through pause, stop and destroy lets the activity release what it opened.
        controller.pause().stop().destroy();
    }
}
