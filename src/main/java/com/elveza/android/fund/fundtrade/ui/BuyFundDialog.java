/*
 * Builds a full-width sheet anchored to the bottom of the screen. It offers a one-time purchase or
 * a regular investment for the fund in a FundMyDetailBean. The constructor inflates the layout,
 * sets up the Dialog window and then fills the views from the bean, so show and dismiss only
 * toggle that one prebuilt Dialog. One click listener serves the cancel button and, only when the
 * bean enables them, the buy and fixed rows. Each click opens the matching screen, logs a click
 * event and closes the sheet.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.FundMyDetailBean;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.WeexUrlHelper;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 买入弹出框
 */
public class BuyFundDialog {

	private Context context;
	/**
	 * Read by updateViews when the sheet is built and again by the click listener to get the fund
	 * code and name.
	 */
	private FundMyDetailBean bean;
	private LinearLayout topTipLayout,dateLayout,fixedDateLayout,rateLayout;
	private TextView dateText,fixedDateText,oldRateText,nowRateText,discountText;
	private RelativeLayout buyLayout,fixedLayout;
	private TextView buyText,buyMinText,fixedText,fixedMinText,cancelButton;
	private Dialog dialog;
	/**
	 * Passed unchanged to the purchase screen on a buy click, so setSource has to run before that
	 * click or null is passed.
	 */
	private String source;

	/**
	 * Two-decimal pattern used for every percentage and for the discount label; a rate of 0.015
	 * becomes 1.5 after the *100 and is shown as 1.50.
	 */
	DecimalFormat format = null;
	public BuyFundDialog(Context context,FundMyDetailBean bean) {
		this.context=context;
		this.bean=bean;
		format = new DecimalFormat("#0.00");
		// Runs last, so context and bean are already assigned when the views are built and filled.
		initView();
	}

	/**
	 * Calling show while the sheet is already up has no effect because of the isShowing check.
	 */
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
		View view = inflater.inflate(R.layout.f_hold_fund_buy_view,
				null);

		topTipLayout = (LinearLayout) view.findViewById(R.id.fund_buy_top_tip);
		dateLayout = (LinearLayout) view.findViewById(R.id.fund_buy_date_layout);
		dateText = (TextView) view.findViewById(R.id.fund_buy_date_text);
		fixedDateLayout = (LinearLayout) view.findViewById(R.id.fund_fixed_date_layout);
		fixedDateText = (TextView) view.findViewById(R.id.fund_fixed_date_text);
		rateLayout = (LinearLayout) view.findViewById(R.id.fund_buy_rate_layout);
		oldRateText = (TextView) view.findViewById(R.id.fund_old_rate);
		nowRateText = (TextView) view.findViewById(R.id.fund_now_rate);
		discountText = (TextView) view.findViewById(R.id.fund_discount_text);
		buyLayout = (RelativeLayout) view.findViewById(R.id.fund_buy_layout);
		buyText = (TextView) view.findViewById(R.id.fund_buy_text);
		buyMinText = (TextView) view.findViewById(R.id.fund_buy_min);
		fixedLayout = (RelativeLayout) view.findViewById(R.id.fund_fixed_layout);
		fixedText = (TextView) view.findViewById(R.id.fund_fixed_text);
		fixedMinText = (TextView) view.findViewById(R.id.fund_fixed_min);
		cancelButton = (TextView) view.findViewById(R.id.bottom_cannel);
		
		// Strikes through the original rate so that, in the discounted case, it reads as the old
		// price beside the reduced one.
		oldRateText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		// Only the cancel button is wired here; the buy and fixed rows get the listener in
		// updateViews only when enabled, so disabled rows ignore taps.
		cancelButton.setOnClickListener(clickListener);
		
		dialog = new Dialog(context, R.style.Theme_DialogDetail);
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// The context must be an Activity or this cast throws ClassCastException; the display
		// width makes the sheet span the screen.
		lp.width = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth(); // 设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.y =0;
		// Tapping outside closes the sheet without going through clickListener, so no cancel event
		// is logged in that case.
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setWindowAnimations(R.style.pullPush_animation);

