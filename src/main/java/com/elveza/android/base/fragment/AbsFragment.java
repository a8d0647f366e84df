/*
 * Base fragment that bundles progress UI, a throttled message dialog, back-stack helpers and
 * page-event logging. A small progress bar can be added straight onto the activity's window,
 * tagged with a level and hidden by closeProgress; failProgress hides it and shows a notification.
 * A separate ProgressDialog is tracked by a showing flag. A custom toast-style dialog is shown and
 * timed through mHandler, with a static lock limiting it to one per minute across instances. The
 * handlers are built without a Looper argument, so they use the looper of the thread that
 * constructs the fragment.
 */
package com.elveza.android.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PixelFormat;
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
import com.elveza.android.logevent.LogEventHelper;
import com.elveza.android.network.notification.NotificationHelper;
import com.elveza.android.util.LogUtil.Logger2;

import skin.lib.BaseSkinFragment;

public abstract class AbsFragment extends BaseSkinFragment {

    /**
     * Set in onAttach; mHandler uses it as the context for the toast dialog.
     */
    public Activity mActivity;
    private LogEventHelper pageEvent = new LogEventHelper(this, null);

    protected AlertDialog alertDialog;
    protected ProgressBar progressBar;
    /**
     * Paired with processDialogIsShowing, which closeProgressDialog checks before cancelling it.
     */
    ProgressDialog mypDialog; // 进度弹出窗

