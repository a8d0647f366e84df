/*
 * Shows a bottom sheet for changing a held fund's dividend method, with the current method name on
 * a single row. updateViews greys that row when the change is not available, but the row always
 * gets the click listener, so the click handler repeats the checks to explain the refusal. For
 * isZhFund beans a click opens a confirm dialog with a help link. For other beans it calls
 * DividendModifyListener.onConfirm only when modification is enabled and hasConfirmedShares
 * passes; otherwise it shows a Toast. Both the row and the cancel button log a click and close the
 * sheet.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.FundFinancialShare;
import com.elveza.android.fund.fundtrade.bean.FundMyDetailBean;
import com.elveza.android.fund.fundtrade.bean.FundShare;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.GoBackListener;

/**
 * 修改分红方式对话框
 */
public class DividendModifyDialog {

	private Context context;
	private FundMyDetailBean bean;
	private RelativeLayout modifyLayout;
	private TextView modifyText;
	private TextView modifyTagText;
	private TextView cancelButton;
	/**
	 * Created on the first confirm dialog and reused after that.
	 */
	private DialogManager dialogHelper;
	/**
	 * Holds the latest confirm dialog so its button handlers can close it.
	 */
	private Dialog confirmDialog;
	
	private Dialog dialog;
	/**
	 * Stays null until setListener is called; a row tap with no listener only logs the event and
	 * closes the sheet.
	 */
	private DividendModifyListener listener;

	public DividendModifyDialog(Context context, FundMyDetailBean bean) {
		this.context = context;
		this.bean = bean;
		initView();
	}

	public void show() {
		if (dialog != null) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	public void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.f_hold_fund_more_view,
				null);

		modifyLayout = (RelativeLayout) view.findViewById(R.id.fund_modify_layout);
		modifyText = (TextView) view.findViewById(R.id.fund_modify_text);
		modifyTagText = (TextView) view.findViewById(R.id.fund_modify_tag);
		cancelButton = (TextView) view.findViewById(R.id.bottom_cannel);
		
		// Only the cancel button is wired here; the modify row gets the listener in updateViews.
		cancelButton.setOnClickListener(clickListener);
		
		dialog = new Dialog(context, R.style.Theme_DialogDetail);
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// The context must be an Activity or this cast throws ClassCastException.
		lp.width = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth(); // 设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.y =0;
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setWindowAnimations(R.style.pullPush_animation);

		updateViews();
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			
			// Every row action sits inside the listener check, so without a listener no confirm
			// dialog or Toast appears either.
			if(modifyLayout.getId() == id){
				if(listener!=null){
					// These funds never reach onConfirm; they only get the explanatory confirm
					// dialog.
					if(bean.isZhFund()){
						showConfirmDialog();
					}else{
						if(bean.isEnableModifyDividend()){
							if(hasConfirmedShares()){
								listener.onConfirm();
								
							}else{
								Toast.makeText(context, "暂无基金份额", Toast.LENGTH_SHORT).show();
							}
							
						}else{
							Toast.makeText(context, "货币、理财等基金不支持修改分红方式", Toast.LENGTH_SHORT).show();
							
						}
					}
				}
				
				EventLogger.logClick(context, "dp.gdbtn.fh");
				
			} else if (cancelButton.getId() == id) {
				
				EventLogger.logClick(context, "dp.gdbtn.cancel");
			}

			// Also runs after a Toast or a confirm dialog, so the sheet always closes on a handled
			// click.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * 更新界面数据
	 */
	private void updateViews() {

			if (bean != null) {
				// These funds show greyed text plus a small grey info icon after the label, padded
				// 5dp, hinting that a tap explains why the change is unavailable.
				if (bean.isZhFund()) {
					
					modifyLayout.setOnClickListener(clickListener);
					modifyText.setTextColor(Color.parseColor("#cccccc"));
					modifyTagText.setTextColor(Color.parseColor("#cccccc"));
					
					modifyTagText.setText(bean.getDivedendMethodName());
					
					Drawable d= context.getResources().getDrawable(R.drawable.f_icon_info_small_grey);
					// setCompoundDrawables draws using the drawable's bounds, so they are set to
					// its minimum size first.
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					modifyText.setCompoundDrawables(null, null, d, null);
					modifyText.setCompoundDrawablePadding(DisplayFormatUtil.dpToPx(context, 5f));
					
				}else{
					
					if(bean.isEnableModifyDividend()&&hasConfirmedShares()){
						
						modifyLayout.setOnClickListener(clickListener);
						modifyText.setTextColor(Color.parseColor("#000000"));
						modifyTagText.setTextColor(Color.parseColor("#666666"));
						modifyTagText.setText(bean.getDivedendMethodName());
						
					}else{
						modifyLayout.setOnClickListener(clickListener);
						modifyText.setTextColor(Color.parseColor("#cccccc"));
						modifyTagText.setTextColor(Color.parseColor("#cccccc"));
						modifyTagText.setText(bean.getDivedendMethodName());
						
					}
					
					
				}
			}
			

	}

