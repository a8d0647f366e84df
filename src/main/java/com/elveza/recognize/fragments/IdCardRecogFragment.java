/*
 * Drives a camera scan of an identity card. It reads the scan mode and key from the host
 * activity's intent, inflates the scan screen, opens a camera on each resume and releases it on
 * each pause. Preview frames are requested one at a time and handed to ScanController, and the
 * ScanCallback methods here switch the screen between the scanning, success, failure and timeout
 * layouts. The shared handler is given to the controller and to the preview view; it sets button
 * and tip text and keeps a two-second autofocus loop running. A broadcast receiver, registered
 * while the view is created and unregistered in onDestroy, handles upload results in BOTH mode.
 */
package com.elveza.recognize.fragments;

import static android.app.Activity.RESULT_CANCELED;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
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
import com.elveza.recognize.callback.ScanCallback;
import com.elveza.recognize.beans.CallBackData;
import com.elveza.recognize.controller.ScanController;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.view.CameraPreview;
import com.intsig.idcardscan.sdk.IDCardScanSDK;
import com.intsig.idcardscan.sdk.ResultData;

/**
 * Serves three roles: the camera's one-shot preview callback, the click listener for the six
 * buttons wired in createContentView, and the ScanCallback the controller reports to.
 */
public class IdCardRecogFragment extends Fragment implements Camera.PreviewCallback, View.OnClickListener, ScanCallback {
	// 默认密钥
	private String appKey = "";
	// 摄像头数量
	private int cameraCount;
	/**
	 * Camera to open on the next resume. initCameraAndSdk sets it to the last back-facing camera
	 * it finds, and the switch button moves it on; it stays 0 if no back camera exists.
	 */
	private int cameraId;
	private int tipColor;
	// 扫描相关UI
	private FrameLayout scanContainer;
	private FrameLayout scanBgLayout;
	private RelativeLayout resultLayout;
	private LinearLayout maskLayout;
	private Button rescanButton;
	private Button okButton;
	private Button takeButton;
	private Button selectButton;
	// 扫描结果
	private TextView failTips;
	private ImageView resultImage;
	private int resultTextSize;
	// 顶部提示
	private TextView headTip;
	private ImageView frontIcon;
	private ImageView rearIcon;
	private TextView bottomTip;
	private IDCardScanSDK scanSdk = null;
	// 控制器
	private ScanController controller;
	private Activity activity;
	private View contentView;
	private CameraPreview cameraPreview;
	// 相机
	private Camera camera;
	/**
	 * Camera opened by the last successful resume; the switch button counts from this value, not
	 * from cameraId.
	 */
	private int activeCameraId;
	/**
	 * Null when the intent carries no mode extra, which createContentView treats like front mode.
	 */
	private RecogConsts.RECOG_MODE recogMode;
	private float density = 2f;
	private ImageButton exitButton;
	private ImageButton switchCameraButton;
	private View lineView1;
	private View lineView2;
	/**
	 * Kept so that onPause can cancel the running animations; each resume that starts them
	 * replaces these references.
	 */
	private ObjectAnimator scanLineAnimator;
	private ObjectAnimator tipFadeAnimator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run first, because createContentView reads recogMode and setupScanner needs
		// activity and appKey.
		readIntentExtras();
		// 解析XML
		contentView = createContentView(inflater);
		setupScanner();
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 打开相机
		addPreviewView();
		// 绑定CameraId
		try {
			// If opening fails, the remaining steps are skipped and an error dialog offers to
			// close the activity; the preview view added above stays in place.
			camera = Camera.open(cameraId);
			activeCameraId = cameraId;
			cameraPreview.setCamera(camera);
			updateCameraOrientation();
			// Arms only the first frame; any later frame arrives only through another
			// requestPreviewFrame call.
			requestPreviewFrame();
			controller.resume();
		} catch (Exception e) {
			showCameraErrorDialog();
			e.printStackTrace();
		}
		// 动态效果开始
		if (scanContainer != null && scanContainer.getVisibility() == View.VISIBLE) {
			startScanLineAnimation(contentView);
			startTipFadeAnimation(contentView);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		removePreviewView();
		controller.pause();
		if (scanLineAnimator != null) {
			scanLineAnimator.cancel();
		}
		if (tipFadeAnimator != null) {
			tipFadeAnimator.cancel();
		}
		// 释放camera
		if (camera != null) {
			try {
				camera.setOneShotPreviewCallback(null);
				cameraPreview.setCamera(null);
				camera.release();
				// With camera null, requestPreviewFrame and triggerAutoFocus do nothing until the
				// next resume opens a camera.
				camera = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the SDK and controller, drops any pending autofocus message so the loop stops,
		// and unregisters the receiver registered in setupScanner.
		scanSdk.release();
		controller.release();
		handler.removeMessages(RecogConsts.MSG_AUTO_FOCUS);
		activity.unregisterReceiver(callbackReceiver);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the display orientation after a rotation; the value is applied only if a
		// camera is open.
		updateCameraOrientation();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.rescan) {
			controller.rescan();
		} else if (vid == R.id.ok) {
			controller.confirm();
		} else if (vid == R.id.ibtn_kaihu_scan_exit) {
			finishWithResult(RESULT_CANCELED, null);
		} else if (vid == R.id.take) {
			controller.takePhoto(activity);
		} else if (vid == R.id.select) {
			controller.selectPhoto(activity);
		} else if (vid == R.id.ibtn_kaihu_scan_switch_camera) {
			// 切换摄像头: the open camera is released and the next one opened, as a pause and a
			// resume do.
			if (cameraCount > 1) {
				// With two cameras, active camera 0 gives 1, and 1 gives (1 + 1) % 2 = 0, so the
				// button alternates between them.
				cameraId = (activeCameraId + 1) % cameraCount;
				onPause();
				onResume();
			}
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		controller.onPreviewFrame(data, camera);
	}

	// 请求扫描一帧
	@Override
	public void requestPreviewFrame() {
		try {
			if (camera != null) {
				// A one-shot callback delivers only the next frame, so the scan rate depends on
				// how often this method is called.
				camera.setOneShotPreviewCallback(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 退出Activity
	public void finishWithResult(int resultCode, Intent intent) {
		Activity current = getActivity();
		if (current != null) {
			current.finish();
		}
	}

	@Override
	public void showResultImage(Bitmap bitmap) {
		// Recycled bitmaps are skipped because an ImageView cannot draw them.
		if (bitmap != null && !bitmap.isRecycled()) {
			resultImage.setImageBitmap(bitmap);
		}
	}

	@Override
	public void showTimeoutTips() {
		// Timeout uses the same layout as showScanFailed; only the tip text differs, and the
		// rescan text colour is not touched here.
		setViewsVisibility(View.GONE, scanContainer, scanBgLayout, okButton);
		setViewsVisibility(View.VISIBLE, resultLayout, resultImage, maskLayout, takeButton, selectButton, failTips, lineView1, lineView2);
		failTips.setText("扫描超时，试试手动拍照");
	}

	@Override
	public void setScanRegion(int[] region, boolean isVerified) {
		if (cameraPreview != null) {
			cameraPreview.setRegion(region, isVerified);
		}
	}

	@Override
	public void showScanSuccess(ResultData resultData) {
		// On success the photo and manual-capture controls are hidden and the rescan button is
		// greyed.
		setViewsVisibility(View.GONE, scanContainer, scanBgLayout, takeButton, selectButton, failTips, lineView1);
		setViewsVisibility(View.VISIBLE, resultLayout, resultImage, maskLayout, rescanButton, okButton, lineView2);
		setRescanTextGray(true);
	}

	@Override
	public void showScanFailed() {
		setViewsVisibility(View.GONE, scanContainer, scanBgLayout, okButton);
		setViewsVisibility(View.VISIBLE, resultLayout, resultImage, maskLayout, takeButton, selectButton, failTips, lineView1, lineView2);
		failTips.setText(controller.getFailMessage());
		setRescanTextGray(false);
	}

	@Override
	public void showScanning() {
		// Only the scanning views and the result views are toggled; the buttons keep whatever
		// visibility the last result screen gave them.
		setViewsVisibility(View.VISIBLE, scanContainer, scanBgLayout);
		setViewsVisibility(View.GONE, resultLayout, resultImage, maskLayout, failTips);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled photo or gallery result is dropped; any other result code goes to the
		// controller along with the activity.
		if (resultCode != RESULT_CANCELED) {
			controller.onActivityResult(requestCode, resultCode, data, activity);
		}
	}

	/**
	 * A Handler built without a Looper runs its messages on the looper of the thread that creates
	 * the fragment.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 回调后退出
			case 515:
				controller.sendCallback(null, 3, null, null);
				finishWithResult(RESULT_CANCELED, null);
				break;
			// 上传中
			case 769:
				okButton.setText("正在上传中…");
				break;
			// Each of these three message codes only changes the OK button's label.
			case 771:
				okButton.setText("下一步");
				break;
			case 770:
				okButton.setText("上传并拍摄身份证背面");
				break;
			// 正面扫描提示
			case 513:
				frontIcon.setVisibility(View.VISIBLE);
				rearIcon.setVisibility(View.GONE);
				headTip.setText(Html.fromHtml(getResources().getString(R.string.kaihu_scan_front_tip)));
				break;
			// 背面扫描提示
			case 514:
				frontIcon.setVisibility(View.GONE);
				rearIcon.setVisibility(View.VISIBLE);
				headTip.setText(Html.fromHtml(getResources().getString(R.string.kaihu_scan_rear_tip)));
				break;
			// 定时自动对焦
			case RecogConsts.MSG_AUTO_FOCUS:
				triggerAutoFocus();
				handler.sendEmptyMessageDelayed(RecogConsts.MSG_AUTO_FOCUS, 2000);
				break;
			default:
				break;
			}
		}
	};
	private BroadcastReceiver callbackReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on this action, compared without regard to case, in BOTH mode, and while
			// the controller's scanState equals 513. That is the same value whose handler case
			// shows the front tip.
			if (intent.getAction().equalsIgnoreCase("CALLBACK_INPUT_MESSAGE_K") && recogMode == RecogConsts.RECOG_MODE.BOTH) {
				if (controller.scanState == 513) {
					CallBackData callbackData = (CallBackData) intent.getSerializableExtra("DATA_CALLBACK_K");
					if (callbackData != null) {
						// A failed upload relabels the OK button through message 770. A successful
						// one posts 771 and tells the controller; other result codes and missing
						// data are ignored.
						if (callbackData.result_code == RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_FAIL) {
							handler.sendEmptyMessage(770);
						} else if (callbackData.result_code == RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_OK) {
							handler.sendEmptyMessage(771);
							controller.onUploadSuccess();
						}
					}
				}
			}
		}
	};

	/**
	 * 读intent参数
	 */
	private void readIntentExtras() {
		// The activity is kept for the fragment's lifetime and used by the camera, dialog,
		// receiver and controller code.
		activity = getActivity();
		Intent intent = activity.getIntent();
		recogMode = (RecogConsts.RECOG_MODE) intent.getSerializableExtra(RecogConsts.EXTRA_SCAN_MODE);
		appKey = intent.getStringExtra(RecogConsts.EXTRA_APP_KEY);
	}

	/**
	 * 创建XML
	 */
	private View createContentView(LayoutInflater inflater) {
		// Inflated without a parent, so the root's layout_ attributes from the XML are not
		// applied.
		View contentView = inflater.inflate(R.layout.fragment_scan, null);
		Resources res = getResources();
		tipColor = res.getColor(R.color.recognise_id_card_tip);
		resultTextSize = res.getDimensionPixelSize(R.dimen.scan_result_text_size);
		// 扫描相关UI
		scanContainer = (FrameLayout) contentView.findViewById(R.id.scan_fl);
		scanBgLayout = (FrameLayout) contentView.findViewById(R.id.framelayout_scan_bg);
		resultLayout = (RelativeLayout) contentView.findViewById(R.id.result_rl);
		lineView1 = contentView.findViewById(R.id.view_line_1);
		lineView2 = contentView.findViewById(R.id.view_line_2);
		failTips = (TextView) contentView.findViewById(R.id.fail_tips);
		headTip = (TextView) contentView.findViewById(R.id.tv_head_scan_tip);
		bottomTip = (TextView) contentView.findViewById(R.id.tv_bottom_scan_tip);
		resultImage = (ImageView) contentView.findViewById(R.id.iv);
		frontIcon = (ImageView) contentView.findViewById(R.id.icon_front);
		rearIcon = (ImageView) contentView.findViewById(R.id.icon_rear);
		exitButton = (ImageButton) contentView.findViewById(R.id.ibtn_kaihu_scan_exit);
		rescanButton = (Button) contentView.findViewById(R.id.rescan);
		okButton = (Button) contentView.findViewById(R.id.ok);
		takeButton = (Button) contentView.findViewById(R.id.take);
		selectButton = (Button) contentView.findViewById(R.id.select);
		maskLayout = (LinearLayout) contentView.findViewById(R.id.mask);
		switchCameraButton = (ImageButton) contentView.findViewById(R.id.ibtn_kaihu_scan_switch_camera);

		// 监听
		rescanButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		takeButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		switchCameraButton.setOnClickListener(this);

		// Only REAR mode starts on the rear tip; every other mode, null included, starts on the
		// front tip.
		if (recogMode == RecogConsts.RECOG_MODE.REAR) {
			frontIcon.setVisibility(View.GONE);
			rearIcon.setVisibility(View.VISIBLE);
			headTip.setText(Html.fromHtml(getResources().getString(R.string.kaihu_scan_rear_tip)));
		} else {
			frontIcon.setVisibility(View.VISIBLE);
			rearIcon.setVisibility(View.GONE);
			headTip.setText(Html.fromHtml(getResources().getString(R.string.kaihu_scan_front_tip)));
		}
		return contentView;
	}

	/**
	 * 启动scan
	 */
	private void setupScanner() {
		density = getResources().getDisplayMetrics().density;
		initCameraAndSdk();
		// The controller is built after initCameraAndSdk, so it gets the SDK instance, though the
		// SDK's initialisation may still be running in the background.
		controller = new ScanController(this, scanSdk, recogMode, handler, activity);
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CALLBACK_INPUT_MESSAGE_K");
		// From Android 13 the receiver is registered as not exported. Older versions use the
		// overload without that flag, which does not exist before Android 13.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(callbackReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(callbackReceiver, intentFilter);
		}
	}

	/**
	 * 初始化cameraId,scanSdk
	 */
	private void initCameraAndSdk() {
		cameraCount = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// The loop keeps the last back-facing index; for cameras front, back, back it ends with
		// cameraId 2.
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
				cameraId = i;
		}

		scanSdk = new IDCardScanSDK();
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// SDK initialisation runs off the main thread, and its integer result comes back
				// to onPostExecute on the main thread.
				return scanSdk.initIDCardScan(activity, appKey);
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Any non-zero result shows an init error carrying that code and closes the
				// activity.
				if (result.intValue() != 0) {
					DialogHelper.showInitError(result.intValue());
					finishWithResult(RESULT_CANCELED, null);
				}
			}
		}.execute();
	}

	/**
	 * 设置重新扫描文字颜色
	 */
	private void setRescanTextGray(boolean gray) {
		if (gray) {
			rescanButton.setTextColor(getResources().getColor(R.color.grayCC));
		} else {
			rescanButton.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * 增加预览面板layout
	 */
	private void addPreviewView() {
		// The touch listener starts a focus and returns false, so the touch is not consumed and
		// the preview still receives it.
		cameraPreview = new CameraPreview(activity, handler);
		cameraPreview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				triggerAutoFocus();
				return false;
			}
		});
		scanContainer.addView(cameraPreview);
		scanBgLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 移除预览面板layout
	 */
	private void removePreviewView() {
		scanContainer.removeView(cameraPreview);
		scanBgLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置摄像头方向
	 */
	private void updateCameraOrientation() {
		// Uses cameraId, the camera chosen for the next open, to read the sensor's orientation.
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, cameraInfo);
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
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
		// Back camera example: a sensor orientation of 90 with the display at ROTATION_90 gives
		// (90 - 90 + 360) % 360 = 0, and at ROTATION_0 it gives 90.
		int result = (cameraInfo.orientation - degrees + 360) % 360;
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// A front camera's preview is mirrored, so its rotation is counted the other way.
			result = (360 - (cameraInfo.orientation + degrees) % 360) % 360;
		}
		if (camera != null) {
			camera.setDisplayOrientation(result);
		}
	}

	private void triggerAutoFocus() {
		if (camera != null) {
			try {
				Log.d("IdCardScanFragment", "autoFocus");
				// On a successful focus the callback cancels autofocus on the fragment's current
				// camera, clearing the focus state before the next request.
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						if (success) {
							try {
								IdCardRecogFragment.this.camera.cancelAutoFocus();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("IdCardScanFragment", "autoFocus  Exception e:" + e.toString());
			}
		}
	}

	/**
	 * The update listener scales the line's width from 0 to full from its left edge (pivot 0,0)
	 * every 2000 ms, restarting forever at a linear pace.
	 */
	private void startScanLineAnimation(View rootView) {
		final float speed = 1;
		final ImageView line = (ImageView) rootView.findViewById(R.id.capture_scan_line);
		ObjectAnimator anim = ObjectAnimator.ofFloat(IdCardRecogFragment.this, "flag", new float[] { 0, speed });
		anim.setDuration(2000);
		anim.setRepeatCount(ObjectAnimator.INFINITE);
		anim.setRepeatMode(ObjectAnimator.RESTART);
		anim.setInterpolator(new LinearInterpolator());
		line.setDrawingCacheEnabled(true);
		line.setWillNotCacheDrawing(true);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float cVal = (Float) animation.getAnimatedValue();
				line.setPivotX(0f);
				line.setPivotY(0f);
				line.setScaleY(1f);
				line.setScaleX(cVal);
			}
		});
		scanLineAnimator = anim;
		anim.start();
	}

