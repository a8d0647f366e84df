/*
 * Binds each Entrust in a caller-supplied list to a row showing date, name, time, entrust price,
 * fill price, quantities and a combined direction-and-status label. The label's background and
 * prefix come from mMmlb, and its text size from setAdaptiveText. The modify and cancel buttons
 * are shown only when isCancellable accepts the entrust's mWtzt, which it does for any status not
 * listed in cancellableStatuses. An OnRevokeListener can be stored through setRevokeListener.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.service.trade.bean.Entrust;

import java.util.ArrayList;

/**
 * 委托列表的适配器
 */
public class EntrustAdapter extends ActionBaseAdapter
{
	private ArrayList<Entrust> entrusts;
	private Context context;

	private DailyEntrustAdapter2.OnRevokeListener callback2;

	private final String statusPendingCancel = "已报待撤";
	private final String statusPartiallyPendingCancel = "部成待撤";
	private final String statusCancelled = "已撤";
	private final String statusInvalid = "废单";
	private final String statusFilled = "已成";
	private final String statusPartiallyCancelled = "部撤";

	/**
	 * Lists the statuses for which isCancellable returns false; every status not listed here
	 * counts as cancellable.
	 */
	private final String[] cancellableStatuses = new String[]{
			"已报待撤",      //等待撤单，该状态不可以撤单
			"部成待撤",//部分成交待撤，该状态不可以撤单
			"已撤",          //已经撤单，无法再撤
			"废单",            //废单，不能操作
			"已成",             //已成，不能操作
			"部撤"};//部撤，已被撤单，不能操作

	public EntrustAdapter(Context context, ArrayList<Entrust> entrusts){
		this.entrusts = entrusts;
		this.context = context;
	}

	public void setRevokeListener(DailyEntrustAdapter2.OnRevokeListener callback){
		this.callback2 = callback;
	}

	@Override public int getCount(){
		// Reads the caller's list directly, so it must be non-null.
		return entrusts.size();
	}

	@Override public Object getItem(int position){
		return entrusts.get(position);
	}

	@Override public long getItemId(int position){
		return 0;
	}

	@Override public View getView(final int position, View convertView, ViewGroup parent){
		EntrustViewHolder holder;
		if(convertView == null){
			holder = new EntrustViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_entrust, null);
			convertView.setTag(holder);
		}
		else{
			holder = (EntrustViewHolder) convertView.getTag();
		}
		// Placeholders are written first so a recycled row never shows the previous entrust's
		// values.
		holder.resetViews();

		final Entrust entrust = entrusts.get(position);
		String lsbz  = entrust.mLsbz;
		String value1 = entrust.mWtrq;
		String value2 = entrust.mZqmc;
		String value3 = TradeUtils.formatTime(entrust.mWtsj);
		String value4 = DecimalUtils.truncateScale(entrust.mWtjg, 3);
		String value5 = DecimalUtils.truncateScale(entrust.mCjjg, 3);
		String value6 = entrust.mWtsl;
		String value7 = entrust.mCjsl;
		String value8 = entrust.mMmlb;
		String value10 = entrust.mWtzt;

		// mLsbz "0", compared ignoring case, appends "(当日)" to the month-day date; other values
		// show the date alone.
		if(lsbz.equalsIgnoreCase("0"))
			value1 = TradeUtils.formatMonthDay(value1) + "(当日)";
		else
			value1 = TradeUtils.formatMonthDay(value1);

		holder.dateView.setText(value1);
		holder.nameView.setText(value2);
		holder.timeView.setText(value3);
		holder.priceView.setText(value4);
		holder.averagePriceView.setText(value5);
		holder.quantityView.setText(value6);
		holder.filledView.setText(value7);

		// Example: mMmlb "B" with mWtzt "已成" gives "买入已成", four characters, drawn at 14sp on the
		// buy shape; "S" with "部成待撤" gives a six-character label drawn at 10sp. Any other code is
		// used as its own prefix on the sell shape.
		if (value8.equalsIgnoreCase("B"))
		{
			holder.statusView.setBackgroundResource(R.drawable.trade_entrust_deal_state_buy_shape);
			setAdaptiveText(holder.statusView, "买入" + value10);
		}
		else if(value8.equalsIgnoreCase("S"))
		{
			holder.statusView.setBackgroundResource(R.drawable.trade_entrust_deal_state_sell_shape);
			setAdaptiveText(holder.statusView, "卖出" + value10);
		}
		else
		{
			holder.statusView.setBackgroundResource(R.drawable.trade_entrust_deal_state_sell_shape);
			setAdaptiveText(holder.statusView, value8 + value10);
		}

		// Both buttons use the same test, so they are always shown or hidden together.
		holder.modifyButton.setVisibility(isCancellable(entrust.mWtzt) ? View.VISIBLE : View.GONE);
		holder.modifyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Toast.makeText(context, "跳转到改单界面。。。", Toast.LENGTH_SHORT).show();
			}
		});

		holder.cancelButton.setVisibility(isCancellable(entrust.mWtzt) ? View.VISIBLE : View.GONE);
		holder.cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// 撤单操作未在此处处理
				DailyEntrustAdapter2.OnRevokeListener revokeListener = callback2;
			}
		});

		return convertView;
	}

	/**
	 * Text over four characters is drawn at 10sp, otherwise at 14sp; a null view or text leaves
	 * the view as it was.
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

	/**
	 * Exact, case-sensitive comparison; a null status matches no entry and so returns true.
	 */
	private boolean isCancellable(String status){
		for(int i = 0; i < cancellableStatuses.length; i++){
			if(cancellableStatuses[i].equals(status))
				return false;
		}
		return true;
	}

	public class EntrustViewHolder
	{
		public TextView dateView;
		public TextView nameView;
		public TextView timeView;
		public TextView priceView;
		public TextView averagePriceView;
		public TextView quantityView;
		public TextView filledView;
		public TextView statusView;
		public Button cancelButton;
		public Button modifyButton;

		/**
		 * Resets text only; the status background and button visibility are set again by every
		 * getView call.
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
			if(averagePriceView != null){
				averagePriceView.setText("--");
			}
			if(quantityView != null){
				quantityView.setText("--");
			}
			if(filledView != null){
				filledView.setText("--");
			}
			if(statusView != null){
				statusView.setText("--");
			}
		}
	}
}
