/*
 * Base fragment with a window-level loading spinner, a progress dialog, a rate-limited toast
 * dialog and back-stack helpers; it reports resume, pause and hidden changes to a
 * PageEventTracker. Three handlers drive the spinner: one adds or shows it and tags it with the
 * message's what value as a level, one hides it, and one removes it from the window.
 * tryDismissLoading reads that tag and the spinner's visibility, and showToast sends a
 * notification only when a visible spinner was hidden. The toast dialog is dismissed on pause and
 * on destroy.
 */
package com.elveza.android.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.logevent.PageEventTracker;
import com.elveza.android.network.notification.NotificationHelper;
import com.elveza.android.util.helper.Logger2;

import skin.lib.BaseSkinFragment;

/**
 * fragment的基类
 */

public abstract class AbsFragment extends BaseSkinFragment {

	protected ProgressBar loadingBar;
	protected AlertDialog alertDialog;
	public Activity hostActivity;
	ProgressDialog progressDialog;
	private Dialog toastDialog;
	private PageEventTracker pageEvent = new PageEventTracker(this, null);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// showToastDialog receives this field from the message handler; it stays null until
		// attach.
		hostActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissToastDialog();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Built without a Looper, so this handler and the others below run on the looper of the thread
	 * that creates the fragment. The bar is added once as its own window and then reused; msg.what
	 * is stored as a string tag that isLoadingShowingAt parses back as a level.
	 */
	private Handler loadingHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Activity hostActivity = getActivity();
			if (null == loadingBar) {
				loadingBar = new ProgressBar(hostActivity);
				loadingBar.setBackgroundColor(0x00000000);
				loadingBar.setIndeterminate(true);
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
				params.format = 1;
				// Not focusable, so key input focus stays with the activity window underneath.
				params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				params.width = 40;
				params.height = 40;
				hostActivity.getWindowManager().addView(loadingBar, params);
			}
			if (null != loadingBar) {
				loadingBar.setVisibility(View.VISIBLE);
				loadingBar.setTag(String.valueOf(msg.what));
			}
			return false;
		}
	});

	private Handler hideLoadingHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (null != loadingBar) {
				loadingBar.setVisibility(View.INVISIBLE);
			}
			return false;
		}
	});
	private Handler dismissLoadingHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				if (null != loadingBar) {
					Activity hostActivity = getActivity();
					if (loadingBar.isShown()) {
						// A shown bar is removed synchronously and a hidden one with removeView;
						// either way loadingBar is cleared, so the next show message builds a
						// fresh bar.
						hostActivity.getWindowManager().removeViewImmediate(loadingBar);
					} else {
						hostActivity.getWindowManager().removeView(loadingBar);
					}
					loadingBar = null;
				}
			} catch (Exception e) {
				Logger2.e(e.toString());
			}

			return false;
		}
	});

	private void applyLoadingLevel(int level) {
	}

	public void showDefaultLoading() {
		showLoadingWithLevel(0);
	}

	public void showLoadingWithLevel(int level) {
		applyLoadingLevel(level);
	}

	/**
	 * @return true when a visible loading bar was hidden
	 */
	public boolean tryDismissLoading() {
		// The hide is only queued, so the visibility check below still sees the bar's current
		// state. Integer.MAX_VALUE makes the level test always pass.
		hideLoadingHandler.sendEmptyMessage(0);
		return isLoadingShowingAt(Integer.MAX_VALUE);
	}

	public boolean isLoadingShowingAt(int level) {
		if (null == loadingBar) {
			return false;
		}
		String tag = (String) loadingBar.getTag();
		// A missing tag counts as Integer.MAX_VALUE. Example: with tag "3", level 2 returns false
		// because 2 < 3, while level 5 goes on to the visibility check.
		int curLevel = tag != null ? Integer.parseInt(tag) : Integer.MAX_VALUE;
		if (level < curLevel) {
			return false;
		}
		if (loadingBar.getVisibility() == View.VISIBLE) {
			// Queues another hide as a side effect of the query.
			hideLoadingHandler.sendEmptyMessage(0);
			return true;
		}
		return false;
	}

	public void showProgressDialog() {
		if ((progressDialog == null) || (!progressDialog.isShowing())) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(getResString(R.string.app_name));
			progressDialog.setMessage(getResString(R.string.login_waiting));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			progressShowing = true;
		}
	}

	public void showProgressDialogWithMessage(String msg) {
		if ((progressDialog == null) || (!progressDialog.isShowing())) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(getResources().getString(R.string.app_name));
			progressDialog.setMessage(msg);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			progressShowing = true;
		}
	}

	public boolean progressShowing = false;

	public boolean cancelProgressDialog() {
		if (!progressShowing) {
			return false;
		}
		// Returns true whenever the flag was set, even if the dialog was already closed some other
		// way.
		progressShowing = false;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		return true;
	}

	/**
	 * Static, so the one-minute cooldown applies across all AbsFragment instances, not to each
	 * fragment.
	 */
	private static boolean errorToastShowing = false;

	private final Handler toastHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			NotificationHelper.getInstance(getActivity()).showNotification((String) msg.obj);
			return false;
		}
	});

	protected final void showToast(String msg) {
		// If the message is empty, it is replaced with the data_empty string.
		if (tryDismissLoading()) {
			if (TextUtils.isEmpty(msg)) {
				msg = getResString(R.string.data_empty);
			}
			Message m = new Message();
			m.obj = msg;
			toastHandler.sendMessage(m);
		}

	}

	protected String getResString(int resId) {
		return getResources().getString(resId);
	}

	protected String[] getResStringArray(int resId) {
		return getResources().getStringArray(resId);
	}

	// 退出Fragment
	public void popFragment() {
		try {
			// Popping only when entries exist makes an empty stack a no-op; any exception is
			// printed and swallowed.
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 退出子Fragment
	public void popChildFragment() {
		if (getChildFragmentManager().getBackStackEntryCount() > 0) {
			getChildFragmentManager().popBackStack();
		}
	}

	public int getChildBackStackCount() {
		return getChildFragmentManager().getBackStackEntryCount();
	}

	private final int MSG_SHOW_TOAST = 1;
	private final int MSG_HIDE_TOAST = 2;
	private final int MSG_RESET_TOAST = 3;
	private final long TOAST_DELAY_MS = 2000;
	private final long TOAST_COOLDOWN_MS = 60 * 1000;
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_TOAST: {
				// Requests during the cooldown are dropped. The cooldown starts even when the
				// dialog is already up, and that message is not shown. Otherwise the dialog shows
				// and a hide follows after TOAST_DELAY_MS (2000 ms).
				if (errorToastShowing) {
					break;
				}
				errorToastShowing = true;
				sendEmptyMessageDelayed(MSG_RESET_TOAST, TOAST_COOLDOWN_MS);

				if (null != toastDialog && toastDialog.isShowing()) {
					break;
				}

				String message = (String) msg.obj;
				showToastDialog(hostActivity, message);
				sendEmptyMessageDelayed(MSG_HIDE_TOAST, TOAST_DELAY_MS);
				break;
			}
			case MSG_HIDE_TOAST: {
				dismissToastDialog();
				break;
			}
			case MSG_RESET_TOAST: {
				errorToastShowing = false;
				break;
			}
			}
		}

	};

	public void showToastDialog(Context context, String msg) {
		if (null == context) {
			return;
		}
		try {
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_default_view, null);
			TextView msgText = (TextView) view.findViewById(R.id.dailog_content_tv);
			if (!TextUtils.isEmpty(msg)) {
				msgText.setText(msg);
			}
			// Each call builds a new dialog and replaces the reference, so dismissToastDialog can
			// reach only the latest one. Failures are printed and swallowed.
			toastDialog = new Dialog(context, R.style.Theme_CustomDialog2);
			toastDialog.setContentView(view);
			toastDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissToastDialog() {
		try {
			if (null != toastDialog) {
				if (toastDialog.isShowing()) {
					toastDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		pageEvent.onPageResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		dismissToastDialog();
		pageEvent.onPagePause();
	}

	public boolean isFragmentVisible() {
		if (isDetached() || isHidden()) {
			return false;
		}
		if (!isVisible() || !isResumed()) {
			return false;
		}

		if (getView() == null || !getView().isShown()) {
			return false;
		}

		return getView().getGlobalVisibleRect(new Rect());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		pageEvent.onPageHiddenChanged(hidden);
	}

}
