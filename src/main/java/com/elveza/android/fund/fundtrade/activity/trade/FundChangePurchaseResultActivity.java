/*
 * Result page for a fund switch purchase. getIntentData reads the outcome from the Intent, or from
 * default SharedPreferences when there is none, and onStop writes a subset of those fields back
 * under the keys the fallback reads. initView chooses the tip mode from state, then adds header
 * rows for the trade type, fund, amount and payment account. For state "0", createStepView
 * rewrites the third title as coloured HTML and makes it open its first link, passing a copy of
 * the bank details. The NAME and AMOUNT keys are also written by the switch-purchase password
 * screen, so the two screens share those preference entries.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundResultActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.ListTip;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.LinkRouter;

import java.util.List;

/**
 * <p>
 * Description:换购结果页面
 * <p>
 * 
 */
public class FundChangePurchaseResultActivity extends FundResultActivity {

	private String fundCode = "";// 基金代码

	private String fundName = "";// 基金名称

	private String amount = "";

	/**
	 * Starts as null, and initView calls state.equals, so getIntentData must give it a value
	 * first; the preference fallback defaults it to "".
	 */
	private String state = null;

	private BankInfo bankInfo;

	private List<ListTip> tipList;

	private String remarkDesc;

	private String helpUrl;

	@Override
	protected void initView() {
		super.initView();
		// "0" selects tip mode 2 and also makes the link text clickable, "1" selects mode 1, and
		// any other value, including the fallback's "", selects mode 4.
		if (state.equals("0")) {
			showResultTips(2, tipList);
			createStepView();
		} else if (state.equals("1")) {
			showResultTips(1, tipList);
		} else {
			showResultTips(4, tipList);
		}
		showStepList(tipList);
		showRemark(remarkDesc, helpUrl);
		addHeaderView("交易", "换购");
		addHeaderView("买入", fundName);
		// The amount is kept as a string, so it is formatted from text and then wrapped in an
		// orange font tag before the unit.
		addHeaderView("金额", "<font color=\"#FF4400\">" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(amount))
				+ "</font> 元");
		addBankHeaderView("支付/转入方式", bankInfo, true, false);
	}

	@SuppressWarnings("deprecation")
	private void createStepView() {
		// thirdTitleText is inherited; returning early leaves the title exactly as the base class
		// set it.
		if (thirdTitleText == null)
			return;
		// 文本含链接时，将第一个链接文字高亮并设为可点击
		if (thirdTitleText.getVisibility() == View.VISIBLE && !DisplayFormatUtil.isEmptyValue(thirdTitleText.getText().toString())) {
			final String item = thirdTitleText.getText().toString();
			// Only text containing one of these three link schemes is rewritten; any other text
			// keeps its inherited look and has no click handler.
			if (item.contains("fund://") || item.contains("http://") || item.contains("https://")) {
				String fourthText = CommonUtils.htmlToText(item);// 切换为TXT
				String headLink = CommonUtils.getFirstLinkText(item);// 获取第一项链接文字
				// Gives up when the plain text lacks the link text, because indexOf would return
				// -1 and the split below needs a real position.
				if (DisplayFormatUtil.isEmptyValue(fourthText) || DisplayFormatUtil.isEmptyValue(headLink) || !fourthText.contains(headLink)) {
					return;
				}
				// Example: plain text "请查看详情页面" with headLink "详情" found at index 2 gives headText
				// "请查", the blue link "详情", and lastText "页面" from index 4 to the end.
				String headText = DisplayFormatUtil.safeSubstring(fourthText, 0, fourthText.indexOf(headLink));
				headText = "<font color='#666666'>" + headText + "</font>";
				String linkText = "<font color='#008aff'>" + headLink + "</font>";
				String lastText = DisplayFormatUtil.safeSubstring(fourthText, fourthText.indexOf(headLink) + headLink.length(), fourthText.length());
				lastText = "<font color='#666666'>" + lastText + "</font>";
				thirdTitleText.setText(Html.fromHtml(headText + linkText + lastText));
				// Keeps the original HTML text rather than the plain text, so parseLinkItem
				// receives the markup that holds the link.
				final String link = item;
				thirdTitleText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventLogger.logClick(FundChangePurchaseResultActivity.this, "trade.jyjg.qyz");
						setGoBack();
						Bundle bundle = new Bundle();
						// Only account number, bank code, bank name and card number are copied
						// into the new BankInfo; bankInfo must be non-null when the click happens.
						BankInfo order = new BankInfo();
						order.setAccountNo(bankInfo.getAccountNo());
						order.setBankCode(bankInfo.getBankCode());
						order.setBankName(bankInfo.getBankName());
						order.setBankCardNo(bankInfo.getBankCardNo());
						bundle.putSerializable("bankInfo", order);
						LinkRouter.open(FundChangePurchaseResultActivity.this, LinkRouter.parseLinkItem(link), bundle);
					}
				});
			}
		}
	}

	@Override
	protected void getIntentData() {
		// super runs first, and the statusText and fallbackText values set below replace whatever
		// the base class put in those inherited fields.
		super.getIntentData();
		Intent intent = getIntent();
		if (intent != null) {
			fundCode = intent.getStringExtra("CODE");
			fundName = intent.getStringExtra("NAME");
			amount = intent.getStringExtra("AMOUNT");
			state = intent.getStringExtra("STATE");
			statusText = intent.getStringExtra("serialNo");
			fallbackText = intent.getStringExtra("btype");
			tipList = (List<ListTip>) intent.getSerializableExtra("ListTip");
			remarkDesc = intent.getStringExtra("RemarkDesc");
			helpUrl = intent.getStringExtra("HelpUrl");
			bankInfo = (BankInfo) intent.getSerializableExtra("result_bankinfo");
		} else {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			String FPFundName = sharedPreferences.getString("FP_FUND_NAME", "");
			String FPFundCode = sharedPreferences.getString("FP_FUND_CODE", "");
			fundCode = sharedPreferences.getString("CODE", "");
			fundName = sharedPreferences.getString("NAME", "");
			amount = sharedPreferences.getString("AMOUNT", "");
			state = sharedPreferences.getString("STATE", "");
			statusText = sharedPreferences.getString("serialNo", "");
			fallbackText = sharedPreferences.getString("btype", "");
		}
	}

	@Override
	protected void onDoneClicked() {
		EventLogger.logClick(this, "trade.jyjg.done");
	}

	@Override
	public boolean doNotShowPMDialog() {
		return true;
	}

	@Override
	protected void onStop() {
		// Saves the fields before the base onStop, so a later instance with no Intent can rebuild
		// the page from preferences.
		createHeaderView();
		super.onStop();
	}

	/**
	 * Despite its name this writes preferences rather than a view; AMOUNT is stored as the raw
	 * string, which the password screen later reads back with Double.parseDouble.
	 */
	private void createHeaderView() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("FP_FUND_NAME", fundName);
		editor.putString("FP_FUND_CODE", fundCode);
		editor.putString("NAME", fundName);
		editor.putString("AMOUNT", amount);
		editor.putString("STATE", state);
		editor.putString("serialNo", statusText);
		editor.putString("btype", fallbackText);
		editor.apply();

	}

}
