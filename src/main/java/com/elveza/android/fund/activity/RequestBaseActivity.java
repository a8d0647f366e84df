/*
 * Base activity that acts as the HTTP listener for its subclasses and shows request progress
 * either in a title bar, when getTitleBar returns one, or as a small spinner added straight to the
 * window. Showing and hiding progress and the failure dialog are posted to Handlers created with
 * the activity, so the UI work runs on that thread's looper. Responses go to the subclass through
 * httpCompleted, and an exception thrown there becomes a failure dialog through failProgress.
 * mHttpHandler exists only between onResume and onPause, and the window spinner is removed again
 * in onPause and onDestroy.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.fund.base.BaseActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.network.req.SyncRequest;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.TimeManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;

import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * 基本的发送请求的Activity,提供了发送消息,处理的基本方法
 * 
 */
public abstract class RequestBaseActivity extends BaseActivity implements HttpListener {

	/**
	 * 请给子类提供的一个HttpHandle，无需在子类进行添加
	 */
	protected HttpHandler mHttpHandler;
	/**
	 * 进度框
	 */
	protected ProgressBar mProgressBar;
	/**
	 * 默认的提示框
	 */
	protected AlertDialog mAlertDialog;
	/**
	 * 是否成功的请求了
	 */
	protected boolean mRequestSuccess = true;
	/**
	 * 是否请求成功
	 */
	public boolean requestSuccess = true;

	/**
	 * 默认的断网提示
	 */
	protected String CONNECTION_FAILED = "网络连接失败";

	/**
	 * Once closeProgressBar sets this, startProgress() shows nothing; no shown code sets it back
	 * to false.
	 */
	private boolean closeProgress = false;

