/*
 * Shows a live camera preview on this surface and saves each photo taken as a JPEG file in the
 * app's cache directory. The surface callbacks set the camera's lifetime: creation opens the
 * camera and starts the preview, and destruction stops and releases it. takePicture opens the
 * camera first if it isn't open yet. Its capture callback then saves the bytes, records the path
 * in imagePath on success, tells the listener, and restarts the preview. The one camera instance
 * lives in the camera field, which these paths share.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 开户拍照的相机预览：拍照后把照片存为文件，路径记在imagePath并通知监听者。
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnTakePhotoListener {
        void onTakePhoto(boolean isCompleted, String imagePath);
    }

    /** The file of the last photo taken; null before the first. */
    public String imagePath;

    private Camera camera;
    private OnTakePhotoListener onTakePhotoListener;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers the view for its own surface callbacks; without this the camera would never be
        // opened or released along with the surface.
        getHolder().addCallback(this);
    }

    public void setOnTakePhotoListener(OnTakePhotoListener listener) {
        this.onTakePhotoListener = listener;
    }

    /** Takes a photo; the listener hears whether it was saved, and where. */
    public void takePicture() {
        if (camera == null) {
            openCamera(getHolder());
        }
        // Still null when opening threw (openCamera releases and leaves it null) or returned no
        // camera; the listener then hears a failure with a null path.
        if (camera == null) {
            notifyPhoto(false, null);
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                String path = savePhoto(data);
                // A failed save keeps the previous value, so imagePath names the last photo that
                // was actually saved.
                if (path != null) {
                    imagePath = path;
                }
                notifyPhoto(path != null, path);
                // The preview stops after a capture, so restarting it lets the user take another
                // photo.
                taken.startPreview();
            }
        });
    }

    private String savePhoto(byte[] data) {
        if (data == null) {
            return null;
        }
        // The millisecond timestamp gives each photo its own name, kaihu_photo_<millis>.jpg, so a
        // new photo does not overwrite an earlier file.
        File file = new File(getContext().getCacheDir(), "kaihu_photo_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            // A write failure gives null, which takePicture reports to the listener as a failed
            // photo.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void notifyPhoto(boolean isCompleted, String path) {
        if (onTakePhotoListener != null) {
            onTakePhotoListener.onTakePhoto(isCompleted, path);
        }
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            // Camera.open() returns the first back-facing camera, or null when there is none;
            // setPreviewDisplay can throw an IOException, which the catch handles.
            camera = Camera.open();
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (Exception e) {
            // no camera, or it is in use: no preview, and a photo fails
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Clearing the field lets the next surfaceCreated or takePicture open the camera
            // again.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Frees the camera while the surface is gone, so the preview never draws to a destroyed
        // surface.
        releaseCamera();
    }
}
