package com.elveza.android.fund.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

/**
 * 对话框的使用方法 如 <code> Dialog dialog = dialogUtil.createSystemDialog(..);
 * dialogUtil.show(dialog); </code> 或如 <code> showDialog(message);</code>
 * 
 */
public class FundDialogUtil {

	private Context context;
	private AlertDialog.Builder builder;
	/**
	 * Only the most recently created dialog is tracked; each create method cancels it first if it
	 * is still showing.
	 */
	private Dialog dialog;

	public FundDialogUtil(Context context) {
		this.context = context;
	}

	/**
	 * 创建一个自定义的系统对耳框
	 * 
	 * @param title
	 *            设置对话框头部的Title
	 * @param message
	 *            设置对话框的主体
	 * @param leftName
	 *            设置对话框左按钮的显示文字
	 * @param rightName
	 *            设置对话框右按钮的显示文字
	 * @param lsnLeft
	 *            设置对话框左按钮的事件
	 * @param lsnRight
	 *            设置对话框右按钮的事件
	 * @return 设置完成的Dialog对象
	 */
	public Dialog createSystemDialog(String title, String message, String leftName, String rightName,
			DialogInterface.OnClickListener lsnLeft, DialogInterface.OnClickListener lsnRight) {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		// The message is set again even when null, overriding the null check in the builder. The
		// left button is the positive button and the right button is the negative one.
		dialog = builderSystemDialog(title, message, leftName, rightName, lsnLeft, lsnRight).setMessage(message)
				.create();
		return dialog;
	}

	/**
	 * 创建一个自定义的提示对话框
	 * 
	 * @param title
	 *            设置提示弹出框的title
	 * @param message
	 *            设置提示弹出框的主体
	 * @param buttonName
	 *            设置提示弹出框的按钮文本
	 * @param lsn
	 *            设置提示弹出框按钮的事件
	 * @return
	 */
	public Dialog createTipDialog(String title, String message, String buttonName,
			DialogInterface.OnClickListener lsn) {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		dialog = builderTipDialog(title, message, buttonName, lsn).create();
		return dialog;
	}

	/**
	 * 方便显示较常用的Tip框
	 * 
	 * @param message
	 *            对Tip框的窗口设置
	 */
	public void showDialog(final String message) {
		// The handler is bound to the main looper, so this may be called from a background thread;
		// the dialog is created and shown on the main thread.
		new Handler(context.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				show(createTipDialog("温馨提示：", message, "确定", null));
			}

		}.sendEmptyMessage(0);
	}

	/** A server's refusal or error text, shown as a tip dialog (from any thread). */
	public void showWarning(final String message) {
		showDialog(message);
	}

	public void showToast(final String text) {
		new Handler(context.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}

		}.sendEmptyMessage(0);
	}

	/**
	 * 创建一个没有头部Title的Dialog
	 * 
	 * @param layout
	 * @return
	 */
	public Dialog createCustomDialogNoTitle(int layout) {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * 创建一个系统对话框的Builder{@link AlertDialog.Builder}
	 * 
	 * @param title
	 * @param message
	 * @param leftName
	 * @param rightName
	 * @param lsnLeft
	 * @param lsnRight
	 * @return
	 */
	private AlertDialog.Builder builderSystemDialog(String title, String message, String leftName, String rightName,
			DialogInterface.OnClickListener lsnLeft, DialogInterface.OnClickListener lsnRight) {
		builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		builder.setPositiveButton(leftName, lsnLeft);
		builder.setNegativeButton(rightName, lsnRight);
		return builder;
	}

	/**
	 * 创建一个系统对话框的Builder{@link AlertDialog.Builder}
	 * 
	 * @param title
	 * @param message
	 * @param buttonName
	 * @param lsn
	 * @return
	 */
	private AlertDialog.Builder builderTipDialog(String title, String message, String buttonName,
			DialogInterface.OnClickListener lsn) {
		builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		// The single button is a negative button; a null listener only dismisses the dialog.
		builder.setNegativeButton(buttonName, lsn);
		return builder;
	}

	/**
	 * The service-hotline dialog: the text and one button a number (the first number positive), each
	 * with its listener.
	 */
	public Dialog createHotlineDialog(String message, String firstNumber, String secondNumber,
			DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener) {
		return createSystemDialog(null, message, firstNumber, secondNumber, firstListener, secondListener);
	}

	/**
	 * 显示对话框
	 * 
	 * @param dialog
	 */
	public void show(Dialog dialog) {
		// Failures of show(), e.g. when the owning activity has finished, are swallowed.
		try {
			dialog.show();
		} catch (Exception e) {
		}
	}
}
