/*
 * Runs a camera screen that reads a Chinese ID card, front or back side, through the
 * IDCardScanSDK. The fragment owns the camera and the views, while a ScanController makes the
 * decisions. Preview frames, button clicks and activity results go to the controller, and it calls
 * back through ScanView methods to request another frame, set focus areas, switch the layout or
 * finish the activity. onActivityCreated must run before any resume: it finds the back camera,
 * creates the SDK, reads the side to scan and builds the controller. Each onResume opens the
 * camera and adds a new preview view, and onPause removes the view and releases the camera.
 */
package com.elveza.android.berlin.kaihu.idscan;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.base.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtils;
import com.elveza.android.util.ViewUtil;
import com.intsig.idcardscan.sdk.IDCardScanSDK;
import com.intsig.idcardscan.sdk.ResultData;

import java.util.List;

import skin.lib.SkinManager;

/**
 * Implements Camera.PreviewCallback so that single preview frames arrive in onPreviewFrame. It
 * implements ScanView so that the ScanController can drive the screen state.
 */
public class IdCardScanFragment extends BaseFragment implements Camera.PreviewCallback, View.OnClickListener, ScanView {

    private FrameLayout scanContainer;
    private FrameLayout scanBackground;
    private RelativeLayout resultLayout;
    private TextView nameText;
    private TextView sexText;
    private TextView nationText;
    private TextView addressText;
    private TextView idNumberText;
    private TextView failTipsText;
    private ImageView imageView;
    private Button rescanButton;
    private Button modifyButton;
    private Button okButton;
    private Button takeButton;
    private Button selectButton;
    private LinearLayout maskLayout;

    private CameraPreview cameraPreview;

    private int tipColor;
    private View rootView;

    private int backCameraId;
    /**
     * Holds the camera only between a successful onResume and the next onPause, and is null at
     * other times. autoFocus and requestPreviewFrame check for null before using it.
     */
    Camera camera;
    private int openedCameraId;

    /**
     * This text goes into failTipsText when showScanningState runs.
     */
    private final String timeoutMessage = "扫描时间太长，试试手动上传";
    /**
     * Created in initCamera and handed to ScanController, so it must exist before the controller
     * is built. It is released in onDestroy.
     */
    IDCardScanSDK scanSdk = null;

    private int resultTextSize;
    private int cameraCount;
    private boolean isFront;

    /**
     * Stays at 2 until onActivityCreated replaces it with the display's real density.
     */
    private float density = 2;
    private ScanController scanController;


    boolean scanning;

