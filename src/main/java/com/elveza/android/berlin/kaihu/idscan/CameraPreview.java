/*
 * Shows the camera preview on a surface and outlines the card corners over it. The preview starts
 * only once both a camera is set and the surface exists, so whichever of setCamera and
 * surfaceCreated comes second starts it, and starting also asks the scan view for the first frame.
 * setFocusAreas stores the latest corners and the success flag, and postInvalidate redraws from
 * any thread.
 */
package com.elveza.android.berlin.kaihu.idscan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera's preview; once it runs, the scan view is asked for frames. The card corners
 * found in a frame are outlined, green when the card could be read.
 */
class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final ScanView scanView;
    private Camera camera;
    private boolean surfaceReady;
    private int[] focusArea;
    private boolean focusSuccess;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    CameraPreview(ScanView scanView, Context context) {
        super(context);
        this.scanView = scanView;
        getHolder().addCallback(this);
        // SurfaceView skips onDraw by default; without this the outline is never drawn.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    /** A null camera stops nothing itself: the caller releases the old one. */
    void setCamera(Camera camera) {
        this.camera = camera;
        startPreview();
    }

    void setFocusAreas(int[] area, boolean success) {
        focusArea = area;
        focusSuccess = success;
        postInvalidate();
    }

    private void startPreview() {
        // Both conditions are needed, which lets setCamera and surfaceCreated arrive in either
        // order.
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            // Starts the frame loop; after this, ScanController asks for each further frame
            // itself.
            scanView.requestPreviewFrame();
        } catch (Exception e) {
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
        // Cleared so a later setCamera does not start a preview with no surface; the camera itself
        // stays set and is not released here.
        surfaceReady = false;
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read once into a local so the array that is checked is the same one drawn.
        int[] area = focusArea;
        // Four x,y pairs are needed; a null border (nothing found in the frame) clears the outline
        // on the next redraw.
        if (area == null || area.length < 8) {
            return;
        }
        Path path = new Path();
        path.moveTo(area[0], area[1]);
        // For example, {0,0, 100,0, 100,60, 0,60} traces (0,0) to (100,0) to (100,60) to (0,60),
        // and close joins it back to the start.
        for (int i = 2; i < 8; i += 2) {
            path.lineTo(area[i], area[i + 1]);
        }
        path.close();
        paint.setColor(focusSuccess ? Color.GREEN : Color.WHITE);
        canvas.drawPath(path, paint);
    }
}