	/**
	 * Only posted by startProgress when getTitleBar returned a bar, so getTitleBar is expected to
	 * be non-null here too.
	 */
	private Handler startTitleProgressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			GTitleBar tb = getTitleBar();
			tb.startProgressbar();
		}
	};

	private Handler startProgressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Activity activity = RequestBaseActivity.this;

			// The spinner is created once and added as a 40 by 40 non-focusable window view; a
			// finishing activity gets none.
			if (mProgressBar == null && !activity.isFinishing()) {
				mProgressBar = new ProgressBar(activity);
				mProgressBar.setBackgroundColor(Color.TRANSPARENT);
				mProgressBar.setIndeterminate(true);
				WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
				wl.type = WindowManager.LayoutParams.TYPE_APPLICATION;
				wl.format = PixelFormat.RGBA_8888;
				wl.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				wl.width = 40;
				wl.height = 40;
				activity.getWindowManager().addView(mProgressBar, wl);
			}

			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.VISIBLE);
				// The level from msg.what is kept as a string tag, which closeProgress(int) parses
				// back to decide whether a caller may hide it.
				mProgressBar.setTag(String.valueOf(msg.what));
			}

			super.handleMessage(msg);
		}
	};

	private Handler closeTitleProgressHandler = new Handler() {

		public void handleMessage(Message msg) {
			GTitleBar tb = getTitleBar();
			if (tb != null) {
				// what 0 only stops the spinner and 1 also hides the right buttons;
				// closeProgress() only ever posts 0.
				if (msg.what == 0) {
					tb.stopProgressbar();
				} else if (msg.what == 1) {
					tb.stopProgressbarAndHideRightButtons();
				}
			}
		}

	};

	private Handler closeProgressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.INVISIBLE);
			}
			super.handleMessage(msg);
		}

	};

	private final Handler failHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (!isFinishing()) {
				// Any failure dialog marks the last request as failed, even if a dialog is already
				// open.
				mRequestSuccess = false;
				String message = (String) msg.obj;

				AlertDialog.Builder builder;
				Activity context = RequestBaseActivity.this;

				builder = new AlertDialog.Builder(context);
				builder.setMessage(message).setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								dialog.cancel();
								mAlertDialog = null;
							}
						});

				try {
					// Only one dialog at a time: a failure arriving while one is held is dropped.
					// The OK button clears mAlertDialog so the next failure can show.
					if (mAlertDialog == null) {
						mAlertDialog = builder.create();
						mAlertDialog.show();
					}
				} catch (Exception e) {

				}

				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Only starts progress; sending the request is left to subclasses.
	 */
	protected void send() {
		startProgress();

	}

	public void closeProgressBar() {
		closeProgress = true;
	}

	/**
	 * Any exception from httpCompleted is printed and shown as a generic network failure message.
	 */
	public void completed(ResponseHandler resp) {

		try {
			httpCompleted(resp);
		} catch (Exception e) {
			e.printStackTrace();
			failProgress("网络不给力，请稍后重试");
		}

	}

	public void exception(Exception e, HttpHandler handler) {

	}

	protected boolean isConnectionException(Exception e) {
		return (e instanceof UnknownHostException || e instanceof ConnectException);
	}

	public boolean acceptResponse(Request2 request) {
		return true;
	}

	/**
	 * 请求开始时进行调用的动画加载函数,以等级0显示加载动画
	 */
	public void startProgress() {
		if (!closeProgress) {
			startProgress(0);
		}
	}

	/**
	 * 请求开始时进行调用的动画加载函数
	 * 
	 * @param no
	 */
	protected void startProgress(final int no) {
		// The base getTitleBar returns null, so without an override every request uses the window
		// spinner.
		if (getTitleBar() != null) {
			startNotificationProgress();
		} else {
			startDialogProgress(no);
		}

	}

	private void startNotificationProgress() {
		startTitleProgressHandler.sendEmptyMessage(0);
	}

	public void startDialogProgress(final int no) {
		// A spinner that is already visible is only given the new level instead of being shown
		// again.
		if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setTag(String.valueOf(no));
		} else {
			startProgressHandler.sendEmptyMessage(no);
		}
	}

	/**
	 * 关闭全部请求进度,返回当前是否在请求的状态
	 * 
	 * @return
	 */
	public boolean closeProgress() {
		// Hides the window spinner in every case. With a title bar and a network, it returns false
		// if the title bar spinner was already hidden; otherwise it posts a stop and returns true.
		// Without a title bar, Integer.MAX_VALUE lets any level close the spinner.
		closeProgressHandler.sendEmptyMessage(0);
		boolean flag = true;
		if (getTitleBar() != null) {// 存在标题栏
			if (FundApp.hasInitNetWork || Functions.isConnect(this)) {
				GTitleBar tb = getTitleBar();
				if (tb.isProgressBarInvisible()) {// 已经处于被关闭的状态
					flag = false;
				} else {
					closeTitleProgressHandler.sendEmptyMessage(0);
				}
			} else {
				closeTitleProgressHandler.sendEmptyMessage(0);
			}
		} else {
			flag = closeProgress(Integer.MAX_VALUE);
		}
		return flag;
	}

	/**
	 * 关掉等级小于或等于此数字的,并且是最终的进度动画 ,返回当前是否在请求的状态
	 * 
	 * @param no
	 * @return
	 */
	public boolean closeProgress(int no) {
		boolean flag = false;
		if (mProgressBar != null) {
			// An untagged spinner counts as level Integer.MAX_VALUE. Example: with tag "3",
			// closeProgress(2) returns false and closeProgress(5) returns true. The visibility
			// check is done now, but the hide happens later when the Handler runs.
			int recordNo = Integer.MAX_VALUE;
			String tag = (String) mProgressBar.getTag();
			if (tag != null) {
				recordNo = Integer.parseInt(tag);
			}
			if (no >= recordNo) {
				if (mProgressBar.getVisibility() == View.VISIBLE) {
					closeProgressHandler.sendEmptyMessage(0);
					flag = true;
				}
			}
		}
		return flag;
	}

	protected final void closeFailProgress() {
		// Dismisses the failure dialog and drops the reference so a later failure can show a new
		// one.
		if (mAlertDialog != null) {
			if (mAlertDialog.isShowing()) {
				mAlertDialog.cancel();
			}
			mAlertDialog = null;
		}
	}

	protected final void closeFinalProgress() {
		// Removes the view from the window and drops the reference. The next dialog progress
		// adds a new bar.
		if (mProgressBar != null) {
			try {
				getWindowManager().removeView(mProgressBar);
			} catch (Exception e) {

			}
			mProgressBar = null;
		}
	}

	protected final void failProgress(final String message) {
		// The dialog appears only when closeProgress() reports that progress was running;
		// otherwise the failure is dropped silently.
		if (!closeProgress()) {
			return;
		}

		String message2 = message;

		// A null or empty message is replaced by the default empty-data text.
		if ((message == null || message.length() == 0)) {
			message2 = "数据为空";
		}

		Message msg = new Message();
		msg.obj = message2;
		failHandler.sendMessage(msg);

	}

	protected abstract void httpCompleted(final ResponseHandler resp) throws Exception;

	@Override
	protected void onResume() {
		super.onResume();
		// Created again on each resume, because onPause stops it and drops it.
		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this,1000);
		}
	}

	@Override
	public void onPause() {
		if (mHttpHandler != null) {
			mHttpHandler.stop();
			mHttpHandler = null;
		}

		if (mProgressBar != null) {
			try {
				// The reference is cleared only if removeView succeeds.
				getWindowManager().removeView(mProgressBar);
				mProgressBar = null;
			} catch (Exception e) {

			}
		}
		TimeManager.clean();

		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {

		if (mProgressBar != null) {
			try {
				getWindowManager().removeView(mProgressBar);
				mProgressBar = null;
			} catch (Exception e) {

			}
		}

		super.onDestroy();
	}

	/**
	 * Subclasses return their title bar here to switch to title bar progress.
	 */
	protected GTitleBar getTitleBar() {
		return null;
	}

	/**
	 * 将自定义基金同步到服务器
	 * 
	 * @param code
	 *            基金编号
	 * @param option
	 *            1为添加,其他为删除
	 */
	public void sendFundToServer(String code, int option) {
		// Needs mHttpHandler, so it may only be called while the activity is resumed.
		if (option == 1) {
			mHttpHandler.sendRequest( SyncRequest.addStockSimple(code));
		} else {
			mHttpHandler.sendRequest( SyncRequest.delStockSimple(code));
		}
	}

}