    // Re-triggers auto focus every 2 seconds while message 100 is pending
    Handler autoFocusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                autoFocus();
                autoFocusHandler.sendEmptyMessageDelayed(100, 2000);
            }
        };
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scan, null);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Work happens in this order: initCamera first, so scanSdk exists, then readIsFront, so
        // the overlay and the controller get the right side, and only then the ScanController.
        density = getResources().getDisplayMetrics().density;
        // Keeps the screen awake while this activity's window is showing, so the display does not
        // sleep during a long scan.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initCamera();
        readIsFront();
        // Draws the card outline over the preview as the foreground of scanBackground, using the
        // front or back drawable to match the side being scanned.
        if (isFront) {
            scanBackground.setForeground(SkinManager.getResources().getDrawable(R.drawable.ocr_idcard_front));
        } else {
            scanBackground.setForeground(SkinManager.getResources().getDrawable(R.drawable.ocr_idcard_back));
        }
        scanController = new ScanController(this, scanSdk, isFront);
    }

    @Override
    public void onResume() {
        super.onResume();
        scanning = false;
        // A new CameraPreview is created on every resume because onPause removes the old one from
        // the container.
        addPreviewView();
        try {
            int cameraId = backCameraId;
            // Any failure here is printed and reported to the user. camera then stays null, and
            // requestPreviewFrame and autoFocus quietly do nothing until the next resume.
            camera = Camera.open(cameraId);
            openedCameraId = cameraId;
            cameraPreview.setCamera(camera);
            // Orientation is set before the first frame is requested, so the preview is drawn the
            // right way up from the start.
            setCameraOrientation();
            requestPreviewFrame();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("相机打开失败，请检查相机权限或稍后重试");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The view is removed first. Then the one-shot callback is cleared and the preview's
        // camera is detached before release, so nothing uses the camera after it is freed.
        removePreviewView();

        if (camera != null) {
            try {
                camera.setOneShotPreviewCallback(null);
                cameraPreview.setCamera(null);
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The SDK and the controller are released here. Pending autofocus message 100 is dropped
        // so the handler stops re-posting itself after destruction.
        scanSdk.release();
        scanController.release();
        autoFocusHandler.removeMessages(100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Photo-taking and photo-picking results go straight to the controller, which handles them
        // with the activity as context.
        scanController.onActivityResult(requestCode, resultCode, data, getActivity());
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view's id against the five buttons wired in initViews and forwards
        // each to its matching controller action.
        if (v.getId() == R.id.rescan) {
            scanController.rescan();
        } else if (v.getId() == R.id.ok) {
            scanController.confirm();
        } else if (v.getId() == R.id.modify) {
            scanController.modify();
        } else if (v.getId() == R.id.take) {
            scanController.takePhoto(getActivity());
        } else if (v.getId() == R.id.select) {
            scanController.selectPhoto(getActivity());
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Each frame goes to the controller as it arrives. No frame is handled here.
        scanController.onPreviewFrame(data, camera);
    }

    @Override
    public void requestPreviewFrame() {
        try {
            if (camera != null) {
                camera.setOneShotPreviewCallback(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishWithResult(int resultCode, Intent data) {
        // When data is null, only the result code is set, with no result intent.
        if (data != null) {
            getActivity().setResult(resultCode, data);
        } else {
            getActivity().setResult(resultCode);
        }
        getActivity().finish();
    }

    public void showToast(String s) {
        Toast toast = Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void showPreviewImage(Bitmap previewImage) {
        // A null or recycled bitmap is ignored, so the previous image stays on screen.
        if (previewImage != null && !previewImage.isRecycled()) {
            imageView.setImageBitmap(previewImage);
        }
    }

    @Override
    public void showScanningState() {
        // 设置失败提示
        ViewUtil.setVisibilityAll(View.GONE, scanContainer, scanBackground, modifyButton, okButton);
        // INVISIBLE rather than GONE keeps the five result rows in the layout, so the tip text
        // shows without the result area resizing.
        ViewUtil.setVisibilityAll(View.INVISIBLE, nameText, sexText, nationText, addressText, idNumberText);
        ViewUtil.setVisibilityAll(View.VISIBLE, resultLayout, imageView, maskLayout, takeButton, selectButton, failTipsText);
        failTipsText.setText(timeoutMessage);
    }

    @Override
    public void setFocusAreas(int[] area, boolean success) {
        if (cameraPreview != null) {
            cameraPreview.setFocusAreas(area, success);
        }
    }

    @Override
    public void showResult(ResultData data) {
        ViewUtil.setVisibilityAll(View.GONE, scanContainer, scanBackground, takeButton, selectButton, failTipsText);
        ViewUtil.setVisibilityAll(View.VISIBLE, resultLayout, imageView, maskLayout, rescanButton, modifyButton, okButton);
        // A front-side result fills all five rows. A back-side result reuses sexText for the
        // issuing authority and nationText for the validity period, and hides the other three rows
        // while keeping their space.
        if (data.isFront()) {
            nameText.setText("姓名：" + data.getName());
            sexText.setText("性别：" + data.getSex());
            nationText.setText("民族：" + data.getNational());
            addressText.setText("住址：" + data.getAddress());
            idNumberText.setText("身份证号:" + data.getId());
            ViewUtil.setVisibilityAll(View.VISIBLE, nameText, sexText, nationText, addressText, idNumberText);
        } else {
            ViewUtil.setVisibilityAll(View.VISIBLE, sexText, nationText);
            ViewUtil.setVisibilityAll(View.INVISIBLE, nameText, addressText, idNumberText);
            sexText.setText("签发机关：" + data.getIssueauthority());
            nationText.setText("有效期限：" + data.getValidity());
        }
    }

    @Override
    public void showPromptState() {
        // 设置失败提示
        ViewUtil.setVisibilityAll(View.GONE, scanContainer, scanBackground, modifyButton, okButton);
        ViewUtil.setVisibilityAll(View.INVISIBLE, nameText, sexText, nationText, addressText, idNumberText);
        ViewUtil.setVisibilityAll(View.VISIBLE, resultLayout, imageView, maskLayout, takeButton, selectButton, failTipsText);
        failTipsText.setText("请扫描身份证" + (isFront ? "正面" : "反面"));
    }

    @Override
    public void showRetakeState() {
        // Shows the live preview and its overlay again and hides the result panel. It leaves the
        // buttons as they are.
        ViewUtil.setVisibilityAll(View.VISIBLE, scanContainer, scanBackground);
        ViewUtil.setVisibilityAll(View.GONE, resultLayout, imageView, maskLayout, failTipsText);
    }

    private void initViews() {
        tipColor = getResources().getColor(R.color.recognise_id_card_tip);
        resultTextSize = getResources().getDimensionPixelSize(R.dimen.scan_result_text_size);
        // Looks up every view from rootView, so it needs onCreateView to have inflated the layout
        // first.
        scanContainer = (FrameLayout) rootView.findViewById(R.id.scan_fl);
        scanBackground = (FrameLayout) rootView.findViewById(R.id.framelayout_scan_bg);
        resultLayout = (RelativeLayout) rootView.findViewById(R.id.result_rl);
        nameText = (TextView) rootView.findViewById(R.id.text1);
        sexText = (TextView) rootView.findViewById(R.id.text2);
        nationText = (TextView) rootView.findViewById(R.id.text3);
        addressText = (TextView) rootView.findViewById(R.id.text4);
        idNumberText = (TextView) rootView.findViewById(R.id.text5);
        failTipsText = (TextView) rootView.findViewById(R.id.fail_tips);
        imageView = (ImageView) rootView.findViewById(R.id.iv);

        rescanButton = (Button) rootView.findViewById(R.id.rescan);
        okButton = (Button) rootView.findViewById(R.id.ok);
        modifyButton = (Button) rootView.findViewById(R.id.modify);
        takeButton = (Button) rootView.findViewById(R.id.take);
        selectButton = (Button) rootView.findViewById(R.id.select);
        maskLayout = (LinearLayout) rootView.findViewById(R.id.mask);

        // Only these five buttons route clicks to onClick.
        rescanButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        takeButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
    }

    private void addPreviewView() {
        cameraPreview = new CameraPreview(this, getActivity());
        cameraPreview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the preview starts a focus run. Returning false leaves the touch
                // unconsumed, so the preview still gets it.
                autoFocus();
                return false;
            }
        });
        scanContainer.addView(cameraPreview);
        scanBackground.setVisibility(View.VISIBLE);
    }

    private void removePreviewView() {
        scanContainer.removeView(cameraPreview);
        scanBackground.setVisibility(View.GONE);
    }

    private void initCamera() {
        cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        // Takes the last camera that faces back, so with several back cameras the highest id wins.
        // If there is none, backCameraId keeps its default of 0.
        for (int cameraId = 0; cameraId < cameraCount; cameraId++) {
            Camera.getCameraInfo(cameraId, camInfo);
            if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = cameraId;
            }
        }

        scanSdk = new IDCardScanSDK();
        // The SDK is initialised off the main thread. The result is handled on the main thread in
        // onPostExecute.
        new AsyncTask<Void, Void, Integer>() {

            protected Integer doInBackground(Void... arg0) {
                return initScanSdk(arg0);
            }

            protected void onPostExecute(Integer result) {
                onInitResult(result);
            }

            private String toErrorMessage(Integer result) {
                String errmsg = "扫描引擎初始化失败";
                // Maps two SDK result codes to a network hint and a server-error hint. Any other
                // non-zero code gets the generic init-failure text.
                if (result == 204) {
                    errmsg = "请检查网络";
                } else if (result == 203) {
                    errmsg = "服务器错误";
                }
                return errmsg;
            }

            protected Integer initScanSdk(Void... arg0) {
                return scanSdk.initIDCardScan(getActivity(), AppKeyUtil.getAppKey(AppContext.getContext()));
            }

            protected void onInitResult(Integer result) {
                // A result of 0 means success, and nothing more is done. On failure the fragment
                // may already be detached by the time the task finishes, hence the null check
                // before the toast and finish().
                if (result != 0) {
                    if (getActivity() == null) {
                        return;
                    }
                    showToast(toErrorMessage(result));
                    getActivity().finish();
                }
            }
        }.execute();
    }

    private void readIsFront() {
        Intent intent = getActivity().getIntent();
        // When the extra is missing, the front side is scanned.
        isFront = intent.getBooleanExtra("isFront", true);
    }

    private void setCameraOrientation() {
        int result;

        int cameraId = backCameraId;

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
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

        // Combines the sensor mounting angle with the screen rotation for a back camera. Example:
        // orientation 90 with ROTATION_0 gives (90-0+360)%360 = 90, and with ROTATION_90 gives 0.
        // Adding 360 keeps the value non-negative, so orientation 0 with 270 degrees gives 90.
        result = (info.orientation - degrees + 360) % 360;

        camera.setDisplayOrientation(result);
    }

    private String chooseFocusMode(Camera.Parameters parameters) {
        String firstChoice = "auto";
        String secondChoice = "auto";
        // The first choice is continuous-picture on every maker except samsung, where it is auto.
        if (!TextUtils.equals("samsung", android.os.Build.MANUFACTURER)) {
            firstChoice = "continuous-picture";
        }

        String ret = firstChoice;
        // If the first choice is unsupported, falls back to auto. If auto is also unsupported,
        // keeps the camera's current mode.
        if (!isFocusModeSupported(firstChoice, parameters.getSupportedFocusModes())) {
            if (isFocusModeSupported(secondChoice, parameters.getSupportedFocusModes())) {
                ret = secondChoice;
            } else {
                ret = parameters.getFocusMode();
            }
        }
        return ret;
    }

    public boolean isFocusModeSupported(String mode, List<String> supportedModes) {
        // A null list of supported modes counts as nothing supported.
        if (supportedModes == null) {
            return false;
        }
        return supportedModes.indexOf(mode) >= 0;
    }

    final void autoFocus() {
        if (camera != null) {
            try {
                LogUtils.Logger2.d("IdCardScanFragment", "autoFocus");
                // Starts a single focus run. Exceptions from the camera, such as calling it while
                // the preview is not running, are printed and logged rather than thrown.
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        // On success the run is cancelled through the fragment's current camera
                        // field, not the callback's camera argument. Exceptions from that call are
                        // only printed.
                        if (success) {
                            try {
                                IdCardScanFragment.this.camera.cancelAutoFocus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.Logger2.e("IdCardScanFragment", "autoFocus  Exception e:" + e.toString());
            }
        }
    }
}
