/*
 * Runs a camera screen that scans an ID card. It picks a back-facing camera, shows a live preview
 * and passes single preview frames to a ScanController, which does the recognition with the
 * IDCardScanSDK. The controller updates this screen in two ways: through the ScanCallback methods
 * (showScanning, showScanSuccess, showScanFailed, showTimeoutTips, requestPreviewFrame) and
 * through handler messages that switch the side prompt and the confirm button text. The camera is
 * opened in onResume and released in onPause. The SDK, the controller and the broadcast receiver
 * last from onCreate to onDestroy. In two-sided mode during the front stage, a broadcast carrying
 * an upload result relabels the button and tells the controller the upload succeeded.
 */
package com.elveza.recognize.TmpData;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.recognize.R;
import com.elveza.recognize.util.DialogHelper;
import com.elveza.recognize.activitys.BaseActivity;
import com.elveza.recognize.callback.ScanCallback;
import com.elveza.recognize.beans.CallBackData;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.consts.RecogConsts.RECOG_MODE;
import com.elveza.recognize.controller.ScanController;
import com.elveza.recognize.view.CameraPreview;
import com.intsig.idcardscan.sdk.IDCardScanSDK;
import com.intsig.idcardscan.sdk.ResultData;

/**
 * Serves as its own preview callback, click listener and ScanCallback, so the controller built in
 * onCreate reports back to this activity through those interfaces.
 */
public class IdCardRecognitionActivity extends BaseActivity implements Camera.PreviewCallback, View.OnClickListener, ScanCallback {
    /**
     * Read from the launching intent. REAR starts with the rear prompt, any other value (null
     * included) starts with the front prompt, and only BOTH enables the upload handling in the
     * receiver.
     */
    private RECOG_MODE recogMode;
    private FrameLayout scanLayout, scanBgLayout;
    private RelativeLayout resultLayout;
    private View firstLine;
    private View secondLine;
    private TextView failTips;
    private TextView headTip;
    private TextView bottomTip;
    private ImageView resultImage;
    private ImageView frontIcon;
    private ImageView rearIcon;
    private ImageButton exitButton;
    private Button rescanButton;
    private Button okButton;
    private Button takeButton;
    private Button selectButton;
    private LinearLayout maskLayout;
    private CameraPreview cameraPreview;
    private ScanController scanController;
    /**
     * Non-null only between a successful open in onResume and its release in onPause; autoFocus
     * and requestPreviewFrame check it for null for that reason.
     */
    private Camera camera;
    private int cameraCount;
    /**
     * Index of the last back-facing camera found in initScanSdk, or 0 if no camera faces back;
     * currentCameraId takes a copy of it on each open.
     */
    private int cameraId;
    private int currentCameraId;
    /**
     * Overwritten in readIntent by the app key extra and then passed to the SDK initialization.
     */
    private String extraData = "";
    private IDCardScanSDK scanSdk = null;
    /**
     * Shown in failTips when the controller reports a timeout.
     */
    private final String timeoutMessage = "扫描超时，试试手动拍照";
    private int tipColor;
    private int resultTextSize;
    /**
     * Replaced with the real display density in initParams.
     */
    private float density = 2;
    /**
     * Kept in fields so onPause can cancel both; they are set to null there and rebuilt on resume.
     */
    private ObjectAnimator scanLineAnimator;
    private ObjectAnimator tipFadeAnimator;