    private Dialog dialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The first message creates a 40x40, non-focusable, transparent progress bar and adds it to
     * the activity's window. Every message then shows the bar and tags it with msg.what as a
     * string, which closeProgress(int) later compares.
     */
    private Handler startDialogProgressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Activity activity = getActivity();
            if (progressBar == null) {
                progressBar = new ProgressBar(activity);
                progressBar.setBackgroundColor(0x00000000);
                progressBar.setIndeterminate(true);
                WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                wlp.format = PixelFormat.RGBA_8888;
                wlp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                wlp.width = 40;
                wlp.height = 40;
                activity.getWindowManager().addView(progressBar, wlp);
            }

            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setTag(String.valueOf(msg.what));
            }

            return false;
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a toast dialog from outliving the fragment.
        closeToastDialog();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    public void startProgress() {
        // Level 0 is the lowest tag, so any closeProgress(what) with what >= 0 can close it.
        startProgress(0);
    }

    public void startProgress(int what) {
        startDialogProgress(what);
    }

    // 空实现
    private void startDialogProgress(int what) {
    }

    protected String getStrResoure(int id) {
        return getResources().getString(id);
    }

    protected String[] getArrayResoure(int id) {
        return getResources().getStringArray(id);
    }

    /**
     * 返回上一个栈中的Fragment
     */
    public void gobackFragment() {
        try {
            // Pops only when the back stack has entries; any exception is printed and swallowed.
            if (getFragmentManager().getBackStackEntryCount() > 0)
                getFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回上一个栈中的Fragment
     */
    public void gobackChildFragment() {
        // Acts on the child manager and, unlike gobackFragment, has no exception handling.
        if (getChildFragmentManager().getBackStackEntryCount() > 0)
            getChildFragmentManager().popBackStack();
    }

    /**
     * 返回FragmentManager里面有几个栈
     */
    public int gobackFragmentCount() {
        return getChildFragmentManager().getBackStackEntryCount();
    }

    public boolean closeProgress() {
        // The hide is always posted first. closeProgress(MAX_VALUE) then reports whether the bar
        // was visible, and if so it posts a second hide.
        closeProgressHandler.sendEmptyMessage(0);
        return closeProgress(Integer.MAX_VALUE);
    }

    private Handler closeProgressHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            return false;
        }
    });

    /**
     * Removes the bar from the window and clears the field, so the next start message builds a new
     * one.
     */
    private Handler removeProgressHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (progressBar != null) {
                    Activity activity = getActivity();
                    if (progressBar.isShown()) {
                        activity.getWindowManager().removeViewImmediate(progressBar);
                    } else {
                        activity.getWindowManager().removeView(progressBar);
                    }
                    progressBar = null;
                }
            } catch (Exception e) {
                Logger2.error(e.toString());
            }
            return false;
        }
    });

    public boolean closeProgress(int what) {
        if (progressBar == null) {
            return false;
        }

        String tag = (String) progressBar.getTag();
        // A bar with no tag is treated as level MAX_VALUE. For example, with tag "5",
        // closeProgress(3) returns false while closeProgress(5) or higher goes on.
        int tagValue = tag != null ? Integer.parseInt(tag) : Integer.MAX_VALUE;
        if (what < tagValue)
            return false;

        // Returns true only when a hide was actually posted for a visible bar.
        if (progressBar.getVisibility() == View.VISIBLE) {
            closeProgressHandler.sendEmptyMessage(0);
            return true;
        }
        return false;
    }

    /**
     * Set when a dialog is shown and cleared by closeProgressDialog.
     */
    public boolean processDialogIsShowing = false;

    public void setProgressDialog() {
        // A dialog that is already showing is kept; a new one is created only when none is shown.
        if (mypDialog == null || !mypDialog.isShowing()) {
            mypDialog = new ProgressDialog(getActivity());
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setTitle(getStrResoure(R.string.app_name));
            mypDialog.setMessage(getStrResoure(R.string.login_waiting));
            mypDialog.setIndeterminate(false);
            mypDialog.setCancelable(false);
            mypDialog.show();
            processDialogIsShowing = true;
        }
    }

    public void setProgressDialog(String message) {
        if (mypDialog == null || !mypDialog.isShowing()) {
            mypDialog = new ProgressDialog(getActivity());
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setTitle(getResources().getString(R.string.app_name));
            mypDialog.setMessage(message);
            mypDialog.setIndeterminate(false);
            mypDialog.setCancelable(false);
            mypDialog.show();
            processDialogIsShowing = true;
        }
    }

    public boolean closeProgressDialog() {
        // Returns true whenever the flag was set, even if the dialog was already dismissed
        // elsewhere.
        if (processDialogIsShowing) {
            processDialogIsShowing = false;
            if (mypDialog != null && mypDialog.isShowing()) {
                mypDialog.cancel();
            }
            return true;
        } else {
            return false;
        }
    }

    private final Handler failHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            NotificationHelper.getInstance(getActivity()).showNotification((String) msg.obj);
            return false;
        }
    });

    protected final void failProgress(String msg) {
        // The notification appears only if closeProgress() found the bar visible; a null or empty
        // message falls back to the data_empty string.
        if (closeProgress()) {
            msg = (msg == null || msg.isEmpty()) ? getStrResoure(R.string.data_empty) : msg;
            Message m = new Message();
            m.obj = msg;
            failHandler.sendMessage(m);

        }

    }

    /*锁定，防止弹出2个dialog*/
    private static boolean restriction = false;

    /**
     * The dialog closes 2 seconds after it is shown, and the lock lifts after 60 seconds.
     */
    private final int WHAT_SHOW_DIALOG = 1;
    private final int WHAT_CLOSE_DIALOG = 2;
    private final int WHAT_CANCEL_RESTRICTION = 3;
    private final long CLOSE_DIALOG_DELAY = 1000 * 2;
    private final long CANCEL_RESTRICTION_DELAY = 60 * 1000;

    /**
     * On a show request the lock is taken and its release scheduled before showing. Requests that
     * arrive while it is held are dropped: with shows at 0 s, 30 s and 61 s, the first is shown
     * and closed at 2 s, the second is dropped and the third is shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SHOW_DIALOG:
                    if (!restriction) {
                        restriction = true;

                        /*交由handler取消限制*/
                        sendEmptyMessageDelayed(WHAT_CANCEL_RESTRICTION, CANCEL_RESTRICTION_DELAY);

                        // No new dialog is shown while the previous one is still up, though the
                        // lock is still taken.
                        if ((dialog == null) || !dialog.isShowing()) {
                            String msgShow = (String) msg.obj;
                            showToastDialog(mActivity, msgShow);

                            /*由handler调用关闭dialog*/
                            sendEmptyMessageDelayed(WHAT_CLOSE_DIALOG, CLOSE_DIALOG_DELAY);
                        }
                    }
                    break;
                case WHAT_CLOSE_DIALOG:
                    closeToastDialog();
                    break;
                case WHAT_CANCEL_RESTRICTION:
                    restriction = false;
                    break;
            }

        }
    };


    @Override
    public void onResume() {
        super.onResume();
        pageEvent.onPageResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closing on pause keeps the dialog from staying over another page.
        closeToastDialog();
        pageEvent.onPagePause();
    }

    /**
     * Same visibility checks as BaseFragment.isActive, but with no separate activation flag.
     */
    public boolean isActive() {
        // isShown() should be true if fragment is visible to user or not
        if ((!isDetached()) && (!isHidden())
                && isVisible()
                && isResumed()
                && getView() != null && getView().isShown()) {
            return getView().getGlobalVisibleRect(new Rect());
        } else {
            return false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        pageEvent.onPageHiddenChanged(hidden);
    }


    /**
     * 以自定义布局的Dialog显示提示
     *
     * @param context
     * @param text
     */
    public void showToastDialog(Context context, String text) {
        // A null context shows nothing, and empty text leaves the layout's default text in place.
        if (context != null) {
            try {
                LayoutInflater mInflater = LayoutInflater.from(context);
                View view = mInflater.inflate(R.layout.dialog_default_view, null);
                TextView tvMessage = (TextView) view.findViewById(R.id.dailog_content_tv);
                if (!TextUtils.isEmpty(text))
                    tvMessage.setText(text);
                // Each call creates a new Dialog and replaces the field, so closeToastDialog only
                // dismisses the latest one.
                dialog = new Dialog(context, R.style.Theme_CustomDialog2);
                dialog.setContentView(view);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @SuppressWarnings("deprecation")
    public void closeToastDialog()
    {
        try {
            // Only a dialog that is showing is dismissed; any exception is printed and swallowed.
            if(dialog !=null && dialog.isShowing()){
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
