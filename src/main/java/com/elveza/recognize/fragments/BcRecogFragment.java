/*
 * Fragment that shows a bank-card camera preview and hands frames one at a time to a
 * CameraPresenter built around a CCREngine. onCreateView reads the mode and app key from the host
 * activity's intent, selects a back camera, starts engine init on a background task and builds the
 * presenter. onResume creates the scan view, opens the camera and asks for one preview frame;
 * onPause detaches and releases the camera. After that first frame, another arrives only when
 * requestPreviewFrame is called, so frames are pulled rather than streamed. A Handler triggers a
 * delayed autofocus when continuous focus is not in use.
 */
package com.elveza.recognize.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.recognize.R;
import com.elveza.recognize.contract.ScanView;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.consts.RecogConsts.RECOG_MODE;
import com.elveza.recognize.presenter.CameraPresenter;
import com.elveza.recognize.views.BcScanView;
import com.intsig.ccrengine.CCREngine;

import java.util.List;

/**
 * 银行卡扫描组件Fragment实现
 */

public class BcRecogFragment extends Fragment implements Camera.PreviewCallback, ScanView {

    private static final String TAG = "BcRecognitionActivity";
    /**
     * Used only with this fragment's own handler; it shares the value 100 with
     * RecogConsts.MSG_AUTO_FOCUS.
     */
    private static final int MSG_AUTO_FOCUS = 100;

    private Activity activity;

    private RECOG_MODE scanMode;
    private ViewGroup container;

    /* 扫描服务View层 */
    private BcScanView scanView = null;

    /* 相机 */
    private Camera camera = null;
    /**
     * Keeps its default of 0 when no back-facing camera is found.
     */
    private int cameraId;
    private int cameraCount;

    private String appKey = "";

    private CCREngine engine = null;
    private CameraPresenter presenter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run before initCamera, because initEngine passes the appKey read here to the
        // engine.
        readIntent();

        initCamera();

        container = (ViewGroup) inflater.inflate(R.layout.recog_bc_scan_layout, null);
        // Kept so createScanView and removeScanView can attach and detach the scan view on each
        // resume and pause.
        this.container = container;
        return container;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new scan view is built on every resume because onPause removes the views from the
        // container.
        createScanView();
        try {
            // Open fails when the camera is busy or permission is missing; the dialog then
            // finishes the host activity, and the rest of setup is skipped.
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
            showCameraError();
            return;
        }

        // The view gets the camera first, then parameters are applied, and only then is the first
        // frame requested.
        scanView.setCamera(camera);
        configureCamera();
        camera.setOneShotPreviewCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        removeScanView();
        if (camera != null) {
            // The field is cleared first, so the touch listener and autoFocus see null and leave
            // the camera being released alone.
            Camera c = camera;
            camera = null;
            // The pending one-shot callback is cleared before release, so no frame is delivered
            // for a released camera.
            c.setOneShotPreviewCallback(null);
            scanView.setCamera(null);
            c.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (engine != null) {
            engine.release();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        // Drops any autofocus still queued, so the handler does not touch the camera after
        // destroy.
        handler.removeMessages(MSG_AUTO_FOCUS);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read on every frame, because the raw buffer has no dimensions of its
        // own.
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (presenter != null) {
            // prepareFrame is always called before processFrame for the same frame.
            presenter.prepareFrame();
        }
        presenter.processFrame(data, size.width, size.height);
    }

    @Override
    public void requestPreviewFrame() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, normally
     * the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AUTO_FOCUS) {
                autoFocus();
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the display orientation after rotation. It may also queue another autofocus.
        configureCamera();
    }

    public boolean isSupported(String value, List<String> supported) {
        // A null supported list counts as unsupported.
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    private void readIntent() {
        Intent intent = getActivity().getIntent();
        scanMode = (RECOG_MODE) intent.getSerializableExtra(RecogConsts.EXTRA_SCAN_MODE);
        appKey = intent.getStringExtra(RecogConsts.EXTRA_APP_KEY);
    }

    private void initCamera() {
        activity = getActivity();
        // The loop does not break, so the highest-numbered back-facing camera wins.
        cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int id = 0; id < cameraCount; id++) {
            Camera.getCameraInfo(id, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = id;
            }
        }

        initEngine();
    }

    private void initEngine() {
        engine = new CCREngine();
        // Engine init runs off the main thread. onPostExecute runs on the main thread, where a
        // non-zero code shows the error dialog.
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return engine.init(activity, appKey);
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (result.intValue() != 0) {
                    showEngineError(result);
                }
            }
        };
        task.execute();

        presenter = new CameraPresenter(this, engine, getActivity());
    }

    private void createScanView() {
        scanView = new BcScanView(activity);
        // A tap triggers one autofocus. Returning false leaves the touch event unconsumed.
        scanView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (camera != null) {
                    camera.autoFocus(null);
                }
                return false;
            }
        });
        if (container != null) {
            container.addView(scanView);
        }
    }

    private void removeScanView() {
        if (container != null) {
            // Removes every child of the inflated layout, not only the scan view.
            container.removeAllViews();
        }
    }

    private void autoFocus() {
        if (camera != null) {
            try {
                // autoFocus can throw a RuntimeException; focusing is then cancelled.
                camera.autoFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
                camera.cancelAutoFocus();
            }
        }
    }

    private void configureCamera() {
        if (camera == null) {
            return;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // This is the back-camera formula. A sensor at 90° on a screen at ROTATION_0 gives
        // (90-0+360)%360 = 90; at ROTATION_270 it gives (90-270+360)%360 = 180.
        int displayOrientation = (info.orientation - degrees + 360) % 360;

        camera.setDisplayOrientation(displayOrientation);

        // set focus mode
        Camera.Parameters params = camera.getParameters();
        // Samsung devices start from auto focus; all other makers prefer continuous-picture focus.
        String focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        if (!TextUtils.equals("samsung", Build.MANUFACTURER)) {
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        }

        // Fallback chain: the preferred mode, then auto, then whatever mode the camera already
        // has.
        if (!isSupported(focusMode, params.getSupportedFocusModes())) {
            if (isSupported(Camera.Parameters.FOCUS_MODE_AUTO,
                    params.getSupportedFocusModes())) {
                focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            } else {
                focusMode = params.getFocusMode();
            }
        }
        params.setFocusMode(focusMode);

        // set parameters
        camera.setParameters(params);

        if (!TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            // Sends a single autofocus 2 s later; autoFocus does not reschedule it, so it fires
            // once per configure.
            handler.sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 2000);
        }
    }


    private void showCameraError() {
        // The dialog cannot be cancelled, so OK, which finishes the host activity, is the only way
        // out.
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setMessage("相机不可用或没有授权")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishActivity();
                    }
                })
                .create();
        alertDialog.show();
    }

    private void showEngineError(Integer errorCode) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setMessage("Error " + errorCode)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishActivity();
                    }
                })
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    private void finishActivity() {
        activity.finish();
    }

}
