/*
 * Shows the camera preview for the bank card scan. The preview starts once both a camera is set
 * and the surface exists, whichever comes last, and stops when the surface is destroyed. Unlike
 * the recognize screen's preview it sends no messages and draws nothing over the picture.
 */
package com.elveza.recognize.views;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 银行卡扫描预览：相机画面显示在此 Surface 上
 */
public class BcScanView extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private boolean surfaceReady = false;

    public BcScanView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        startPreview();
    }

    private void startPreview() {
        // Both a camera and a live surface are needed. A null camera passed to setCamera leaves
        // the old preview untouched.
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            // No try block surrounds this call, so an exception from stopPreview propagates to the
            // caller of surfaceDestroyed.
            camera.stopPreview();
        }
    }
}
