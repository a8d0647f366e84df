/*
 * Activity that takes one photo with the legacy Camera API and writes it to the path given in the
 * filepath extra. The camera lives only while the preview surface does: surfaceCreated opens and
 * configures it, surfaceDestroyed releases it, and the camera field is null in between. A shot
 * goes through PictureTakenHandler, which rotates and saves the image, then replaces the preview
 * with the still and the confirm and retake bars. autoFocusSupported (continuous focus mode) and
 * focused (the last autofocus result) together decide whether the shutter button works.
 */
package com.elveza.linkface.recog.ui.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveza.linkface.R;
import com.elveza.linkface.recog.util.ImageFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class EastmoneyCameraActivity extends Activity {
    private Button takePhotoButton;
    private Button confirmButton;
    private Button retakeButton;
    private SurfaceView previewSurface;
    private LinearLayout takePhotoBar;
    private LinearLayout confirmBar;
    private Bitmap capturedBitmap;
    private ImageView previewImageView;
    private Camera.Parameters cameraParameters = null;
    private Camera camera;

    private String filePath = "";

    /**
     * True only when continuous-picture focus was selected. In that case the shutter button always
     * works and the guide text is hidden.
     */
    private boolean autoFocusSupported = false;
    /**
     * Result of the last autoFocus call. It enables the shutter button when continuous focus is
     * unavailable.
     */
    private boolean focused = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra("filepath");

        setContentView(R.layout.recog_eastmoney_camera);

        previewImageView = (ImageView) findViewById(R.id.previewPhoto);
        takePhotoButton  = (Button)findViewById(R.id.takephotoBtn);
        takePhotoButton .setOnClickListener(new View.OnClickListener() {

            public void onClick(final View source) {
                try {
                    // In autofocus mode, a press before focusing succeeds does nothing, so the
                    // user must wait or tap the screen to refocus.
                    if (autoFocusSupported || focused) {
                        camera.takePicture(null, null,
                                new PictureTakenHandler());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
        takePhotoBar = (LinearLayout)findViewById(R.id.takephoto_bar);
        confirmBar   = (LinearLayout)findViewById(R.id.takephoto_bar2);
        confirmButton = (Button)findViewById(R.id.sureBtn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View source) {
                // -1 equals Activity.RESULT_OK. The photo was already written in
                // PictureTakenHandler, so confirming only closes the screen.
                setResult(-1);
                finish();
            }
        });

        retakeButton = (Button)findViewById(R.id.retakephotoBtn);
        retakeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View source) {
                confirmBar.setVisibility(View.GONE);
                previewImageView.setVisibility(View.GONE);
                takePhotoBar.setVisibility(View.VISIBLE);
                previewSurface.setVisibility(View.VISIBLE);
                // Preview stops after takePicture, so it has to be restarted before another shot.
                // If the surface was destroyed, surfaceCreated reopens the camera and starts it.
                if (camera != null) {
                    camera.startPreview();
                }
            }
        });

        findViewById(R.id.guideMsg).setBackgroundColor(0xCC4D4D4D);
        previewSurface = (SurfaceView) findViewById(R.id.surface_local);
        previewSurface.getHolder().setType(3);
        previewSurface.getHolder().setKeepScreenOn(true);
        previewSurface.getHolder().addCallback(new CameraSurfaceCallback());
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
    }

    /**
     * Overwrites the file at filePath. If the extra was absent, filePath is null, new File throws,
     * and PictureTakenHandler's catch restarts the preview.
     */
    public void saveImageBytes(final byte[] imageBytes) throws IOException {
        final File file = new File(filePath);
        final FileOutputStream outStream = new FileOutputStream(file);
        try {
            outStream.write(imageBytes);
        } finally {
            outStream.close();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // 27 is KeyEvent.KEYCODE_CAMERA. A repeat count of 0 keeps a held key from firing several
        // shots, but unlike the button this path does not wait for focus.
        if (keyCode == 27) {
            if (camera != null && event.getRepeatCount() == 0) {
                camera.takePicture(null, null, new PictureTakenHandler());
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    private final class CameraSurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // camera stays null when opening or configuring it failed in surfaceCreated.
            if (camera == null) {
                return;
            }
            cameraParameters = camera.getParameters();
            cameraParameters.setPictureFormat(ImageFormat.NV21);
            if (autoFocusSupported) {
                camera.cancelAutoFocus();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // Camera.open with no argument returns null on a device without a back-facing
                // camera, and the next call then throws into the catch below.
                camera = Camera.open();

                Camera.Parameters parameters = camera.getParameters();
                List<String> focusModes  = parameters.getSupportedFocusModes();
                // Continuous-picture focus needs no autoFocus call before a shot. Plain auto mode
                // depends on the autoFocus callback and on screen taps.
                if (focusModes != null && focusModes.size() > 0) {
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        autoFocusSupported = true;
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                }

                boolean success = false;
                int width = 0;
                int height = 0;
                List<Camera.Size> picSizes= parameters.getSupportedPictureSizes();
                // Takes the first listed size whose width is between 720 and 1280. Otherwise it
                // takes the largest width and the largest height, each found separately, among
                // sizes narrower than 720. Example: 1920x1080, 640x480 and 320x240 give no match,
                // so 640x480 is set.
                if (picSizes != null && picSizes.size() > 0) {
                    for (int i = 0; i < picSizes.size(); i++) {
                        Camera.Size tmp = picSizes.get(i);
                        if (tmp.width >= 720 && tmp.width <= 1280) {
                            parameters.setPictureSize(tmp.width, tmp.height);
                            success = true;
                            break;
                        }
                        if (tmp.width < 720) {
                            width = Math.max(tmp.width, width);
                            height = Math.max(tmp.height, height);
                        }
                    }
                }
                // If every size is wider than 1280, width stays 0 and the camera's default picture
                // size is kept.
                if (!success && width > 0) {
                    parameters.setPictureSize(width, height);
                }

                camera.setParameters(parameters);

                camera.setPreviewDisplay(holder);
                // The same angle later rotates the captured bitmap, so the saved image matches the
                // preview.
                int displayRotation = getDisplayRotation(EastmoneyCameraActivity.this);
                camera.setDisplayOrientation(displayRotation);
                camera.startPreview();
                if (autoFocusSupported) {
                    camera.cancelAutoFocus();
                    hideGuideHandler.sendEmptyMessage(0);
                } else {
                    camera.autoFocus(autoFocusCallback);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Releasing here frees the camera, and the next surfaceCreated opens it again.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    private final class PictureTakenHandler implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if(null == data){
                return;
            }

            try{
                // The image is decoded, rotated by the display angle, re-encoded and written to
                // filePath. The screen switches to the still only after the save succeeds.
                capturedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                int degree = getDisplayRotation(EastmoneyCameraActivity.this);
                capturedBitmap = ImageFileHelper.rotateBitmap(degree, capturedBitmap);

                data = ImageFileHelper.bitmapToBytes(capturedBitmap);
                saveImageBytes(data);

                previewImageView.setImageBitmap(capturedBitmap);
                previewImageView.setVisibility(View.VISIBLE);
                previewSurface.setVisibility(View.GONE);
                takePhotoBar.setVisibility(View.GONE);
                confirmBar.setVisibility(View.VISIBLE);

                Toast.makeText(getApplicationContext(), "拍摄成功", Toast.LENGTH_SHORT).show();
            }catch(Exception e){
                e.printStackTrace();
                // The confirm bar stays hidden, so the preview that takePicture stopped is
                // restarted for another shot.
                try {
                    camera.startPreview();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Maps the display rotation to an orientation angle, used both for the preview and for
     * rotating the shot. For example, ROTATION_0 gives 90 and ROTATION_90 gives 0; any other value
     * gives 0.
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 90;
            case Surface.ROTATION_90:
                return 0;
            case Surface.ROTATION_180:
                return 270;
            case Surface.ROTATION_270:
                return 180;
        }
        return 0;
    }

    /**
     * Built on the main thread with the no-argument constructor, so its messages run on the UI
     * thread.
     */
    private Handler hideGuideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (autoFocusSupported) {
                findViewById(R.id.guideMsg).setVisibility(View.GONE);
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Only a success enables the shutter button. A failure keeps it disabled until a tap
            // starts focusing again.
            if (success) {
                focused = true;
            } else {
                focused = false;
            }
        }
    };

    /**
     * Receives only touches that no view consumed. In autofocus mode each press disables the
     * shutter until a new autoFocus succeeds, and continuous mode ignores taps.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (camera != null && !autoFocusSupported) {
                focused = false;
                camera.cancelAutoFocus();
                camera.autoFocus(autoFocusCallback);
            }
        }
        return super.onTouchEvent(event);
    }
}
