/*
 * Shows a bottom sheet listing the fund's related holding shares for selling, one row per
 * FundGDShareBean from getRelaHoldShareList. Tapping a row whose redeem state is "2" or "4" builds
 * a redemption web URL from that share's fields and opens it in FundAdActivity. It then calls
 * FundNavigator.notifyGoBack and closes the sheet; taps on other rows are ignored. The sheet has
 * only show, plus a cancel button that closes it.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.FundGDShareAdapter;
import com.elveza.android.fund.fundtrade.bean.FundGDShareBean;
import com.elveza.android.fund.fundtrade.bean.FundMyDetailBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

/**
 * 卖出时，选择份额弹出对话框
 */
public class SellCardDialog2 {

	private Context context;
	private FundMyDetailBean bean;
	private Dialog dialog;
	private ListView listView;
	private TextView cancelButton;
	
	public SellCardDialog2(Context context,FundMyDetailBean bean) {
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

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.f_hold_fund_gd_sell_view,
				null);
		
		listView = (ListView) view.findViewById(R.id.sell_card_list);
		
		cancelButton = (TextView) view.findViewById(R.id.bottom_cannel);
		
		// The selected-card view is forced visible whatever the layout declares.
		view.findViewById(R.id.selected_card_view).setVisibility(View.VISIBLE);
		
		cancelButton.setOnClickListener(cancelListener);

		dialog = new Dialog(context, R.style.Theme_DialogDetail);
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// The context must be an Activity or this cast throws ClassCastException.
		lp.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth(); // 设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.y =0;
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setWindowAnimations(R.style.pullPush_animation);

		// With more than two shares the list is two 110dp rows plus 40dp, so the rest must be
		// scrolled to. Otherwise each share gets 110dp: 2 shares give 220dp and 0 shares give 0.
		// The else branch reads size() directly, so the list must be non-null when the dialog is
		// built.
		int height = 0;
		if(bean.getRelaHoldShareList()!=null&&bean.getRelaHoldShareList().size()>2){
			height = DisplayFormatUtil.dpToPx(context, 110f)*2+DisplayFormatUtil.dpToPx(context, 40f);
		} else {
			height = DisplayFormatUtil.dpToPx(context, 110f)*bean.getRelaHoldShareList().size();
		}
		
		LayoutParams layoutParams = listView.getLayoutParams();
		// The list's own LayoutParams object is changed in place, so the new height applies at the
		// next layout pass.
		layoutParams.height = height;
		
		listView.setAdapter(new FundGDShareAdapter(context,bean.getRelaHoldShareList()));
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				FundGDShareBean itemBean = bean.getRelaHoldShareList().get(position);
					
				// A null state or any trimmed state other than "2" or "4" returns early, leaving
				// the sheet open.
				if (itemBean.getRedeemStateType() == null
						|| !(itemBean.getRedeemStateType().trim().equals("2") || itemBean
								.getRedeemStateType().trim().equals("4"))) {
					return;
				}
	
					// State "2" sends btnType planSell and state "4" sends sell.
					String btnType = "planSell";
					if (itemBean.getRedeemStateType().trim().equals("4")) {
						btnType = "sell";
					}
	
					// The parameters follow '#' in the URL. randomNum takes a fresh Math.random()
					// value each time, so no two generated URLs are the same.
					String gdUrl = UrlConfig.getGaoDuanRedemptionUrl()
							+ "#goPage=redeemChooseView&fundCode="
							+ itemBean.getFundCode()
							+ "&btnType="
							+ btnType
							+ "&shareId="+itemBean.getShareId()
							+ "&stageId="+itemBean.getStageId()
							+ "&expirationDate="
							+ itemBean.getAppointmentBegainDate()
							+ "&availableShare="
							+ itemBean.getAvailableShare()
							+ "&bankName="
							+ itemBean.getBankName()
							+ "&bankCardNo="
							+ itemBean.getBankCardNo()
							+ "&bankAccountNo="
							+ itemBean.getBankAccountNo()
							+ "&fundName="
							+ bean.getFundName()
							+ "&randomNum="
							+ Math.random()
							+ "&bankCode="
							+ itemBean.getBankCode();

					Intent intent = new Intent();
					intent.setClassName(context,
							"com.elveza.android.fund.fundmore.activity.FundAdActivity");
					intent.putExtra("commonurl", gdUrl);

					context.startActivity(intent);
	
					// Called after the redemption page is started and before the sheet closes.
					FundNavigator.notifyGoBack(context);
					
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}

			
		});
		afterInit();
	}

	private void afterInit() {

	}

	/**
	 * Only closes the sheet; unlike the other dialogs, no click event is logged.
	 */
	private OnClickListener cancelListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};
}
