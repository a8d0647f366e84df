/*
 * Renders one row per DailyEntrust. getView fills a SimpleTabLayout with four columns of entrust
 * fields, tints and styles the tabs, and sets the revoke button's look and enabled state from
 * TradeRule.isRevokeable on the entrust's mWtzt. A revoke click hands a DailyEntrustC filled by
 * copyValue to the OnRevokeListener set through setListener. The divider under the final row is
 * hidden.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.common.adapter.CallbackListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.DailyEntrust;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

/**
 * 当日委托ListView的适配器
 */
public class DailyEntrustAdapter extends CallbackListAdapter<DailyEntrust>
{
	/**
	 * Read at click time rather than at bind time, so a listener set after rows are shown still
	 * receives revoke clicks; while it is null, clicks are ignored.
	 */
	private DailyEntrustAdapter2.OnRevokeListener callback;

	public DailyEntrustAdapter(Context context, List<DailyEntrust> items){
		super(context, items);
	}


	public void setListener(DailyEntrustAdapter2.OnRevokeListener callback){
		this.callback = callback;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		DailyEntrustViewHolder holder;
		if (convertView == null) {
			holder = new DailyEntrustViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_daily_entrust, null);
			// revokeClickButton and revokeButton both look up R.id.btn_revoke, so they hold the
			// same Button, and the enabled state set on one governs clicks on the other.
			holder.revokeClickButton = (Button) convertView.findViewById(R.id.btn_revoke);
			holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
			holder.revokeButton = (Button) convertView.findViewById(R.id.btn_revoke);
			holder.dividerLine = convertView.findViewById(R.id.divider_line);
			convertView.setTag(holder);
		} else {
			holder = (DailyEntrustViewHolder) convertView.getTag();
		}

		final DailyEntrust entrust = items.get(position);

		final String value1 = entrust.mZqmc;
		final String value2 = DecimalUtils.truncateScale(entrust.mWtjg, 3);
		final String value3 = entrust.mWtsl;
		final String value4 = entrust.mMmsm;
		final String value5 = entrust.mWtsj;
		final String value6 = DecimalUtils.truncateScale(entrust.mCjjg, 3);
		final String value7 = entrust.mCjsl;
		final String value8 = entrust.mWtzt;

		// The items are addressed by index 0 to 3 below, so both arrays must keep four entries in
		// this order.
		List<SimpleTabLayout.TabItem> list = SimpleTabLayout.TabListBuilder.buildTabs(
				new String[] { value1, value2, value3, value4},
				new String[] { value5, value6, value7, value8});

		TradeRule.BS buyOrSellFlag = TradeRule.isBuyOrSellRuleAsMmlb(entrust.mMmlb);
		if(buyOrSellFlag == TradeRule.BS.B){
			list.get(3).titleColor = 0xfffc3438;
		}
		else if(buyOrSellFlag == TradeRule.BS.S){
			list.get(3).titleColor = 0xff18b03f;
		}

		// Index 0 is left-aligned with plain content; indices 1 and 2 are bold in title and
		// content; index 3 keeps a bold title with plain content; every index above 0 is
		// right-aligned.
		for(int i = 0; i < list.size(); i++){
			SimpleTabLayout.TabItem item = list.get(i);

			if(i == 0){
				item.titleBold = true;
				item.contentBold = false;
				item.gravity = Gravity.LEFT;
			}
			else {
				if(i == 3){
					item.titleBold = true;
					item.contentBold = false;
				}
				else{
					item.titleBold = true;
					item.contentBold = true;
				}

				item.gravity = Gravity.RIGHT;
			}

		}

		holder.tabLayout.showData(list);

		//设置可撤还是不可撤的样式
		if(TradeRule.isRevokeable(entrust.mWtzt)){
			holder.revokeButton.setBackgroundResource(R.drawable.trade_entrust_renok_button_shape);
			holder.revokeButton.setTextColor(0xff3381e3);
			holder.revokeButton.setEnabled(true);
		}
		else{
			holder.revokeButton.setBackgroundResource(R.drawable.trade_entrust_unable_renok_button_shape);
			holder.revokeButton.setTextColor(0xffffffff);
			holder.revokeButton.setEnabled(false);
		}

		// The listener is replaced on each bind, so a recycled row revokes its current entrust and
		// not the one it showed before.
		holder.revokeClickButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (callback != null){
					// The listener receives a new DailyEntrustC filled by copyValue, not the
					// adapter's own list element.
					DailyEntrustC copy = new DailyEntrustC();
					copy.copyValue(entrust);
					callback.onRevoke(copy);
				}
			}
		});

		// Reset on every bind because a recycled row can move away from the end of the list.
		if(position == (items.size()-1)){
			holder.dividerLine.setVisibility(View.GONE);
		}
		else{
			holder.dividerLine.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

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

	public class DailyEntrustViewHolder
	{
		public SimpleTabLayout tabLayout;
		public Button revokeButton;
		public Button revokeClickButton;
		public View dividerLine;
	}
}