	private void startTipFadeAnimation(View rootView) {
		final float speed = 1;
		final ImageView line = (ImageView) rootView.findViewById(R.id.capture_scan_line);
		// Values run 0, 1, 0 over 3500 ms, so the bottom tip fades in and back out once per cycle.
		ObjectAnimator anim = ObjectAnimator.ofFloat(IdCardRecogFragment.this, "flag", new float[] { 0, speed, 0 });
		anim.setDuration(3500);
		anim.setRepeatCount(ObjectAnimator.INFINITE);
		anim.setRepeatMode(ObjectAnimator.RESTART);
		anim.setInterpolator(new LinearInterpolator());
		line.setDrawingCacheEnabled(true);
		line.setWillNotCacheDrawing(true);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float cVal = (Float) animation.getAnimatedValue();
				bottomTip.setAlpha(cVal);
			}
		});
		tipFadeAnimator = anim;
		anim.start();
	}

	/**
	 * 批量设置View的visibility
	 */
	private void setViewsVisibility(int visibility, View... views) {
		// Any value other than the three visibility constants is treated as GONE.
		switch (visibility) {
		case View.VISIBLE:
		case View.INVISIBLE:
		case View.GONE:
			break;
		default:
			visibility = View.GONE;
			break;
		}
		for (View view : views) {
			view.setVisibility(visibility);
		}
	}

	private void showCameraErrorDialog() {
		// Tapping the dialog's button closes the activity, since the scan cannot go on without a
		// camera.
		DialogHelper.showDialog(activity, "提示", "相机不可用或没有授权。", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishWithResult(RESULT_CANCELED, null);
			}
		});
	}
}
