/*
 * Runs the bank-card scan: it opens the back camera, shows it through a CameraPreviewView and
 * hands preview frames one at a time to a RecogController backed by a CCREngine. onCreateView
 * reads the intent's mode and app key, picks the camera and starts engine init in the background.
 * onResume builds the preview, opens the camera and arms a one-shot preview callback, and onPause
 * tears these down. Each frame arrives in onPreviewFrame, and the next one is only delivered after
 * requestOneShotFrame re-arms the callback. Focus is continuous where supported; otherwise a
 * delayed handler message triggers a single autoFocus.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.recognize.R;
import com.elveza.recognize.callback.FrameListener;
import com.elveza.recognize.controller.RecogController;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.view.CameraPreviewView;
import com.intsig.ccrengine.CCREngine;

import java.util.List;

/**
 * 银行卡 扫描界面 包装层
 */
public class BcRecogFragment extends Fragment implements Camera.PreviewCallback, FrameListener {

    private ViewGroup container;
    private Activity activity;
    private CameraPreviewView previewView = null;
    /**
     * This is the index of the camera opened in onResume, set by setupCamera and left at 0 when no
     * back-facing camera is found.
     */
    private int cameraId;
    private int cameraCount;
    private Camera camera = null;
    private String appKey = "";
    private CCREngine engine = null;
    private RecogConsts.RECOG_MODE mode;

    private RecogController controller = null;  // 对外操作控制器

