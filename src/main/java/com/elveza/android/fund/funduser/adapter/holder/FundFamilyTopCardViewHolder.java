/*
 * Holder for the family summary card. It finds four text views in the inflated layout once, then
 * fills them on each bind from a FundFamilyTopCardModule: a label for today's or yesterday's
 * profit, total assets, the one-day profit and the total profit.
 */
package com.elveza.android.fund.funduser.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.adapter.BindableViewHolder;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.Bean.family.FundFamilyTopCardModule;
import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundFamilyTopCardViewHolder extends BindableViewHolder<FundFamilyTopCardModule> {
	
	private Context context;
	private TextView totalAssetsText, totalProfitText, yesterdayProfitText, profitLabelText;
	public FundFamilyTopCardViewHolder(Context context, View view) {
		super(view);
		this.context = context;
		
		totalAssetsText = (TextView) view.findViewById(R.id.tv_totalassets);
		totalProfitText = (TextView) view.findViewById(R.id.tv_totalearning);
		yesterdayProfitText = (TextView) view.findViewById(R.id.tv_lastdayearning);
		profitLabelText = (TextView) view.findViewById(R.id.tv_earninglabel);
	}
	@Override
	public void bindData(FundFamilyTopCardModule data) {
		// A null module leaves the previous texts in place, which on a recycled holder are the
		// last bound values.
		if(data==null){
			return;
		}
		// true shows the today label and false the yesterday label. The one-day figure below uses
		// the same getYesTodayProfit value either way.
		profitLabelText.setText(data.getToOrYesDayProfit() ? "今日收益" : "昨日收益");
		// The value passes through formatDoubleString and then formatNumberWithCommas, with no
		// sign prefix.
		totalAssetsText.setText(DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(data.getTotalAsset())));
		// Only a strictly positive value gets a "+". For example, a parsed 3.2 gets "+", while 0
		// or -3.2 gets no prefix.
		String yesYTodayPrefix = (DisplayFormatUtil.parseDoubleNoComma(data.getYesTodayProfit())>0) ? "+" : "" ;
		yesterdayProfitText.setText(yesYTodayPrefix + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(data.getYesTodayProfit())));
		String totalProfitPrefix = (DisplayFormatUtil.parseDoubleNoComma(data.getTotalProfit())>0) ? "+" : "" ;
		totalProfitText.setText(totalProfitPrefix + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(data.getTotalProfit())));
	}
}