		updateViews();
	}

	/**
	 * Dispatches on the clicked view's id; the host context is cast to GoBackListener and Activity
	 * in the buy and fixed branches, so it must implement both.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();

			if (buyLayout.getId() == id) {

				Fund fund = new Fund();
				fund.setmFundCode(bean.getFundCode());
				fund.setmFundName(bean.getFundName());
				// The fund type comes from StockQueryHelper by fund code, not from the bean.
				fund.setmFundType(StockQueryHelper.getInstance(context)
						.getUserFundCode(fund.getmFundCode()));
				
				((GoBackListener) context).setGoBack();
				// Runs right after setGoBack on the host, then opens the purchase screen with the
				// Fund and the current source.
				NavigationHelper.startFundActivityForSubAccount(
						(Activity) context,
						"com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity",
						fund,source);
				
				EventLogger.logClick(context, "dp.gdbtn.buy.buy");

			} else if(fixedLayout.getId() == id){
				String url = WeexUrlHelper.getDepositTradeUrl(bean
						.getFundCode());

				Intent intent = null;
				boolean isWeexEnabled = WeexUrlHelper.isWeexEnabled(context,
						url);
				// If the deposit trade URL is served by Weex, that page is opened; otherwise
				// FundThrowCreateActivity is opened with a Fund extra built the same way as in the
				// buy branch.
				if (isWeexEnabled) {
					intent = WeexUrlHelper.buildWxIntent(context, url);
				} else {
					intent = new Intent();

					Fund fund = new Fund();
					fund.setmFundCode(bean.getFundCode());
					fund.setmFundName(bean.getFundName());
					fund.setmFundType(StockQueryHelper.getInstance(context)
							.getUserFundCode(fund.getmFundCode()));

					intent.setClassName(context,
							"com.elveza.android.fund.fundthrow.activity.FundThrowCreateActivity");
					intent.putExtra("fund",fund);
				
				}
				
				((GoBackListener) context).setGoBack();
				context.startActivity(intent);
				
				EventLogger.logClick(context, "dp.gdbtn.buy.regular");
				
			}else {
				
				// Only cancel, buy and fixed views carry this listener, so this branch is reached
				// by the cancel button.
				EventLogger.logClick(context, "dp.gdbtn.buy.cancel");
			}

			// Every branch ends here, so any handled click closes the sheet.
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
			// Buying is offered when either flag is set; otherwise the row is greyed, shows the
			// suspended label and never gets a listener.
			if (bean.isEnableSg() || bean.isEnableRg()) {
				buyLayout.setOnClickListener(clickListener);
				buyText.setTextColor(Color.parseColor("#ff4400"));
				buyMinText.setTextColor(Color.parseColor("#666666"));
				buyMinText.setText(bean.getMinSg() + "元起");

			}else{
				
				buyText.setTextColor(Color.parseColor("#cccccc"));
				buyMinText.setTextColor(Color.parseColor("#cccccc"));
				buyMinText.setText("暂停申购");
				
			}

			if (bean.isEnableRation()) {
				fixedLayout.setOnClickListener(clickListener);
				fixedText.setTextColor(Color.parseColor("#000000"));
				fixedMinText.setTextColor(Color.parseColor("#666666"));
				fixedMinText.setText(bean.getMinDt() + "元起");
				
			}else{
				fixedText.setTextColor(Color.parseColor("#cccccc"));
				fixedMinText.setTextColor(Color.parseColor("#cccccc"));
				fixedMinText.setText("暂停定投");
				
			}

			// The purchase date row appears only for a non-empty date that is not the literal
			// "null" while purchase is disabled; the regular-investment date row below skips the
			// enabled check.
			if (bean.getEnableSgDate() != null
					&& !bean.getEnableSgDate().equals("")
					&& !bean.getEnableSgDate().equals("null")&&!bean.isEnableSg()) {
				dateLayout.setVisibility(View.VISIBLE);
				dateText.setText(bean.getEnableSgDate());
			} else {
				dateLayout.setVisibility(View.GONE);
			}

			if (bean.getEnableRationDate() != null
					&& !bean.getEnableRationDate().equals("")
					&& !bean.getEnableRationDate().equals("null")) {
				fixedDateLayout.setVisibility(View.VISIBLE);
				fixedDateText.setText(bean.getEnableRationDate());
			} else {
				fixedDateLayout.setVisibility(View.GONE);
			}

			if (bean.getRate() != null) {
				rateLayout.setVisibility(View.VISIBLE);

				// A rate above 1 is shown as a flat fee in yuan. A rate of 0 or below, a discount
				// of 0 or a discount of 1 or more shows only the plain percentage. Only a rate in
				// (0, 1] with a discount strictly between 0 and 1 shows the old rate, the
				// discounted rate and the discount label.
				if (bean.getRate() > 1) {

					oldRateText.setVisibility(View.GONE);
					nowRateText.setText(bean.getRate() + "元");
					discountText.setVisibility(View.GONE);

				} else if (bean.getRate() <= 0) {
					oldRateText.setVisibility(View.GONE);
					nowRateText
							.setText(format.format(bean.getRate() * 100) + "%");
					discountText.setVisibility(View.GONE);

				} else if (bean.getDiscount() == 0) {

					oldRateText.setVisibility(View.GONE);
					nowRateText
							.setText(format.format(bean.getRate() * 100) + "%");
					discountText.setVisibility(View.GONE);

				} else if (bean.getDiscount() >= 1) {
					oldRateText.setVisibility(View.GONE);
					nowRateText
							.setText(format.format(bean.getRate() * 100) + "%");
					discountText.setVisibility(View.GONE);

				} else {

					oldRateText.setText(format.format(bean.getRate() * 100) + "%");
					// Example: rate 0.015 and discount 0.35 give about 0.525; it is formatted as
					// 0.5250, rounded up to 0.53 and shown as 0.53%.
					Double dobuleRate = bean.getRate() * bean.getDiscount()
							* 100;

					// Cutting to four decimals first removes floating-point noise, so a product
					// such as 0.6000000000000001 stays 0.60 instead of being rounded up to 0.61.
					DecimalFormat scaleFormat = new DecimalFormat("#0.0000");
					BigDecimal b2 = new BigDecimal(scaleFormat
							.format(dobuleRate));
					double doubleD = b2.setScale(2, BigDecimal.ROUND_CEILING)
							.doubleValue();
					String nowRate = format.format(doubleD);
					nowRateText.setText(nowRate + "%");

					// A discount of 0.35 is shown as 3.50 followed by the suffix; the span stops
					// one character short, so only the number turns red.
					discountText.setText(format.format(bean.getDiscount() * 10) + "折");
					SpannableString sp = new SpannableString(discountText.getText());
					sp.setSpan(new ForegroundColorSpan(Color.RED), 0, discountText.getText().length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					discountText.setText(sp);
				}

			} else {
				rateLayout.setVisibility(View.GONE);
			}

			// The tip area is hidden only when all three of its rows are gone; otherwise it keeps
			// the visibility set in the layout.
			if (dateLayout.getVisibility() == View.GONE
					&& fixedDateLayout.getVisibility() == View.GONE
					&& rateLayout.getVisibility() == View.GONE) {
				topTipLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Stored for the next buy click; it does not change anything already shown.
	 */
	public void setSource(String source){
		this.source=source;
	}
	
}
