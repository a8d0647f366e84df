/*
 * Read-only detail screen for one fixed-term trade record, passed in as a serialized
 * FixedTradeQueryBean. detailIds, detailViews and detailValues are parallel arrays: initView
 * resolves the views, then getIntentData fills the values and writes each to its view, so onCreate
 * must call them in that order. The styleFlag extra chooses the layout. With 1, the default, the
 * redeem row is hidden and the confirm time is shown plainly. Other values relabel that row as
 * expected arrival and add a smaller-font note, and 3 also turns the screen into a withdrawal
 * appointment view.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.FixedTradeQueryBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SearchHighlighter;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.ResponseHandler;

public class FundFixedDetailTradeQueryActivity extends com.elveza.android.fund.base.HttpListenerActivity {
	FixedTradeQueryBean queryBean;

	/**
	 * Index order matters: getIntentData writes to slots 0 to 10 by position, and slot 9 gets
	 * special formatting.
	 */
	private int[] detailIds = { R.id.fixed_trade_query_detail_apply_time, R.id.fixed_trade_query_detail_workday, R.id.fixed_trade_query_detail_busin_type,
			R.id.fixed_trade_query_detail_fund_code, R.id.fixed_trade_query_detail_fund_name, R.id.fixed_trade_query_detail_bank_card,
			R.id.fixed_trade_query_detail_bonus_do, R.id.fixed_trade_query_detail_apply_money, R.id.fixed_trade_query_detail_trade_state,
			R.id.fixed_trade_query_detail_may_confirm_time, R.id.fixed_trade_query_detail_remark };

	private TextView[] detailViews = new TextView[detailIds.length];
	private String[] detailValues = new String[detailIds.length];
	
	private GTitleBar titleBar;
	private LinearLayout hugeLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.f_fixed_trade_query_detail);
		initView();
		getIntentData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks the login state again on every resume, not only on creation.
		AppStatusHelper.checkLoginAndRedirect(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void httpCompleted(ResponseHandler result) {
		// Only dismisses the progress indicator; the response itself is not read.
		closeProgress();
	}

	@Override
	protected void initView() {
		titleBar = (GTitleBar) this.findViewById(R.id.title_fund);
		TitleBarHelper.setupTitleBar(this, titleBar, 10, "定期宝交易详情");
		for (int i = 0, len = detailIds.length; i < len; i++) {
			detailViews[i] = (TextView) this.findViewById(detailIds[i]);
		}
		hugeLayout=(LinearLayout)this.findViewById(R.id.fixed_trade_query_detail_huge_do_layout);
	}

	@Override
	protected void getIntentData() {
		Intent intent = this.getIntent();
		queryBean = (FixedTradeQueryBean) intent.getSerializableExtra("FixedQueryBean");
		// Defaults to 1 when the extra is absent.
		int huangeFlag=intent.getIntExtra("styleFlag", 1);
		if (huangeFlag==1){
			hugeLayout.setVisibility(View.GONE);
		}
		detailValues[0] = queryBean.getApplyTime();
		detailValues[1] = queryBean.getWorkday();
		detailValues[2] = queryBean.getBusinessType();
		detailValues[3] = queryBean.getFundCode();
		detailValues[4] = queryBean.getFundName();
		detailValues[5] = queryBean.getBankCard();
		// When the bank card text contains that product label, an extra icon is shown beside it.
		if (detailValues[5] != null&&detailValues[5].contains("活期宝")){
			ImageView iv = (ImageView) findViewById(R.id.iv_hqbicon);
			iv.setVisibility(View.VISIBLE);
		}
		String huge_text = queryBean.getRedeemFlag();
		// A redeem flag of "0" or "1" is replaced by its label; any other value is shown as it is.
		if (huge_text.equals("0"))
			huge_text = "取消赎回";
		else if (huge_text.equals("1"))
			huge_text = "连续赎回";
		detailValues[6] = huge_text;
		// Example: "100" becomes "100元", while the pending marker is shown without a unit.
		detailValues[7] = queryBean.getApplyMoney().equals("待定") ? "待定" : queryBean.getApplyMoney() + "元";
		detailValues[8] = queryBean.getTradeState();
		if (huangeFlag==1){
			// Skipped when null, empty or the text "null"; "&nbsp;" entities become plain spaces.
			if (queryBean.getConfirmTime() != null && !queryBean.getConfirmTime().equals("") && !queryBean.getConfirmTime().equals("null"))
				detailValues[9] = queryBean.getConfirmTime().replace("&nbsp;", " ");
		}
		else{
			// With any style other than 1, the row is relabelled and a note is appended after a
			// line break, which buildSmallSuffix later renders smaller.
			TextView textview=((TextView)this.findViewById(R.id.fixed_trade_query_detail_may_confirm_left_text));
			textview.setText("预计到账时间:");
			if (queryBean.getConfirmTime() != null && !queryBean.getConfirmTime().equals("") && !queryBean.getConfirmTime().equals("null"))
				detailValues[9] = queryBean.getConfirmTime().replace("&nbsp;", " ")+"\n(具体以银行到账时间为准)";
		}
		detailValues[10] = queryBean.getRemark();
		// Style 3 runs after the general filling, so it overrides the business type set earlier
		// and hides the fund code, redeem and remark rows.
		if (huangeFlag==3){
			detailValues[2] = "定期宝预约取款";
			((LinearLayout) this.findViewById(R.id.fundcode_layout)).setVisibility(View.GONE);
			
			hugeLayout.setVisibility(View.GONE);
			TextView textview=((TextView)this.findViewById(R.id.fixed_trade_query_detail_bank_card_txt));
			textview.setText("取出资金到:");
			
			((LinearLayout) this.findViewById(R.id.remark_layout)).setVisibility(View.GONE);
		}
		for (int i = 0, len = detailViews.length; i < len; i++) {
			// Every value goes through safeText before display, including slots left unset
			// earlier.
			detailValues[i] = DisplayFormatUtil.safeText(detailValues[i]);
			// The smaller-font suffix applies only to slot 9, when it is non-empty and the style
			// is not 1.
			if(i==9&&!SearchHighlighter.isEmpty(detailValues[9])&&huangeFlag!=1)
				detailViews[i].setText(buildSmallSuffix(detailValues[i]));
			else
				detailViews[i].setText(detailValues[i]);
		}
	}
	// Shows the text after the first line break in a smaller font
	private SpannableString buildSmallSuffix(String lowValue) {

		// Example: "3 days\n(note)" has its separator at index 6, so the span runs from 6 to the
		// end and includes the line break. The true argument makes 14 a dip size.
		int separatorIndex = lowValue.indexOf("\n");
		SpannableString span = new SpannableString(lowValue);

		int valueLength = lowValue.length();
		span.setSpan(new AbsoluteSizeSpan(14, true), separatorIndex, valueLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
	@Override
	protected void setIntentData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed through ActivityBackStack.goBack and consumed, so the default finish
			// is skipped.
			ActivityBackStack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