    /**
     * Built as a field while the activity is constructed on the main thread, so its messages,
     * including the ones the controller posts, run on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The what codes are shared with the scan controller. 513 and 514 switch the front and
            // rear prompts, and the receiver compares scanState against 513.
            switch (msg.what) {
                case RecogConsts.MSG_AUTO_FOCUS:
                    autoFocus();
                    // Posts itself again every 2000 ms, so once the first message arrives focusing
                    // keeps cycling until onDestroy removes the pending message.
                    handler.sendEmptyMessageDelayed(RecogConsts.MSG_AUTO_FOCUS, 2000);
                    break;
                case 513:
                    frontIcon.setVisibility(View.VISIBLE);
                    rearIcon.setVisibility(View.GONE);
                    headTip.setText(Html.fromHtml(getResources().getString(R.string.kaihu_scan_front_tip)));
                    break;
                case 514:
                    frontIcon.setVisibility(View.GONE);
                    rearIcon.setVisibility(View.VISIBLE);
                    headTip.setText(Html.fromHtml(getResources().getString(R.string.kaihu_scan_rear_tip)));
                    break;
                case 515:
                    // Reports to the controller's callback with code 3 and then closes the screen.
                    scanController.sendCallback(null, 3, null, null);
                    finish();
                    break;
                // Codes 769 to 771 only relabel the confirm button; the receiver sends 770 after a
                // failed upload and 771 after a successful one.
                case 769:
                    okButton.setText("正在上传中…");
                    break;
                case 770:
                    okButton.setText("上传并拍摄身份证背面");
                    break;
                case 771:
                    okButton.setText("下一步");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.fragment_scan);
        // readIntent runs first because initViews chooses the front or rear prompt from recogMode.
        readIntent();
        initViews();
        initParams();
        // The SDK object exists before the controller that receives it, but its initialization
        // finishes later on a background task.
        initScanSdk();
        scanController = new ScanController(this, scanSdk, recogMode, handler, this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CALLBACK_INPUT_MESSAGE_K");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a receiver registered at runtime must declare whether it is exported;
            // NOT_EXPORTED keeps other apps from delivering to it.
            this.registerReceiver(resultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(resultReceiver, intentFilter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new CameraPreview is added on each resume, which matches its removal in onPause.
        showPreview();
        try {
            // Camera.open throws when the camera is busy or permission is missing; the catch shows
            // a dialog whose button closes the activity.
            camera = Camera.open(cameraId);
            currentCameraId = cameraId;
            cameraPreview.setCamera(camera);
            setCameraDisplayOrientation();
            // Starts the frame loop by asking for the first preview frame.
            requestPreviewFrame();
        } catch (Exception e) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IdCardRecognitionActivity.this.finish();
                }
            };
            DialogHelper.showDialog(this, "提示", "相机不可用或没有授权。", "确定",
                    listener);
            e.printStackTrace();
        }
        // The animations run only while the live scan area is showing, not while a result panel is
        // on screen.
        if (scanLayout != null && scanLayout.getVisibility() == View.VISIBLE) {
            startScanLineAnimation();
            startTipFadeAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The animations are started again in onResume.
        if (scanLineAnimator != null) {
            scanLineAnimator.cancel();
            scanLineAnimator = null;
        }
        if (tipFadeAnimator != null) {
            tipFadeAnimator.cancel();
            tipFadeAnimator = null;
        }
        hidePreview();
        if (camera != null) {
            try {
                // The frame callback is cleared and the preview detached before release, so
                // nothing reaches the camera after it is freed.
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
        scanSdk.release();
        scanController.release();
        // Removes the self-repeating focus message so it can't fire after the activity is gone.
        handler.removeMessages(RecogConsts.MSG_AUTO_FOCUS);
        // Pairs with the registration in onCreate.
        this.unregisterReceiver(resultReceiver);
    }

    @Override
    public void onClick(View v) {
        // Each button forwards to the controller except exit, which finishes directly with
        // RESULT_CANCELED and no data.
        if (v.getId() == R.id.rescan) {
            scanController.rescan();
        } else if (v.getId() == R.id.ok) {
            scanController.confirm();
        }
        else if (v.getId() == R.id.ibtn_kaihu_scan_exit) {
            finishWithResult(Activity.RESULT_CANCELED, null);
        }
        else if (v.getId() == R.id.take) {
            scanController.takePhoto(activity);
        }
        else if (v.getId() == R.id.select) {
            scanController.selectPhoto(activity);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Each frame from the one-shot callback goes to the controller, which must call
        // requestPreviewFrame again to receive the next one.
        scanController.onPreviewFrame(data, camera);
    }

    @Override
    public void requestPreviewFrame() {
        try {
            if (null != camera) {
                // A one-shot callback delivers only the next frame and then clears itself.
                camera.setOneShotPreviewCallback(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets the result with the intent when one is given, otherwise with the code alone, and then
     * finishes.
     */
    public void finishWithResult(int code, Intent intent) {
        if (intent != null) {
            setResult(code, intent);
        }
        else {
            setResult(code);
        }
        finish();
    }