    /**
     * Only message 100 is handled: configureCamera posts it 2 seconds after setting a
     * non-continuous focus mode, and onDestroy removes any pending copy.
     */
    private Handler handler = new Handler() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                triggerAutoFocus();
            }
        }
    };


    public BcRecogFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both steps run before inflation, and container is assigned here; it must be non-null for
        // setupPreview in onResume to add the preview view.
        readIntent();  // 先取应用内容intent
        setupCamera();  // 初始化相机
        this.container = (ViewGroup) inflater.inflate(R.layout.bc_scan_layout, null);
        return this.container;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupPreview();  // 初始化预览层
        try {  // 打开后置相机进行预览
            // If opening fails, a dialog that finishes the activity is shown and the rest is
            // skipped, so camera stays null and the focus and frame calls do nothing.
            camera = Camera.open(cameraId);
        } catch (Exception ex) {
            ex.printStackTrace();
            showCameraError();
            return;
        }
        previewView.setCamera(camera);  // 预览层加入相机
        configureCamera();
        // The first frame after resume reaches onPreviewFrame through this one-shot callback, and
        // later frames need requestOneShotFrame.
        camera.setOneShotPreviewCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        removePreview();  //移除预览层
        // The field is cleared before the callback is dropped and the camera released, so
        // requestOneShotFrame, the touch handler and triggerAutoFocus all see null and leave the
        // released camera alone.
        if (camera != null) {
            Camera oldCamera = camera;
            camera = null;
            oldCamera.setOneShotPreviewCallback(null);
            previewView.setCamera(null);
            oldCamera.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (engine != null) {
            engine.release();
        }
        if (controller != null) {
            controller.release();
        }
        // This drops any pending delayed-focus message, so triggerAutoFocus does not fire after
        // destruction.
        handler.removeMessages(100);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Width and height come from the current camera parameters because the raw byte array
        // carries no dimensions of its own.
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        if (controller != null) {
            controller.prepare();
        }
        controller.processFrame(data, previewSize.width, previewSize.height);
    }

    /**
     * 设置下一帧预览帧为回调对象
     */
    @Override
    public void requestOneShotFrame() {
        // The guard makes re-arming a no-op once onPause has cleared camera or onResume failed to
        // open it.
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This recomputes the display orientation and focus mode for the new screen rotation.
        configureCamera();
    }

    public boolean isValueSupported(String value, List<String> values) {
        // A null list counts as unsupported.
        return values != null && values.indexOf(value) >= 0;
    }

    private void readIntent() {
        Intent intent = getActivity().getIntent();
        // Both extras come from the hosting activity's intent under keys from RecogConsts, and
        // appKey is later passed to engine.init.
        mode = (RecogConsts.RECOG_MODE) intent.getSerializableExtra(RecogConsts.scanModeExtra);
        appKey = intent.getStringExtra(RecogConsts.appKeyExtra);
    }

    // 为相机Id和数量赋值 还有初始化的东西
    private void setupCamera() {
        activity = getActivity();
        cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // The loop does not break, so when there are several back cameras the last one found wins.
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
            }
        }
        initEngine();  // 初始化引擎和 controller
    }


    // 异步初始化识别引擎，失败时提示错误码
    private void initEngine() {
        // engine.init runs on a background thread, and a non-zero result shows an error dialog
        // whose button finishes the activity.
        engine = new CCREngine();
        new AsyncTask<Void, Void, Integer>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            protected Integer doInBackground(Void... params) {
                return engine.init(activity, appKey);
            }

            @Override
            protected void onPostExecute(Integer rstCode) {
                showResult(rstCode);
            }

            protected void showResult(Integer code) {
                if (code != 0) {
                    showInitError(code);
                }
            }
        }.execute();  // 初始化引擎
        // The controller is created straight away and does not wait for init to finish.
        controller = new RecogController(this, engine, getActivity());
    }

    private void setupPreview() {
        // A fresh preview view is built on each resume, and removePreview drops it on pause along
        // with everything else in the container.
        previewView = new CameraPreviewView(activity);
        previewView.setOnTouchListener(new View.OnTouchListener() {  // 给预览层添加onTouching点击事件
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (camera != null) {
                    camera.autoFocus(null);   // 执行autoFocus对焦事件
                }
                // Returning false leaves the touch unconsumed after focus is requested.
                return false;
            }
        });
        if (container != null) {
            container.addView(previewView);
        }
    }

    private void removePreview() {
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * 手动触发一次聚焦
     */
    private void triggerAutoFocus() {
        if (camera == null) {
            return;
        }
        try {
            camera.autoFocus(null);
        } catch (Exception ex) {
            ex.printStackTrace();
            // If autoFocus throws, any focus still in progress is cancelled.
            camera.cancelAutoFocus();
        }
    }

    private void configureCamera() {
        if (camera != null) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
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
            // This combines the sensor's mounting angle with the screen rotation: a sensor at 90
            // with the display at 90 gives (90 - 90 + 360) % 360 = 0, and with the display at 270
            // it gives 180.
            int result = (cameraInfo.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(result);

            Camera.Parameters params = camera.getParameters();
            // Samsung devices start from auto focus and others from continuous-picture; an
            // unsupported choice falls back to auto, then to the camera's current mode.
            String focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            if (!TextUtils.equals("samsung", Build.MANUFACTURER)) {
                focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            }

            if (!isValueSupported(focusMode, params.getSupportedFocusModes())) {
                if (isValueSupported(Camera.Parameters.FOCUS_MODE_AUTO, params.getSupportedFocusModes())) {
                    focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
                } else {
                    focusMode = params.getFocusMode();
                }
            }
            params.setFocusMode(focusMode);
            camera.setParameters(params);

            // Without continuous focus, one autoFocus runs 2 seconds later through the handler,
            // and triggerAutoFocus does not repost, so each configureCamera call yields at most
            // one.
            if (!TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                handler.sendEmptyMessageDelayed(100, 2000);
            }
        }
    }

    private void showCameraError() {
        // Back cannot dismiss this dialog, so its only button, which finishes the activity, is the
        // way out.
        new AlertDialog.Builder(activity)
                .setMessage("相机不可用或没有授权")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishActivity();
                    }
                }).create().show();
    }

    private void showInitError(Integer code) {
        // The message shows the raw init result code, and because the dialog is not cancelable, OK
        // is the only way to close it.
        new AlertDialog.Builder(activity)
                .setMessage("Error " + code)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishActivity();
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    private void finishActivity() {
        activity.finish();
    }

}
