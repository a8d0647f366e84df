/*
 * An activity base class that ties screen lifecycle events to app-wide services: it records screen
 * size, drives a notification helper and NsmManager, feeds a page-event tracker, and asks for
 * runtime permissions on every resume. onResume calls checkPermissions, which asks for storage and
 * phone-state access on Android 6.0 and later. Once those are granted, or on older systems,
 * initNetworkAndLog runs and signals any handler set with setOnReadyHandler; onPause undoes most
 * of this. Loading indicators are either a title-bar spinner (when a subclass supplies a TitleBar)
 * or a ProgressBar added straight to the window manager. All show and hide requests go through
 * Handler messages. Static helpers funnel login requirements into one confirmation dialog, and
 * finish() can bring the root screen back when the app is in the background.
 */
package com.elveza.android.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.account.SelfStockSyncHelper;
import com.elveza.android.berlin.AppSessionManager;
import com.elveza.android.common.ActivityClassNames;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.dialog.LoadingDialog;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.logevent.LogEventSession;
import com.elveza.android.logevent.PageEventTracker;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;
import com.elveza.android.login.LoginCallback;
import com.elveza.android.network.notification.NotificationHelper;
import com.elveza.android.network.nsm.NsmManager;
import com.elveza.android.trade.listener.TradeService;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppStateUtil;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.DialogHelper;
import com.elveza.android.util.ImageLoader2;
import com.elveza.android.util.LoginHelper2;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ResStringUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.device.EuidUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.config.ZhiShuBaoConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;

/**
 * Subclasses override getTitleBar, isFullScreen and the permission hooks, and may set the result
 * handlers before asking for camera, contacts, audio or video access.
 */
public class BaseActivity extends BaseSkinActivity {
	public static final int ZERO_CODE = 0;
	public static final int INVALID_VALUE = -1;

	/**
	 * Shared by every instance and read from preferences only once; INVALID_VALUE means not yet
	 * read, otherwise it holds the stored 1 or 0.
	 */
	private static int translucentSupport = INVALID_VALUE;

	/**
	 * Set to true when showLoginDialog opens a dialog; nothing in this class sets it back.
	 */
	public boolean loginDialogShowing;
	LoadingDialog loginDialog;

	/**
	 * Guards unregisterPmReceiver so the receiver is only unregistered while registered; the code
	 * that registers pmReceiver is expected to set this to true.
	 */
	protected boolean receiverRegistered;

	protected BroadcastReceiver pmReceiver;

	/**
	 * Created on the first show request and added to the window manager, not to the layout; its
	 * tag holds the delay mark, as a string, of the request that showed it.
	 */
	protected ProgressBar progressBar;// 进度条
	/**
	 * Width and height are read only when the bar is first created, so setProgressSize only has an
	 * effect if called before the first showProgress.
	 */
	private int progressWidth = 40;// 进度条的宽
	private int progressHeight = 40;// 进度条的高

	private NotificationHelper networkManager;

	private AlertDialog alertDialog;