    @Override
    public void showResultImage(Bitmap bitmap) {
        // A recycled bitmap can't be drawn, so it is skipped and the previous image stays.
        if ((bitmap != null) && !bitmap.isRecycled()) {
            resultImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void showTimeoutTips() {
        // Shows the result panel with the take and select buttons so the user can fall back to a
        // manual photo; both divider lines are visible in this state.
        setViewsVisibility(View.GONE, scanLayout, scanBgLayout, okButton);
        setViewsVisibility(View.VISIBLE, resultLayout, resultImage, maskLayout, takeButton, selectButton, failTips,
                firstLine, secondLine);
        failTips.setText(timeoutMessage);
    }

    @Override
    public void setScanRegion(int[] previewArea, boolean lastTime) {
        if (cameraPreview != null) {
            cameraPreview.setRegion(previewArea, lastTime);
        }
    }

    @Override
    public void showScanSuccess(ResultData resultData) {
        // On success the rescan and confirm buttons replace take and select, and only the second
        // divider line remains.
        setViewsVisibility(View.GONE, scanLayout, scanBgLayout, takeButton, selectButton, failTips, firstLine);
        setViewsVisibility(View.VISIBLE, resultLayout, resultImage, maskLayout, rescanButton, okButton, secondLine);
        setRescanEnabled(true);
    }

    @Override
    public void showScanFailed() {
        // Unlike the timeout view, failure leaves the divider lines unchanged and takes its text
        // from the controller.
        setViewsVisibility(View.GONE, scanLayout, scanBgLayout, okButton);
        setViewsVisibility(View.VISIBLE, resultLayout, resultImage, maskLayout, takeButton, selectButton, failTips);
        failTips.setText(scanController.getFailMessage());
        setRescanEnabled(false);
    }

    @Override
    public void showScanning() {
        setViewsVisibility(View.VISIBLE, scanLayout, scanBgLayout);
        setViewsVisibility(View.GONE, resultLayout, resultImage, maskLayout, failTips);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        scanController.onActivityResult(requestCode, resultCode, data, this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        recogMode = (RECOG_MODE) intent.getSerializableExtra(RecogConsts.EXTRA_SCAN_MODE);
        extraData = intent.getStringExtra(RecogConsts.EXTRA_APP_KEY);
    }

    /**
     * Only the rescan text color changes, grayCC for true and white for false; the click listener
     * is left as it is.
     */
    private void setRescanEnabled(boolean state) {
        if (state) {
            rescanButton.setTextColor(getResources().getColor(R.color.grayCC));
        }
        else {
            rescanButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void initViews() {

        tipColor = getResources().getColor(R.color.recognise_id_card_tip);
        resultTextSize = getResources().getDimensionPixelSize(R.dimen.scan_result_text_size);
        scanLayout = ((FrameLayout) findViewById(R.id.scan_fl));
        scanBgLayout = (FrameLayout) findViewById(R.id.framelayout_scan_bg);
        resultLayout = (RelativeLayout) findViewById(R.id.result_rl);
        firstLine = findViewById(R.id.view_line_1);
        secondLine = findViewById(R.id.view_line_2);
        failTips = (TextView) findViewById(R.id.fail_tips);
        headTip = (TextView) findViewById(R.id.tv_head_scan_tip);
        bottomTip = (TextView) findViewById(R.id.tv_bottom_scan_tip);
        resultImage = (ImageView) findViewById(R.id.iv);
        frontIcon = (ImageView)findViewById(R.id.icon_front);
        rearIcon = (ImageView)findViewById(R.id.icon_rear);
        exitButton = (ImageButton)findViewById(R.id.ibtn_kaihu_scan_exit);
        rescanButton = (Button) findViewById(R.id.rescan);
        okButton = (Button) findViewById(R.id.ok);
        takeButton = (Button) findViewById(R.id.take);
        selectButton = (Button) findViewById(R.id.select);
        maskLayout = (LinearLayout) findViewById(R.id.mask);
        rescanButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        takeButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        // REAR shows the rear icon and prompt; FRONT, BOTH or a missing mode all start on the
        // front side.
        if (recogMode == RECOG_MODE.REAR) {
            frontIcon.setVisibility(View.GONE);
            rearIcon.setVisibility(View.VISIBLE);
            headTip.setText(Html.fromHtml(getResources().getString(R.string.kaihu_scan_rear_tip)));
        }else {
            frontIcon.setVisibility(View.VISIBLE);
            rearIcon.setVisibility(View.GONE);
            headTip.setText(Html.fromHtml(getResources().getString(R.string.kaihu_scan_front_tip)));
        }
    }

    private void initParams() {
        density = getResources().getDisplayMetrics().density;
        setupBase(baseConfig);
    }

    private void showPreview() {
        cameraPreview = new CameraPreview(activity, handler);
        // Any touch on the preview starts a focus pass; returning false leaves the event to other
        // handlers.
        cameraPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoFocus();
                return false;
            }
        });
        scanLayout.addView(cameraPreview);
        scanBgLayout.setVisibility(View.VISIBLE);
    }

    private void hidePreview() {
        scanLayout.removeView(cameraPreview);
        scanBgLayout.setVisibility(View.GONE);
    }

    private void initScanSdk() {
        cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // The loop does not stop at the first match, so with several back cameras the highest
        // index wins; with none, cameraId keeps its default of 0.
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
            }
        }

        scanSdk = new IDCardScanSDK();
        // Initialization runs off the main thread, and onPostExecute hands the code back on the
        // main thread, where the dialog can be shown.
        new AsyncTask<Void, Integer, Integer>() {

            @Override
            protected Integer doInBackground(final Void... params) {
                return initInBackground(params);
            }

            @Override
            protected void onPostExecute(Integer result) {
                onInitResult(result);
            }

            protected Integer initInBackground(final Void... params) {
                return scanSdk.initIDCardScan(activity, extraData);
            }

            protected void onInitResult(Integer result) {
                // a non-zero code means the SDK failed to initialize
                if (result.intValue() != 0) {
                    // Any non-zero code shows the error dialog and then closes the screen.
                    DialogHelper.showInitError(result.intValue());
                    activity.finish();
                }
            }
        }.execute();
    }

