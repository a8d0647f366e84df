/*
 * Base for stock table fragments that sets the auto-refresh interval from a setting and turns
 * request exceptions into a short error dialog. A failure reported to exception posts a message to
 * the handler, which shows the dialog through showMessageDialog and schedules dismissDialog two
 * seconds later. The static errorDialogShowing flag, shared by all instances, drops further error
 * messages until a reset message clears it a minute after it was set. The class also holds
 * per-fragment state such as the sort field, selection, cached requests and column indexes.
 */
package com.elveza.android.stocktable.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.activity.settingactivity.SystemSettingActivity;
import com.elveza.android.base.BaseFragment;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.stocktable.R;

import java.util.Hashtable;

public abstract class StockTableBaseFragment extends BaseFragment {

    public byte stateActive = 0x01;
    public byte stateInactive = 0x00;
    protected int sortField = 0; // 排序字段
    public int selectedIndex = -1; // 默认选中的
    /**
     * Initialised from stateInactive, which is already set because it is declared earlier, so
     * every fragment starts at 0x00.
     */
    public byte currentState = stateInactive;

    protected Hashtable<String, Request2> requestCache = new Hashtable<String, Request2>();

    /**
     * 是否正在刷新,状态
     */
    protected boolean refreshing = false;
    /**
     * 列数坐标
     */
    protected Hashtable<String, Integer> columnIndexes = new Hashtable<String, Integer>();

    private final int MSG_SHOW_DIALOG = 1;

    private final int MSG_DISMISS_DIALOG = 2;

    private final int MSG_RESET_FLAG = 3;

    /**
     * Time in milliseconds an error dialog stays open before the handler dismisses it.
     */
    private final long DISMISS_DELAY_THRESHOLD = 2000;

    /**
     * One minute in milliseconds, during which further error messages are ignored.
     */
    private final long RESET_DELAY_THRESHOLD = 1000 * 60;

    private Dialog dialog;

    /**
     * 错误提示信息Dialog显示控制handler
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    // The flag is static, so one fragment's error dialog silences errors from
                    // every other fragment too.
                    if (errorDialogShowing) {
                        return;
                    }
                    errorDialogShowing = true;
                    // The reset is scheduled before the open-dialog check, so the one-minute
                    // window starts even when no new dialog is created.
                    sendEmptyMessageDelayed(MSG_RESET_FLAG, RESET_DELAY_THRESHOLD);
                    // A dialog from this fragment is still open, so no second one is built and no
                    // extra dismiss is scheduled.
                    if (dialog != null && dialog.isShowing()) {
                        return;
                    }
                    String errorMessage = (String) msg.obj;
                    showMessageDialog(getActivity(), errorMessage);
                    sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, DISMISS_DELAY_THRESHOLD);
                    break;
                case MSG_DISMISS_DIALOG:
                    dismissDialog();
                    break;
                case MSG_RESET_FLAG:
                    errorDialogShowing = false;
                    break;
            }
        };
    };

    /**
     * 错误提示对话框是否已经显示
     */
    static boolean errorDialogShowing = false;

    @Override
    protected void onBeforeLoop() {
        // 设置自动刷新时间
        setLoopIntervelMs(SystemSettingActivity.getHqRefreshSetting() * 1000);
    }

    @Override
    protected void exception(Exception e, HttpHandler requestError) {
        // The message goes through the handler, which runs on the looper of the thread that
        // created the fragment, instead of building the dialog in the caller's thread.
        Message msg = Message.obtain();
        msg.what = MSG_SHOW_DIALOG;
        msg.obj = "网络请求失败!!!";
        handler.sendMessage(msg);
    }

    /**
     * 显示提示信息Dialog
     * 
     * @param context Activity
     * @param message 信息内容
     */
    public void showMessageDialog(Context context, String message) {
        // getActivity() returns null when the fragment is detached, and then nothing is shown.
        if (context == null) {
            return;
        }
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentViewlayout = inflater.inflate(R.layout.dialog_default_view, null);
            TextView trading_timeout_tv = (TextView) contentViewlayout.findViewById(R.id.dailog_content_tv);
            // A null or empty message keeps the layout's default text.
            if (!TextUtils.isEmpty(message)) {
                trading_timeout_tv.setText(message);
            }
            // Each call replaces the dialog field, so dismissDialog only closes the most recent
            // dialog.
            dialog = new Dialog(context, R.style.Theme_CustomDialog2);
            dialog.setContentView(contentViewlayout);
            dialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭提示信息Dialog
     */
    public void dismissDialog() {
        // Any exception from dismissing is printed and swallowed, so it never reaches the handler.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
