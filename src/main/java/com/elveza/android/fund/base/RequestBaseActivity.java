/*
 * Base screen that shows request progress and network errors for an HTTP listener. Progress goes
 * on the title bar when getTitleBar returns one. Otherwise it shows as a small progress window
 * added to the window manager. Both are shown and hidden through main-thread Handlers. The
 * window's tag keeps the level of the last start, so closeProgress(int) hides it only for an equal
 * or higher level. showError opens one dialog only when closeProgress reports closing something,
 * and completed routes handler exceptions there.
 */
package com.elveza.android.fund.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.serverchoose.NetWorkManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;

import java.net.ConnectException;
import java.net.UnknownHostException;

public abstract class RequestBaseActivity extends BaseActivity implements HttpListener {
	/**
	 * Created in onResume, then stopped and dropped in onPause.
	 */
	protected HttpHandler timer;
	protected ProgressBar progressBar;
	protected AlertDialog errorDialog;
	protected boolean canShowErrorDialog = true;
	public boolean enabled = true;
	protected String networkErrorMessage = "网络连接失败";
	/**
	 * Once disableProgress sets it, startProgress does nothing for the rest of the screen's life;
	 * startProgress(int) still works.
	 */
	private boolean progressDisabled = false;

	protected void showProgress() {
		startProgress();
	}

	public void disableProgress() {
		progressDisabled = true;
	}

	private Handler startProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			getTitleBar().startProgressbar();
		}
	};

	@Override
	public void completed(ResponseHandler response) {
		try {
			handleCompleted(response);
		} catch (Exception e) {
			e.printStackTrace();
			showError("网络不给力，请稍后重试");
		}
	}

	/**
	 * Exceptions thrown here become the generic network error through showError.
	 */
	protected abstract void handleCompleted(ResponseHandler response) throws Exception;

	/**
	 * Only unknown-host and connect failures count; timeouts and other IO failures do not.
	 */
	protected boolean isNetworkError(Exception exception) {
		if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
			return true;
		}
		return false;
	}

	@Override
	public boolean acceptResponse(Request2 request) {
		return true;
	}

	@Override
	public void exception(Exception e, HttpHandler httpHandler) {

	}

	@Override
	public void startProgress() {
		if (!progressDisabled) {
			// Plain starts use level 0, the lowest, so any close level may hide them.
			startProgress(0);
		}
	}

	@Override
	protected void startProgress(int msgWhat) {
		if (null != getTitleBar()) {
			startTitleBarProgress();
		}
		else {
			this.startDialogProgress(msgWhat);
		}
	}

	private void startTitleBarProgress() {
		startProgressHandler.sendEmptyMessage(0);
	}

	@Override
	public void startDialogProgress(int msgWhat) {
		// When the window already shows, only its level tag is replaced, so the newest start sets
		// the level needed to close it.
		if (progressBar != null && (progressBar.getVisibility()) == View.VISIBLE) {
			progressBar.setTag(String.valueOf(msgWhat));
			return;
		}
		dialogProgressHandler.sendEmptyMessage(msgWhat);
	}

	private Handler dialogProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			Activity activity = RequestBaseActivity.this;
			// The window is built once, on the first start, and only while the screen is not
			// finishing. FLAG_NOT_FOCUSABLE keeps it from taking key focus, and the 0 background
			// is transparent.
			if (null == progressBar && !isFinishing()) {
				progressBar = new ProgressBar(activity);
				progressBar.setBackgroundColor(0);
				progressBar.setIndeterminate(true);
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
				params.format = PixelFormat.RGBA_8888;
				params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				params.width = 40;
				params.height = 40;
				activity.getWindowManager().addView(progressBar, params);
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setTag(String.valueOf(msg.what));
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean closeProgress() {
		hideProgressHandler.sendEmptyMessage(0);
		if (null != getTitleBar()) {
			if (!NetWorkManager.getConnected() && !NetWorkManager.isNetworkAvailable(this)) {
				stopProgressHandler.sendEmptyMessage(0);
				return true;
			}
			else if (getTitleBar().isProgressBarInvisible())
				return false;
			else {
				stopProgressHandler.sendEmptyMessage(0);
				return true;
			}
		}
		else {
			// Integer.MAX_VALUE passes the level check for any tag, so this closes whatever window
			// is showing.
			return closeProgress(Integer.MAX_VALUE);
		}
	}

	private Handler stopProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			GTitleBar gtb = getTitleBar();
			if (gtb != null) {
				// A what of 1 also hides the right buttons; only 0 is sent here.
				if (msg.what == 0)
					gtb.stopProgressbar();
				else if (msg.what == 1)
					gtb.stopProgressbarAndHideRightButtons();
			}
		}
	};

	private Handler hideProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressBar != null) {
				progressBar.setVisibility(View.INVISIBLE);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean closeProgress(int msgWhat) {
		if (progressBar == null)
			return false;
		String tag = (String) progressBar.getTag();
		int oldMsgWhat = tag != null ? Integer.parseInt(tag) : Integer.MAX_VALUE;
		if (msgWhat < oldMsgWhat) {
			return false;
		}
		if (progressBar.getVisibility() == View.VISIBLE) {
			hideProgressHandler.sendEmptyMessage(0);
			return true;
		}
		else {
			return false;
		}
	}

	protected final void dismissErrorDialog() {
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.cancel();
		}
	}

	protected final void clearProgressBar() {
		if (progressBar != null) {
			progressBar = null;
		}
	}

	@Override
	protected GTitleBar getTitleBar() {
		// There is no title bar at this level, so progress uses the window unless a subclass
		// returns one.
		return null;
	}

	private final Handler errorDialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			Context activity = RequestBaseActivity.this;
			canShowErrorDialog = false;
			String error = (String) msg.obj;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(error).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					errorDialog = null;
				}
			});
			try {
				// Only one error dialog at a time: a message arriving while one is open is
				// dropped. If show fails, the reference is reset so the next error can try again.
				if (errorDialog == null) {
					errorDialog = builder.create();
					errorDialog.show();
				}
			} catch (Exception e) {
				errorDialog = null;
			}
			super.handleMessage(msg);
		}
	};

	protected final void showError(String error) {
		// Nothing is shown when closeProgress returns false; null or empty text becomes a
		// placeholder.
		boolean should = closeProgress();
		if (should == false)
			return;
		if (error == null || error.equals("")) {
			error = "数据为空";
		}
		Message msg = new Message();
		msg.obj = error;

		errorDialogHandler.sendMessage(msg);

	}

	protected void onResume() {
		super.onResume();
		if (timer == null)
			timer = new HttpHandler(this, 1000);
	}

	@Override
	public void onPause() {
		if (timer != null)
			timer.stop();
		timer = null;
		// The progress window is removed on pause. If removal throws, the reference is kept, and
		// onDestroy tries again.
		if (progressBar != null) {
			try {
				getWindowManager().removeView(progressBar);
				progressBar = null;
			} catch (Exception e) {
			}
		}

		TimeManager2.clearSessionCache();
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (progressBar != null) {
			try {
				getWindowManager().removeView(progressBar);
				progressBar = null;
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

}