    private void setCameraDisplayOrientation() {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();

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
        int result;
        // Converts the sensor's mounting angle into a preview rotation for the current screen
        // rotation. For example, orientation 90 with ROTATION_0 gives (90-0+360)%360 = 90, and
        // with ROTATION_90 gives 0. The +360 keeps the result non-negative, so orientation 0 with
        // 270 degrees gives 90 rather than -270.
        result = (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(result);
    }

    private void autoFocus(){
        if(camera!=null) {
            try {
                Log.d("IdCardScanFragment", "autoFocus");
                // On success the focus is cancelled right away, and on failure nothing is done;
                // either way the next request comes from the 2000 ms message or a touch.
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if(success) {
                            try {
                                IdCardRecognitionActivity.this.camera.cancelAutoFocus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.e("IdCardScanFragment", "autoFocus  Exception e:" + e.toString());
            }
        }
    }

    private void startScanLineAnimation() {
        final ImageView imageView = (ImageView) findViewById(R.id.capture_scan_line);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "flag", 0.0F, 1.0f);
        scanLineAnimator = animator;

        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        imageView.setDrawingCacheEnabled(true);
        imageView.setWillNotCacheDrawing(true);
        // The visible motion comes from this listener, which scales the scan line image.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With the pivot at the left edge, scaleX running from 0 to 1 grows the line
                // rightward from nothing to full width over 2000 ms, then restarts at zero.
                float value = ((Float) animation.getAnimatedValue()).floatValue();
                imageView.setPivotX(0);
                imageView.setPivotY(0);
                imageView.setScaleY(1);
                imageView.setScaleX(value);
            }
        });
        animator.start();
    }

    private void startTipFadeAnimation() {
        final ImageView imageView = (ImageView) findViewById(R.id.capture_scan_line);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "flag", 0.0F, 1.0f, 0.0F);
        tipFadeAnimator = animator;
        animator.setDuration(3500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        imageView.setDrawingCacheEnabled(true);
        imageView.setWillNotCacheDrawing(true);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The bottom tip's alpha rises from 0 to 1 and falls back to 0 in each 3500 ms
                // cycle, so it is fully visible at 1750 ms.
                float value = (Float) animation.getAnimatedValue();
                bottomTip.setAlpha(value);
            }
        });
        animator.start();
    }

    private void setViewsVisibility(int visibility, View... views) {
        // Any value other than the three visibility constants becomes GONE, so passing 5 hides
        // every view given.
        switch (visibility) {
            case View.INVISIBLE:
            case View.VISIBLE:
            case View.GONE:
                break;
            default:
                visibility = View.GONE;
                break;
        }
        // Each view passed in must be non-null, since none is checked.
        for (View view : views)
            view.setVisibility(visibility);
    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent recIntent) {
            if (recIntent.getAction().equalsIgnoreCase("CALLBACK_INPUT_MESSAGE_K")) {
                if (recogMode == RECOG_MODE.BOTH) {
                    // Only the front stage of a two-sided scan reacts; results that arrive in
                    // other modes or states are ignored, as is a missing extra.
                    if (scanController.scanState == 513) {
                        CallBackData callbackData = (CallBackData) recIntent.getSerializableExtra("DATA_CALLBACK_K");
                        if (callbackData != null) {
                            // A failure puts back the upload label, and a success switches to the
                            // next-step label and lets the controller move on; any other result
                            // code changes nothing.
                            if (callbackData.result_code == RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_FAIL) {
                                handler.sendEmptyMessage(770);
                            } else if (callbackData.result_code == RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_OK) {
                                handler.sendEmptyMessage(771);
                                scanController.onUploadSuccess();
                            }
                        }
                    }
                }
            }
        }
    };
}
