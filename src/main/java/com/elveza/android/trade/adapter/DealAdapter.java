/*
 * Binds each Deal in a caller-supplied list to a row. getView first clears the holder's text views
 * to "--", then writes the deal's date, name, time, price, quantity, amount and buy/sell
 * description. The date gains a "(当日)" suffix when mLsbz is "0". The direction view's background
 * is chosen by matching mMmsm against three buy strings from resources, with the sell shape as the
 * default, and setAdaptiveText shrinks long direction labels.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.service.trade.bean.Deal;

import java.util.ArrayList;

/**
 * 成交列表的适配器
 */
public class DealAdapter extends ActionBaseAdapter
{
	/**
	 * The reference is kept as given; getCount and getItem read the caller's list directly, so it
	 * must be non-null, and changes appear after notifyDataSetChanged.
	 */
	private ArrayList<Deal> deals;
	private Context context;

	public DealAdapter(Context context, ArrayList<Deal> deals){
		this.deals = deals;
		this.context = context;
	}

	@Override public int getCount(){
		return deals.size();
	}

	@Override public Object getItem(int position){
		return deals.get(position);
	}

	@Override public long getItemId(int position){
		return 0;
	}

	@Override public View getView(final int position, View convertView, ViewGroup parent){
		DealViewHolder holder;
		if(convertView == null){
			holder = new DealViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_deal, null);
			convertView.setTag(holder);
		}
		else{
			holder = (DealViewHolder) convertView.getTag();
		}
		// Placeholders are written first so a recycled row never shows the previous deal's values.
		holder.resetViews();

		Deal deal = deals.get(position);
		String lsbz = deal.mLsbz;// 0：当日
		String value1 = deal.mCjrq;
		String value2 = deal.mZqmc;
		String value3 = TradeUtils.formatTime(deal.mCjsj);
		String value4 = DecimalUtils.truncateScale(deal.mCjjg, 3);
		String value5 = deal.mCjsl;
		String value6 = DecimalUtils.truncateScale(deal.mCjje, 3);
		String value7 = deal.mMmsm;

		//解析买卖说明，以选择背景样式
		int resId = R.drawable.trade_entrust_deal_state_sell_shape;
		// Any mMmsm that matches none of the three buy strings keeps the sell shape.
		if(value7.equals(context.getResources().getString(R.string.direction_entrust_buy))
				|| value7.equals(context.getResources().getString(R.string.direction_entrust_buy_hgt_bid))
				|| value7.equals(context.getResources().getString(R.string.direction_entrust_buy_hgt_enhance))){
			resId = R.drawable.trade_entrust_deal_state_buy_shape;
		}

		// Example: mLsbz "0", compared ignoring case, turns the date into formatMonthDay(mCjrq)
		// followed by "(当日)"; any other flag gives the formatted date alone.
		if(lsbz.equalsIgnoreCase("0"))
			value1 = TradeUtils.formatMonthDay(value1) + "(当日)";
		else
			value1 = TradeUtils.formatMonthDay(value1);

		holder.dateView.setText(value1);
		holder.nameView.setText(value2);
		holder.timeView.setText(value3);
		holder.priceView.setText(value4);
		holder.quantityView.setText(value5);
		holder.directionView.setBackgroundResource(resId);
		setAdaptiveText(holder.directionView, value7);
		holder.amountView.setText(value6);

		return convertView;
	}

	/**
	 * Labels longer than four characters use 10sp and others 14sp; a five-character label gets
	 * 10sp, a two-character one 14sp. A null view or text leaves the view unchanged.
	 */
	private void setAdaptiveText(TextView textView, String text)
	{
		if (textView != null && text != null)
		{
			if (text.length() > 4)
			{
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			}
			else
			{
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
			textView.setText(text);
		}
	}

	public class DealViewHolder
	{
		public TextView dateView;
		public TextView nameView;
		public TextView timeView;
		public TextView priceView;
		public TextView quantityView;
		public TextView directionView;
		public TextView amountView;

		/**
		 * Only text is reset; the direction background is not, because getView always sets it
		 * afterwards.
		 */
		public void resetViews(){
			if(dateView != null){
				dateView.setText("--");
			}
			if(nameView != null){
				nameView.setText("--");
			}
			if(timeView != null){
				timeView.setText("--");
			}
			if(priceView != null){
				priceView.setText("--");
			}
			if(quantityView != null){
				quantityView.setText("--");
			}
			if(amountView != null){
				amountView.setText("--");
			}
			if(directionView != null){
				directionView.setText("--");
			}
		}
	}
}
