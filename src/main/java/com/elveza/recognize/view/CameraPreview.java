/*
 * Shows the camera preview on a SurfaceView and draws a four-corner outline over it. The preview
 * starts only when a camera has been set and the surface exists, so setCamera and surfaceCreated
 * can arrive in either order. Each start of the preview clears any pending message 100 on the
 * screen's handler and sends a new one. setRegion stores the corner array and the verified flag,
 * and onDraw reads them to stroke the outline, green when verified and white otherwise.
 */
package com.elveza.recognize.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera's preview; once it runs, the screen's handler is told to start the timed
 * auto focus (message 100). The card corners found in a frame are outlined, green when verified.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * The screen's handler; startPreview sends it message 100 each time the preview starts.
     */
    private final Handler handler;
    private Camera camera;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. startPreview checks it because
     * setPreviewDisplay needs a surface that exists.
     */
    private boolean surfaceReady;
    /**
     * Eight ints, read as the x,y pairs of four corners in view coordinates. Null means nothing is
     * drawn.
     */
    private int[] region;
    private boolean verified;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraPreview(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        getHolder().addCallback(this);
        // A SurfaceView skips onDraw by default. Without this call the corner outline would never
        // be painted.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    /** A null camera stops nothing itself: the caller releases the old one. */
    public void setCamera(Camera camera) {
        this.camera = camera;
        // If the surface already exists the preview starts here. Otherwise it waits for
        // surfaceCreated.
        startPreview();
    }

    public void setRegion(int[] region, boolean isVerified) {
        this.region = region;
        this.verified = isVerified;
        // postInvalidate rather than invalidate, so this can be called from a thread other than
        // the UI thread.
        postInvalidate();
    }

    private void startPreview() {
        // Whichever of setCamera and surfaceCreated comes second passes this check and starts the
        // preview.
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            // Removing first leaves at most one message 100 pending, even when the preview is
            // started again before the handler ran.
            handler.removeMessages(100);
            handler.sendEmptyMessage(100);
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
        // Cleared first, so a later setCamera will not start a preview on the destroyed surface.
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
        // The field is read once into a local, so the null check and the drawing use the same
        // array even if setRegion replaces it meanwhile.
        int[] area = region;
        // Fewer than eight ints cannot form four corners. Ints after the eighth are ignored.
        if (area == null || area.length < 8) {
            return;
        }
        Path path = new Path();
        path.moveTo(area[0], area[1]);
        // i takes 2, 4 and 6, adding lines to corners two, three and four. close() then adds the
        // edge back to corner one.
        for (int i = 2; i < 8; i += 2) {
            path.lineTo(area[i], area[i + 1]);
        }
        path.close();
        paint.setColor(verified ? Color.GREEN : Color.WHITE);
        canvas.drawPath(path, paint);
    }
}