	/**
	 * Called from both onPause and onDestroy; after the first call the flag is false, so the
	 * second call does nothing, and exceptions from the system are only printed.
	 */
	protected void unregisterPmReceiver() {
		Logger2.info("unRegisterPMReceiver");
		if (pmReceiver == null)
			return;

		try {
			if (receiverRegistered) {
				unregisterReceiver(pmReceiver);
				receiverRegistered = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Runs before super.onCreate, so the screen-size values and DeviceUtil are ready by the
		// time subclass onCreate code runs.
		initScreenSize();
		networkManager = NotificationHelper.getInstance(this);
		networkManager.setEnabled(true);
		super.onCreate(savedInstanceState);
	}

	/**
	 * The status bar is styled after each layout is set; any failure while styling is swallowed so
	 * the layout still shows.
	 */
	@Override
	public void setContentView(final int layoutResID) {
		super.setContentView(layoutResID);
		try {
			adjustStatusBar(this);
		} catch (Throwable e) {
		}
	}

	/**
	 * 适配状态栏
	 *
	 * @param activity
	 */
	protected void adjustStatusBar(final Activity activity) {
		StatusBarUtil.setLightStatusBarStyle(activity);
	}

	public boolean isTranslucentSupported() {
		boolean translucentAvailable = false;

		// Preferences are read only on the first call in the process. The stored value defaults to
		// 1, and the result is true only for 1 on Android 4.4 or later in portrait, so rotating to
		// landscape makes it false.
		if (translucentSupport < 0) {
			// 初始化状态
			translucentSupport = AppContext
					.get()
					.getSharedPreferences("eastmoney", MODE_PRIVATE)
					.getInt("isTranslucentSupport", 1);
		}

		// 1=支持 0=不支持
		translucentAvailable = (translucentSupport == 1
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		return translucentAvailable;
	}

	private void initScreenSize() {
		final DisplayMetrics dm = new DisplayMetrics();
		final Display dis = getWindowManager().getDefaultDisplay();
		dis.getMetrics(dm);

		// The shorter side always goes to launchCount and the longer to resumeCount, so a
		// 1080x1920 screen gives 1080 and 1920 whichever way it is held.
		if (dm.widthPixels < dm.heightPixels) {
			AppSessionManager.launchCount = dm.widthPixels;
			AppSessionManager.resumeCount = dm.heightPixels;
		} else {
			AppSessionManager.launchCount = dm.heightPixels;
			AppSessionManager.resumeCount = dm.widthPixels;
		}
		DeviceUtil.init(this);
	}

	public void setProgressSize(final int width, final int height) {
		progressWidth = width;
		progressHeight = height;
	}

	/**
	 * Returns null here, so the base class uses the window ProgressBar; a subclass that returns a
	 * TitleBar switches showProgress and dismissLoading to the title-bar spinner.
	 */
	protected TitleBar getTitleBar() {
		return null;
	}

	/**
	 * Turns the given refresh view of a title bar round until closeTitleProgress(view); a view
	 * already turning goes on as it is.
	 */
	public void startTitleProgress(View refreshView) {
		if (refreshView == null || refreshView.getAnimation() != null) {
			return;
		}
		// Turns the view about its own center, 360 degrees every 800 ms, at constant speed and
		// without end.
		android.view.animation.RotateAnimation rotate = new android.view.animation.RotateAnimation(0, 360,
				android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(800);
		rotate.setRepeatCount(android.view.animation.Animation.INFINITE);
		rotate.setInterpolator(new android.view.animation.LinearInterpolator());
		refreshView.startAnimation(rotate);
	}

	/** Stops the turning started by startTitleProgress(view). */
	public void closeTitleProgress(View refreshView) {
		if (refreshView != null) {
			refreshView.clearAnimation();
		}
	}

	/**
	 * 显示默认类型的等待框(进度条或者标题栏的小圈)
	 */
	public void showDefaultProgress() {
		showProgress(ZERO_CODE);
	}

	/**
	 * 显示加载进度条,有标题栏时显示标题栏的小圈
	 *
	 * @param delay
	 *            进度条的标记,关闭时与之比较
	 */
	public void showProgress(final int delay) {
		// The delay mark only matters for the ProgressBar path; the title-bar spinner ignores it.
		if (getTitleBar() != null) {
			showTitleProgress();
			return;
		}
		// 没有标题栏,则显示进度条
		showProgressBar(delay);
	}

	/**
	 * 通过进度条显示progress
	 *
	 * @param delay
	 */
	private void showProgressBar(final int delay) {
		// When the bar is missing or hidden, the message's what carries the delay to the handler,
		// which creates or shows the bar. When the bar is already visible, only the mark changes,
		// so a later dismissProgressBar compares against the newest request.
		if (progressBar == null || progressBar.getVisibility() != View.VISIBLE) {
			showProgressHandler.sendEmptyMessage(delay);
		} else {
			// 如果进度条已显示,则只更新标记
			progressBar.setTag(String.valueOf(delay));
		}
	}

	private void showTitleProgress() {
		showTitleProgressHandler.sendEmptyMessage(0);
	}

	/**
	 * 关闭请求后显示的加载框,谨慎使用,防止弹框被提前隐藏
	 */
	public boolean dismissLoading() {
		// A hide of the ProgressBar is posted first whatever the branch; the return value tells
		// postMessage whether a notification should follow.
		hideProgressHandler.sendEmptyMessage(0);
		TitleBar titleBar = getTitleBar();
		if (titleBar != null) {
			// Offline, the title spinner is stopped and true is returned even if it was not
			// turning.
			if(!NetworkUtil.isConnected(this)){
				//网络已经关闭
				hideTitleProgressHandler.sendEmptyMessage(0);
				return true;
			}
			// Gives false when the title spinner is already hidden, so postMessage shows nothing.
			if (getTitleBar().isProgressBarInvisible()) {
				return false;
			}
			hideTitleProgressHandler.sendEmptyMessage(0);
			return true;
		} else {
			// Integer.MAX_VALUE is never below any mark, so this call only fails when the bar is
			// missing or not visible.
			return dismissProgressBar(Integer.MAX_VALUE);
		}
	}

	/**
	 * 关闭进度条
	 * @param delay
	 */
	public boolean dismissProgressBar(final int delay) {
		if (progressBar == null)
			return false;

		// An untagged bar counts as Integer.MAX_VALUE. For example, after showProgress(5) the tag
		// is "5": dismissProgressBar(3) gives false and leaves the bar, while
		// dismissProgressBar(5) or higher hides it.
		final String tag = (String) progressBar.getTag();
		final int t = tag != null ? Integer.parseInt(tag) : Integer.MAX_VALUE;
		if (delay < t)
			return false;
		if (progressBar.getVisibility() == View.VISIBLE) {
			hideProgressHandler.sendEmptyMessage(0);

			return true;
		}
		return false;
	}

	/** Between onResume and onPause: the activity is in front and takes input. */
	private boolean idle;

	/** Not finishing and not destroyed. */
	public boolean isAlive() {
		return !isFinishing() && !isDestroyed();
	}

	public boolean isIdle() {
		return idle;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared right after super.onPause, so isIdle is false while the rest of the pause work
		// runs.
		idle = false;

		// 记录 logsession
		logEventTracker.onPause();

		// Pausing NsmManager and disabling the notification helper mirror initNetworkAndLog, which
		// turns them back on after the permission check in onResume.
		NsmManager.getInstance().pause();
		// The soft keyboard is hidden only when some view has focus, since its window token is
		// needed.
		if (null!=getCurrentFocus()){
			final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		if (networkManager != null) {
			networkManager.setEnabled(false);
		}
		unregisterPmReceiver();
	}

	/**
	 * Built with the activity; the tracker is told about resume and pause and calls back onReport,
	 * which sends the session through reportLogSession.
	 */
	protected PageEventTracker logEventTracker = new PageEventTracker(this, new PageEventTracker.TrackerListener() {
		@Override
		public void onReport() {
			reportLogSession();
		}
	});

	private void reportLogSession() {
		final EMLogeventUserInfo mEmLogeventUserInfo = buildLogUserInfo();
		final MyApplogSessionInfo applogSessionInfo = new MyApplogSessionInfo(mEmLogeventUserInfo);
		// When no account is logged in, the report goes out with an empty id instead of the user's
		// UID.
		LogEventSession.report(AccountManager.isLoggedIn() ? AccountManager.user.getUID() : "",
				applogSessionInfo);
	}


	protected EMLogeventUserInfo buildLogUserInfo(){
		final EMLogeventUserInfo mEmLogeventUserInfo = new EMLogeventUserInfo();
		mEmLogeventUserInfo.setUserid(AccountManager.user.getUID());
		try {
			// The fund customer number is used as the trade id when it is not empty; otherwise the
			// device id from EuidUtil is used with trade type 4.
			if(!TextUtils.isEmpty(AccountManager.getFundUser().getCustomerNo())){
				mEmLogeventUserInfo.setTradeID(AccountManager.getFundUser().getCustomerNo());
				mEmLogeventUserInfo.setTradeType(EMLogeventUserInfo.TRADE_FUND);
			}else{
				mEmLogeventUserInfo.setTradeID(EuidUtil.get(AppContext.get()));
				mEmLogeventUserInfo.setTradeType(4);
			}
		} catch (Exception e) {
			// If the lookup above throws, the customer number is used directly with the fund trade
			// type.
			mEmLogeventUserInfo.setTradeID(AccountManager.getFundUser().getCustomerNo());
			mEmLogeventUserInfo.setTradeType(EMLogeventUserInfo.TRADE_FUND);
		}
		return mEmLogeventUserInfo;
	}


	@Override
	protected void onResume() {
		// 记录 logsession
		logEventTracker.onResume();
		super.onResume();
		idle = true;
		// The permission check runs on every resume, so returning from the system settings screen
		// asks again or goes on to initNetworkAndLog.
		checkPermissions();

		SelfStockSyncHelper.startSync(true, false, this);
	}

	/**
	 * Each code routes its result to its own branch in onRequestPermissionsResult; codes not
	 * listed here fall through to the superclass.
	 */
	private final int STORAGE_PERMISSION_REQUEST = 124;
	private final int CAMERA_PERMISSION_REQUEST = 125;
	private final int CONTACTS_PERMISSION_REQUEST = 126;
	private final int AUDIO_PERMISSION_REQUEST = 127;
	private final int VIDEO_PERMISSION_REQUEST = 128;

	@TargetApi(Build.VERSION_CODES.M)
	private final void checkPermissions() {
		if (Build.VERSION.SDK_INT >= 23) {
			// While the storage-permission dialog is open, nothing is asked and initNetworkAndLog
			// does not run, so the app does not start before the user answers.
			if(permissionDialogShowing){
				return;
			}
			requestStoragePermissions();
		} else {
			initNetworkAndLog();
		}
	}

	@Override
	public void reSkin(final SkinTheme themeValue) {
		super.reSkin(themeValue);
		// The status bar style is reapplied after super.reSkin, with failures swallowed as in
		// setContentView.
		try {
			adjustStatusBar(this);
		} catch (Throwable e) {
		}
	}

	private Handler onReadyHandler = null;
	private Handler cameraHandler = null;
	private Handler contactsHandler = null;
	private Handler audioHandler = null;
	private Handler videoHandler = null;

	/**
	 * Reached only after storage and phone-state access are settled, or directly below Android
	 * 6.0; the NotificationHelper instance is fetched again and stored.
	 */
	protected void initNetworkAndLog() {
		networkManager = NotificationHelper.getInstance(this);
		networkManager.setEnabled(true);
		NsmManager.getInstance().resume(false);

		// The message has what 0; a subclass can use this handler to start work that needs the
		// granted permissions.
		if (onReadyHandler != null) {
			onReadyHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Each of these handlers is built when the activity is built, on the main thread, so show and
	 * hide requests from any thread run on the UI thread in the order they were sent.
	 */
	@SuppressLint("HandlerLeak")
	private Handler showTitleProgressHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			getTitleBar().startTitleProgress();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler showProgressHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			final Activity activity = BaseActivity.this;
			// The bar is created once, and not at all once the activity is finishing; later
			// requests reuse it.
			if (progressBar == null && !isFinishing()) {
				// 创建
				progressBar = new ProgressBar(activity);
				progressBar.setBackgroundColor(Color.TRANSPARENT);//透明
				progressBar.setIndeterminate(true);
				final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
				params.format = PixelFormat.RGBA_8888;
				// The overlay window never takes focus, so key input stays with the activity
				// window below.
				params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				params.width = progressWidth;
				params.height = progressHeight;
				activity.getWindowManager().addView(progressBar, params);
			}

			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
				// The delay passed to showProgress arrives here as msg.what and becomes the mark
				// that dismissProgressBar compares against.
				progressBar.setTag(String.valueOf(msg.what));
			}
			super.handleMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler hideTitleProgressHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			final TitleBar titleBar = getTitleBar();
			if (titleBar != null) {
				titleBar.closeTitleProgress();
			}
		}
	};

	/**
	 * 隐藏进度条
	 */
	@SuppressLint("HandlerLeak")
	private Handler hideProgressHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (progressBar != null) {
				// The bar is only made invisible, not removed, so it stays attached until
				// removeProgressBar runs in onDestroy.
				progressBar.setVisibility(View.INVISIBLE);
			}
			super.handleMessage(msg);
		}
	};

	public void showLoginDialog() {
		// A new dialog is built only when none exists or the old one is not showing, so repeated
		// calls do not stack dialogs; it cannot be cancelled by the user.
		if (loginDialog == null || !loginDialog.isShowing()) {
			loginDialog = new LoadingDialog(this);
			loginDialog.setStyle(0);
			loginDialog.setTitle(getResources().getString(R.string.app_name));
			loginDialog.setMessage("登录中,请稍候");
			loginDialog.setSpinnerVisible(false);
			loginDialog.setCancelable(false);
			loginDialog.show();


			loginDialogShowing = true;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		ImageLoader2.onLowMemory2();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		ImageLoader2.onTrimMemory2(level);
	}

	@Override
	protected void onDestroy() {
		Logger2.debug("BaseActivity", "remove AC <<<<<<=========" + this.getClass().toString());
		// Indicators are hidden and the bar is detached from the window manager before
		// super.onDestroy, since a view added to the window manager is not removed with the
		// activity's window.
		dismissLoading();
		removeProgressBar();
		unregisterPmReceiver();
		super.onDestroy();
	}

	private void removeProgressBar() {
		try {
			if (progressBar != null) {
				getWindowManager().removeViewImmediate(progressBar);
				progressBar = null;
			}
		} catch (final Exception e) {
			Logger2.error(e.toString());
		}
	}

	private final Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			// Messages that arrive after finishing has begun are dropped.
			if (isFinishing()) {
				return;
			}
			final String message = (String) msg.obj;
			NotificationHelper.getInstance(BaseActivity.this).showNotification(message);
		}

	};

	protected final void postMessage(String message) {
		// A notification is shown only when dismissLoading reports that a loading indicator was
		// closed, and an empty message is replaced by a fixed default text.
		final boolean isLoadingDialogDismiss = dismissLoading();
		if (isLoadingDialogDismiss) {
			if (TextUtils.isEmpty(message)) {
				message = "数据为空";
			}
			final Message msg = new Message();
			msg.obj = message;
			messageHandler.sendMessage(msg);
		}
	}

	protected boolean showLoginOrRegisterDialog(Activity activity) {
		// The chooser opens only when logged out: item 0 starts the normal login and item 1 the
		// default login, both for the given activity.
		if (!AccountManager.isLoggedIn()) {
			new AlertDialog.Builder(this)
					.setTitle("")
					.setItems(new String[]{"登录", "注册"}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
								case 0:
									LoginHelper2.getInstance().startLogin(activity);
									break;
								case 1:
									LoginHelper2.getInstance().startLoginDefault(activity);
									break;
								default:
									break;
							}
							dialog.dismiss();
						}
					}).setCancelable(true).create().show();
		}
		// Gives the login state at the moment of the call, so it is false whenever the chooser was
		// just shown.
		return AccountManager.isLoggedIn();
	}

	@Override
	public void finish() {
		// 如果不是主界面或启动界面
		boolean needShare = !this.getClass().getName().equals(ActivityClassNames.FUND_ROOT_ACTIVITY)
				&& !this.getClass().getName().equals(ActivityClassNames.FUND_SPLASH_ACTIVITY);
		if(needShare) {
			// 判断 app 是否在后台运行
			if (AppStateUtil.isBackground()) {

				// 查找已有应用的 taskId
				int taskId = findMainTaskId();
				if (taskId != -1) {
					ActivityManager am = (ActivityManager) AppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
					am.moveTaskToFront(taskId, 0);
				} else {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClassName(getApplicationContext(), ActivityClassNames.FUND_ROOT_ACTIVITY);
					startActivity(intent);
				}
			}
		}
		super.finish();
	}

	/**
	 * 其他模块可调用此方法完成界面的返回，而不会发生跳转到APP Activity。
	 */
	public void finishWithoutRedirect(){
		// Skips the redirect logic in finish() and just closes this screen.
		super.finish();
	}


	/**
	 * 查找已有应用的task
	 */
	private static int findMainTaskId() {
		ActivityManager am = (ActivityManager) AppContext.get().getSystemService(Context.ACTIVITY_SERVICE);

		// Asks for all running tasks and gives the id of the first whose base activity is the root
		// screen of this package, or -1 when none matches or the list is empty.
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(Integer.MAX_VALUE);

		if (runningTasks == null || runningTasks.size() <= 0) {
			return -1;
		}

		for (ActivityManager.RunningTaskInfo runningTask : runningTasks) {
			if (runningTask.baseActivity != null
					&& runningTask.baseActivity.getPackageName().equals(AppContext.get().getPackageName())
					&& runningTask.baseActivity.getClassName().equals(ActivityClassNames.FUND_ROOT_ACTIVITY)) {
				return runningTask.id;
			}
		}

		return -1;
	}

	/**
	 * 设置同步标志
	 */
	public void setNewsSyncFlags() {

		// commit writes synchronously, so both flags are stored before the method returns.
		getSharedPreferences("news_sp", Context.MODE_PRIVATE)
				.edit()
				.putBoolean("issynccollectnews", true)
				.putBoolean("issyncnewschannels", true).commit();
	}

	public boolean checkLoginRequired() {
		// Uses back-to flag 2, the same value requireLoginWithCallback passes.
		return BaseActivity.requireLogin(this,
				2);
	}

	public static boolean requireLogin(final Activity activity,
									   final int BACK_TO_FLAG) {
		return BaseActivity.requireLoginWithHint(activity, BACK_TO_FLAG, null);
	}

	public static boolean requireLoginWithHint(final Activity activity,
											   final int BACK_TO_FLAG, final String hint) {
		return BaseActivity.requireLoginWithTextAndUri(activity, "温馨提示",
				"此操作需要您先账号登录，立即登录？", BACK_TO_FLAG, hint);
	}

	public static boolean requireLoginWithText(Activity activity, String title, String message, int backToFlag) {
		return requireLoginWithTextAndUri(activity, title, message, backToFlag, null);
	}

	public static boolean requireLoginWithTextAndUri(final Activity activity,
													 final String title,
													 final String message,
													 final int BACK_TO_FLAG,
													 final String uri) {
		// A user counts as valid only when logged in with a non-empty PI; then false is returned
		// and no dialog appears. Every overload above ends here.
		if (hasValidUser()) {
			return false;
		} else {
			return requireLoginDialog(activity, title, message, BACK_TO_FLAG, uri);
		}
	}

	public static boolean requireLoginDialog(final Activity activity, final String title,
											 final String message, final int BACK_TO_FLAG,
											 final String uri) {
		return showLoginPrompt(activity, title, message, BACK_TO_FLAG, uri, null);
	}

	/*
	 * 显示询问是否登录弹框
	 * return    是否显示弹框
	 * */
	public static boolean showLoginPrompt(final Activity activity, final String title,
										  final String message, final int BACK_TO_FLAG,
										  final String uri, final LoginCallback callback) {
		// A null title falls back to the default title; the negative button only closes the
		// dialog.
		DialogHelper.showDialog(activity, null, title == null ? "温馨提示" : title,
				message, "登录", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
										final int which) {
						final Bundle bundle = new Bundle();
						bundle.putInt("BACK_TO_FLAG",
								BACK_TO_FLAG);
						// The login screen receives BACK_TO_FLAG, the uri only when it is not
						// empty, and a Messenger only when a callback was given, so the callback
						// can be told of the login result.
						if (!TextUtils.isEmpty(uri)) {
							bundle.putString("EXTRA_URI", uri);
						}
						if (callback != null) {
							bundle.putParcelable("EXTRA_MESSAGER", new Messenger(new LoginCallback.Receiver(callback)));
						}

						LoginHelper2.getInstance().startLoginWithExtras(activity, bundle);

					}
				}, null, null, "下次再说", null);
		// Always true: the dialog was shown, and the caller should stop what needed a login.
		return true;
	}

	/**
	 * 要求登录，已登录时直接执行回调
	 *
	 * @param callback
	 */
	public boolean requireLoginWithCallback(LoginCallback callback) {
		// With a valid user the callback runs at once and false is returned; otherwise it is kept
		// for the login screen through the prompt.
		if (hasValidUser()) {
			if (callback != null)
				callback.onLoggedIn();
			return false;
		} else {
			return showLoginPrompt(this, "温馨提示",
					"此操作需要您先账号登录，立即登录？",
					2, null, callback);
		}
	}

	/** Whether an account is logged in. */
	public static boolean isLogin() {
		return AccountManager.isLoggedIn();
	}

	/** Not logged in: asks whether to log in now, and gives true (the caller stops). */
	public boolean openLoginDialog() {
		return requireLoginWithCallback(null);
	}

	/** Not logged in: opens the login screen, and gives true (the caller stops). */
	public boolean isOpenLoginActivity() {
		if (isLogin()) {
			return false;
		}
		LoginHelper2.getInstance().startLogin(this);
		return true;
	}

	/**
	 * A logged-in user who has not passed the real-name check may not post or like: says so, and
	 * gives true (the caller stops).
	 */
	public boolean openAuthDialog() {
		// Uses isLogin, not hasValidUser, so a logged-in user without PI is still checked here.
		if (isLogin() && AccountManager.user.isNonRealNameUser()) {
			Toast.makeText(this, "请先完成实名认证再发言", Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	public static boolean hasValidUser() {
		if (AccountManager.isLoggedIn()) {
			// A login without a PI counts as not valid, so the login prompt still appears.
			return StringUtil.isNotEmpty(AccountManager.user.getPI());
		}
		return false;
	}

	/**
	 * Each of these five methods asks the TradeService module for the query written in its body,
	 * which does not share the method's name, so go by the call.
	 */
	public boolean isTradeAccountBound() {
		return Modules.getService(TradeService.class).isTradeEnabled();
	}

	public boolean isTradeOpened() {
		return Modules.getService(TradeService.class).isSimulationMode();
	}

	public String getTradeAccountId() {
		return Modules.getService(TradeService.class).getTradeTitle();
	}

	public boolean isTradeSupported() {
		return Modules.getService(TradeService.class).isLoggedIn();
	}

	public boolean isTradeEnabled() {
		return Modules.getService(TradeService.class).isOpenAccountEnabled();
	}

	public boolean isFullScreen() {
		return false;
	}

	private boolean permissionDialogShowing = false;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case STORAGE_PERMISSION_REQUEST: {
				// Both permissions start as granted and are then overwritten by the results, so a
				// permission not in the reply counts as granted.
				final Map<String, Integer> perms = new HashMap<String, Integer>();
				perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
				for (int i = 0; i < permissions.length; i++) {
					perms.put(permissions[i], grantResults[i]);
				}
				if( perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
					// The request is not answered directly here: calling it again re-checks both
					// permissions and, with nothing missing, goes on to initNetworkAndLog.
					requestStoragePermissions();
				} else {
					// The flag keeps a second dialog from opening and also stops checkPermissions
					// in onResume from asking again while the dialog is up.
					if(!permissionDialogShowing ){
						AlertDialog.Builder builder = new AlertDialog.Builder(this)
								.setTitle(ResStringUtil.getString(R.string.app_name))
								.setMessage("为保证" + ResStringUtil.getString(R.string.app_name) + "正常使用，请在应用权限设置中打开'存储'和'电话'权限")
								.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Uri packageURI = Uri.parse("package:"+ getPackageName());
										Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
										startActivity(intent);
										// The flag is cleared when the settings screen opens, so
										// the next onResume asks again.
										permissionDialogShowing = false;
									}
								});
						builder.setCancelable(false);
						builder.show();
						permissionDialogShowing = true;
					}
				}
				break;
			}
			case CAMERA_PERMISSION_REQUEST: {
				if(permissions!=null&&grantResults!=null&&grantResults.length>=1&&permissions.length>=1){
					// Only the first entry is checked. A grant calls requestCameraPermission
					// again, which finds nothing missing and reports success; an empty or denied
					// reply reports failure.
					if(Manifest.permission.CAMERA.equals(permissions[0]) && grantResults[0]==PackageManager.PERMISSION_GRANTED){
						requestCameraPermission();
					}else{
						onCameraPermissionResult(false);
					}
				}else{
					onCameraPermissionResult(false);
				}
				break;
			}
			case CONTACTS_PERMISSION_REQUEST: {
				if(permissions!=null&&grantResults!=null&&grantResults.length>=1&&permissions.length>=1){
					if(Manifest.permission.READ_CONTACTS.equals(permissions[0]) && grantResults[0]==PackageManager.PERMISSION_GRANTED){
						requestContactsPermission();
					}else{
						Toast.makeText(this, "获得通讯录权限失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "获得通讯录权限失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case AUDIO_PERMISSION_REQUEST: {
				if(permissions!=null&&grantResults!=null&&grantResults.length>=1&&permissions.length>=1){
					if(Manifest.permission.RECORD_AUDIO.equals(permissions[0]) && grantResults[0]==PackageManager.PERMISSION_GRANTED){
						requestAudioPermission();
					}else{
						Toast.makeText(this, "获得录音权限失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "获得录音权限失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case VIDEO_PERMISSION_REQUEST: {
				// Like the storage case, absent entries count as granted, and both camera and
				// microphone must be granted before requestVideoPermission reports success.
				Map<String, Integer> perms = new HashMap<String, Integer>();
				perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
				for (int i = 0; i < permissions.length; i++) {
					perms.put(permissions[i], grantResults[i]);
				}

				if( perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED){
					requestVideoPermission();
				} else {
					Toast.makeText(this, "获得视频必要权限失败", Toast.LENGTH_SHORT).show();
					onVideoPermissionResult(false);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void requestCameraPermission(){
		// Below Android 6.0, or when access is already held, the success callback runs at once
		// instead of a request.
		if (Build.VERSION.SDK_INT >= 23) {
			List<String> permissions = new ArrayList<String>();
			addPermissionIfNeeded(permissions, Manifest.permission.CAMERA);
			if(permissions.size()>0){
				requestPermissions(permissions.toArray(new String[permissions.size()]), CAMERA_PERMISSION_REQUEST);
				return;
			}
		}
		onCameraPermissionResult(true);
	}

	/**
	 * Success is not reported; only a failure to open the camera calls
	 * onCameraPermissionResult(false).
	 */
	public void testCamera(){
		try {
			Camera camera = Camera.open();
			camera.release();
		} catch (Exception e) {
			onCameraPermissionResult(false);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void requestContactsPermission(){
		if (Build.VERSION.SDK_INT >= 23) {
			List<String> permissions = new ArrayList<String>();
			addPermissionIfNeeded(permissions, Manifest.permission.READ_CONTACTS);
			if(permissions.size()>0){
				requestPermissions(permissions.toArray(new String[permissions.size()]), CONTACTS_PERMISSION_REQUEST);
				return;
			}
		}
		onContactsPermissionGranted();
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void requestAudioPermission(){
		if (Build.VERSION.SDK_INT >= 23) {
			List<String> permissions = new ArrayList<String>();
			addPermissionIfNeeded(permissions, Manifest.permission.RECORD_AUDIO);
			if(permissions.size()>0){
				requestPermissions(permissions.toArray(new String[permissions.size()]), AUDIO_PERMISSION_REQUEST);
				return;
			}
		}
		onAudioPermissionGranted();
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void requestVideoPermission(){
		if (Build.VERSION.SDK_INT >= 23) {
			List<String> permissions = new ArrayList<String>();
			addPermissionIfNeeded(permissions, Manifest.permission.CAMERA);
			addPermissionIfNeeded(permissions, Manifest.permission.RECORD_AUDIO);
			if(permissions.size()>0){
				requestPermissions(permissions.toArray(new String[permissions.size()]), VIDEO_PERMISSION_REQUEST);
				return;
			}
		}
		onVideoPermissionResult(true);
	}

	protected void onContactsPermissionGranted() {
		if (contactsHandler != null) {
			contactsHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * On failure a toast is shown. The handler gets what 0 for success and -1 for failure.
	 */
	protected void onCameraPermissionResult(boolean success) {
		if(!success){
			Toast.makeText(this, "获得摄像头权限失败", Toast.LENGTH_SHORT).show();
		}
		if (cameraHandler != null) {
			cameraHandler.sendEmptyMessage(success?0:-1);
		}
	}

	protected void onAudioPermissionGranted(){
		if (audioHandler != null) {
			audioHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Same 0 or -1 protocol as the camera handler, but without a toast; the failure toast for
	 * video comes from onRequestPermissionsResult.
	 */
	protected void onVideoPermissionResult(boolean success){
		if (videoHandler!=null){
			videoHandler.sendEmptyMessage(success?0:-1);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestStoragePermissions() {
		if (Build.VERSION.SDK_INT >= 23) {
			List<String> permissions = new ArrayList<String>();
			addPermissionIfNeeded(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			addPermissionIfNeeded(permissions, Manifest.permission.READ_PHONE_STATE);
			if(permissions.size()>0){
				requestPermissions(permissions.toArray(new String[permissions.size()]), STORAGE_PERMISSION_REQUEST);
				return;
			}
		}
		// Reached below Android 6.0 or when both permissions are already held.
		initNetworkAndLog();
	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean addPermissionIfNeeded(List<String> permissionsList, String permission) {
		if (Build.VERSION.SDK_INT >= 23) {
			// A missing permission is always added to the list; the return value is false only
			// when it is missing and no rationale is due.
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(permission);
				if (!shouldShowRequestPermissionRationale(permission))
					return false;
			}
		}
		return true;
	}

	private void showExitPermissionDialog(String message, String positiveButtonName, String exitButtonName, DialogInterface.OnClickListener onClickListener) {
		if(permissionDialogShowing){
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(message)
				.setTitle(ResStringUtil.getString(R.string.app_name))
				.setPositiveButton(positiveButtonName, onClickListener)
				.setNegativeButton(exitButtonName, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						permissionDialogShowing = false;
						// The exit button ends the whole process after clearing the flag.
						System.exit(0);
					}
				});
		builder.setCancelable(false);
		builder.show();
		permissionDialogShowing = true;
	}

	private void showConfirmDialog(String message, String positiveButtonName, String cancelButtonName, DialogInterface.OnClickListener onClickListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(positiveButtonName, onClickListener)
				.setNegativeButton(cancelButtonName, new DialogInterface.OnClickListener() {
					// The cancel button has an empty listener, so it only closes the dialog.
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setCancelable(false);
		builder.show();
	}

	private void showTwoButtonDialog(String message, String positiveButtonName, String exitButtonName, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(positiveButtonName, onClickListener)
				.setNegativeButton(exitButtonName, onClickListener2);
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Each handler set here receives the matching result message; with none set, the result is
	 * dropped, apart from the camera failure toast.
	 */
	public void setOnReadyHandler(Handler onReadyHandler) {
		this.onReadyHandler = onReadyHandler;
	}

	public void setCameraHandler(Handler cameraHandler) {
		this.cameraHandler = cameraHandler;
	}

	public void setContactsHandler(Handler contactsHandler) {
		this.contactsHandler = contactsHandler;
	}

	public void setAudioHandler(Handler audioHandler) {
		this.audioHandler = audioHandler;
	}

	public void setVideoHandler(Handler videoHandler) {
		this.videoHandler = videoHandler;
	}

	public static void openZhiShuBao(Context context, String url) {
		Bundle bundle = new Bundle();
		// The given url is appended to the configured base URL, and the bundle is routed to the H5
		// module with isfund set to true.
		bundle.putString("url", ZhiShuBaoConfig.zhiShuBaoUrl.get() + url);
		bundle.putBoolean("isfund", true);
		Modules.route(context, ModuleNames.H5, bundle);
	}
}