	/**
	 * Returns true as soon as any share has an id that parses to a number above zero. It checks
	 * the plain share list first, then each financial share's nested list. Null or empty ids are
	 * skipped and ids that fail to parse are swallowed by the catch; for ids "", "abc", "0", "12"
	 * only "12" makes it return true.
	 */
	private boolean hasConfirmedShares() {
		// 普通基金份额
		if (bean.getShares() != null && bean.getShares().size() > 0) {
			for (int i = 0; i < bean.getShares().size(); i++) {
				FundShare fsb = bean.getShares().get(i);
				if (fsb.getShareId() == null || fsb.getShareId().length() <= 0) {
					continue;
				}
				try {
					if (Double.valueOf(Double.parseDouble(fsb
							.getShareId())) > 0) {
						return true;
					}
				} catch (Exception e) {
				}
			}
		}

		// 理财基金份额
		if (bean.getFinancialShares() != null
				&& bean.getFinancialShares().size() > 0) {
			for (int t = 0; t < bean.getFinancialShares().size(); t++) {
				FundFinancialShare shareBean = bean.getFinancialShares()
						.get(t);
				if (shareBean.getShares() != null
						&& shareBean.getShares().size() > 0) {
					for (int i = 0; i < shareBean.getShares().size(); i++) {
						FundShare fsb = shareBean.getShares().get(i);
						if (fsb.getShareId() == null
								|| fsb.getShareId().length() <= 0) {
							continue;
						}
						try {
							if (Double.valueOf(Double
									.parseDouble(fsb.getShareId())) > 0) {
								return true;
							}
						} catch (Exception e) {
						}
					}
				}

			}
		}

		return false;
	}
	
	/**
	 * Must be set before the user taps the modify row for any change to be offered.
	 */
	public void setListener(DividendModifyListener listener){
		
		this.listener=listener;
		
	}
	
	/**
	 * onConfirm is called only for funds that are not isZhFund, have modification enabled and have
	 * at least one share passing hasConfirmedShares.
	 */
	public static interface DividendModifyListener{
		
		public void onConfirm();
		
	}
	
	private void showConfirmDialog() {
		if (null == dialogHelper) {
			dialogHelper = new DialogManager(context);
		}
		// The dialog has no title and uses the message from resources. The first button only
		// closes it; the second also opens the help page.
		confirmDialog = dialogHelper.showConfirmDialog((String) null,
				context.getResources().getString(R.string.zh_modify_divided_tip),
				"我知道了","了解详情", 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialogHelper.dismissDialog(confirmDialog);
						confirmDialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						openHelpPage();
						
						dialogHelper.dismissDialog(confirmDialog);
						confirmDialog.dismiss();
						
					}
				});

		
				confirmDialog.show();
				// Text colours and line margins are changed after show, and only when
				// DialogManager returned a CustomDialog.
				if (confirmDialog instanceof CustomDialog) {
					CustomDialog customDialog = (CustomDialog) confirmDialog;
					customDialog.setFirstTextColor(Color.parseColor("#000000"));
					customDialog.setSecondTextColor(Color.parseColor("#ff4400"));
					customDialog.hideLineMargins();
				}
	}

	/**
	 * Opens FundAdActivity on the help-center page built from FundApiUrls.helpMobUrl plus a fixed
	 * path; setGoBack is called only if the context implements GoBackListener.
	 */
	private void openHelpPage(){

		Intent intent=new Intent();
		intent.setClassName(context,"com.elveza.android.fund.fundmore.activity.FundAdActivity");
		intent.putExtra("html5type", 6);
		intent.putExtra("title", "帮助中心");
		intent.putExtra("url", FundApiUrls.helpMobUrl+"m/q_924.html");
		intent.putExtra("style", 17);
		
		if(context instanceof GoBackListener){
			((GoBackListener)context).setGoBack();
		}
		context.startActivity(intent);

	}
	
}
