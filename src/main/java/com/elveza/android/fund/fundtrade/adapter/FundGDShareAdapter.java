/*
 * Binds FundGDShareBean entries to list rows. Each row shows available and held shares, an
 * optional annual yield, the bank name with card number, redeem tips and the expiration date, with
 * '--' for a missing value. The redeem state type string drives both click enablement and row
 * opacity: after trimming, '2' and '4' rows are enabled and fully opaque, while any other value,
 * or null, is disabled and dimmed to half. getView keeps child views in a GDShareHolder on each
 * recycled row, and the context must be an Activity for inflation.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.FundGDShareBean;

import java.util.List;

public class FundGDShareAdapter extends BaseAdapter {

	private Context context;

	private List<FundGDShareBean> beans;

	public FundGDShareAdapter(Context context, List<FundGDShareBean> beans) {
		super();
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return (beans == null) ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Returning false makes the list ask isEnabled for each position instead of treating every row
	 * as clickable.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	@Override
	public boolean isEnabled(int position) {
		// A null list or a position past the end is disabled. Otherwise this is the same '2'/'4'
		// test getView uses for opacity, so clickable rows are exactly the opaque ones.
		if(beans != null && position < beans.size()){
			FundGDShareBean bean = beans.get(position);
			
			if(bean.getRedeemStateType() != null){
				if(bean.getRedeemStateType().trim().equals("2")){
					return true;
				} else if(bean.getRedeemStateType().trim().equals("4")){
					return true;
				} else {
					return false;
				}
			} else{
				return false;
			}
		} else {
			return false;
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GDShareHolder holder;
		// Inflated with a null parent; each child is looked up once and cached on the tag for
		// reuse.
		if (convertView == null) {
			holder = new GDShareHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.f_item_hold_fund_gd_share, null);
			holder.rightArrowImage = (ImageView) convertView.findViewById(R.id.right_array_img);
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.f_content_layout);
			holder.sellStateText = (TextView) convertView.findViewById(R.id.f_sell_state);
			holder.availableShareText = (TextView) convertView.findViewById(R.id.f_bank_available_share);
			holder.holdingShareText = (TextView) convertView.findViewById(R.id.f_bank_all_share);
			holder.bankNameText = (TextView) convertView.findViewById(R.id.f_bank_name);
			holder.annualYieldLayout = (LinearLayout) convertView.findViewById(R.id.f_nianhua_layout);
			holder.annualYieldText = (TextView) convertView.findViewById(R.id.f_nian_hua);
			holder.stateText = (TextView) convertView.findViewById(R.id.f_state);
			holder.stateDateText = (TextView) convertView.findViewById(R.id.f_state_date);
			holder.dividerLine = convertView.findViewById(R.id.divider_line);
			convertView.setTag(holder);
		} else {
			holder = (GDShareHolder) convertView.getTag();
		}

		// A null bean skips all binding and returns the recycled view unchanged.
		FundGDShareBean bean = beans.get(position);
		if (bean != null) {
			// 可用份额
			if(bean.getAvailableShare() != null){
				holder.availableShareText.setText(bean.getAvailableShare());
			} else {
				holder.availableShareText.setText("--");
			}
			// 总份额
			if (bean.getHoldingShare() != null) {
				// The held amount starts with a slash, so the two text views read together as
				// available/held.
				holder.holdingShareText.setText("/" + bean.getHoldingShare());
			} else {
				holder.holdingShareText.setText("/--");
			}
			// 年化预期
			if ((bean.getExceptProfit() != null) && (bean.getExceptProfit().length() > 0)) {
				holder.annualYieldLayout.setVisibility(View.VISIBLE);
				holder.annualYieldText.setText(bean.getExceptProfit());
			} else {
				holder.annualYieldLayout.setVisibility(View.GONE);
			}
			// 银行名称
			if (bean.getBankName() != null && bean.getBankCardNo() != null) {
				holder.bankNameText.setText(bean.getBankName() + "  |  " + bean.getBankCardNo());
			} else {
				holder.bankNameText.setText("--");
			}
			// 状态
			if (bean.getRedeemTips() != null) {
				holder.stateText.setText(bean.getRedeemTips());
			} else {
				holder.stateText.setText("--");
			}
			// 日期
			if (bean.getExpirationDate() != null) {
				holder.stateDateText.setText(bean.getExpirationDate());
			} else {
				holder.stateDateText.setText("--");
			}
			// 可卖出？到期？
			if(bean.getRedeemStateType() != null){
				if(bean.getRedeemStateType().trim().equals("2")){
					holder.sellStateText.setVisibility(View.GONE);
					holder.rightArrowImage.setVisibility(View.GONE);
					holder.contentLayout.setAlpha(1);
				} else if(bean.getRedeemStateType().trim().equals("4")){
					holder.contentLayout.setAlpha(1);
					holder.sellStateText.setVisibility(View.GONE);
					holder.rightArrowImage.setVisibility(View.GONE);
				} else {
					holder.sellStateText.setVisibility(View.GONE);
					holder.rightArrowImage.setVisibility(View.GONE);
					holder.contentLayout.setAlpha((float) 0.5);
				}
			} else {
				holder.sellStateText.setVisibility(View.GONE);
				holder.rightArrowImage.setVisibility(View.GONE);
				holder.contentLayout.setAlpha((float) 0.5);
			}
			// 染色
			if(bean.getRedeemStateType() != null){
				if(bean.getRedeemStateType().trim().equals("4") || bean.getRedeemStateType().trim().equals("5")){
					holder.stateText.setTextColor(context.getResources().getColor(R.color.f_c1));
				} else {
					holder.stateText.setTextColor(context.getResources().getColor(R.color.f_c6));
				}
			} else {
				holder.stateText.setTextColor(context.getResources().getColor(R.color.f_c6));
			}
		}
		return convertView;
	}

	/**
	 * One per inflated row, stored as its tag.
	 */
	class GDShareHolder {
		ImageView rightArrowImage;
		TextView availableShareText;
		TextView holdingShareText;
		RelativeLayout contentLayout;
		TextView bankNameText;
		LinearLayout annualYieldLayout;
		TextView annualYieldText;
		TextView stateText;
		TextView stateDateText;
		
		TextView sellStateText;
		View dividerLine;
	}

}
