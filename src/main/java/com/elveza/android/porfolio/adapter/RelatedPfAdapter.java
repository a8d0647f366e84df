/*
 * Backs a ListView of related portfolios, turning each CorrelationPortfolioData into a row with
 * name, manager nickname, yield, cost, holding ratio and last buy time. Inflated rows are reused
 * through the ViewHolder2 stored in each view's tag. Number fields are formatted through
 * MoneyCalculator, and a field is left empty when formatting throws. A row tap passes its item to
 * the OnRelatedClickListener if one is set.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.common.MoneyCalculator;
import com.elveza.service.portfolio.bean.CorrelationPortfolioData;

import java.util.ArrayList;
import java.util.List;

public class RelatedPfAdapter extends BaseAdapter {

	private Context context;
	private final LayoutInflater inflater;
	private List<CorrelationPortfolioData> items = new ArrayList<CorrelationPortfolioData>();
	private OnRelatedClickListener listener;

	public RelatedPfAdapter(Context c) {
		this.context = c;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
		return (items != null && items.size() > 0) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		// A new row is inflated and its views looked up once; a recycled row reuses the holder
		// kept in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.portfolio_item_correlaton_layout, parent, false);
			holder = new ViewHolder2();
			holder.zuheName = (TextView) convertView.findViewById(R.id.portfolio_zuhe_name);
			holder.userName = (TextView) convertView.findViewById(R.id.portfolio_user_name);
			holder.yieldText = (TextView) convertView.findViewById(R.id.portfolio_zuhe_shouyi);
			holder.costText = (TextView) convertView.findViewById(R.id.portfolio_zuhe_cjj);
			holder.holdRateText = (TextView) convertView.findViewById(R.id.portfolio_zuhe_cw);
			holder.buyTimeText = (TextView) convertView.findViewById(R.id.portfolio_mrsj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		final CorrelationPortfolioData item = items.get(position);
		try {
			// ykRateYear is run through MoneyCalculator.divide with "100" and formatted to 2
			// decimals before the percent sign is added; any exception blanks the field so a
			// recycled row shows no stale value.
			holder.yieldText.setText(MoneyCalculator.formatDecimal(MoneyCalculator.divide(item.getYkRateYear(), "100"), 2) + "%");
		} catch (Exception e) {
			holder.yieldText.setText("");
		}
		holder.userName.setText("管理人：" + item.getUidNick());
		try {
			// Cost is formatted to 3 decimals, unlike the two percentage fields.
			holder.costText.setText(MoneyCalculator.formatDecimal(item.getCbj(), 3) + "元");
		} catch (Exception e) {
			holder.costText.setText("");
		}
		try {
			holder.holdRateText.setText(MoneyCalculator.formatDecimal(MoneyCalculator.divide(item.getHoldRat(), "100"), 2) + "%");
		} catch (Exception e) {
			holder.holdRateText.setText("");
		}
		
		holder.buyTimeText.setText("买入时间：" + item.getLastBuyDate() + "  " + item.getLastBuyTime());
		holder.zuheName.setText(item.getZhuheName());
		// The listener field is read at tap time, not at bind time, so a listener set later still
		// applies to rows already shown.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onItemClick(item);
				}
				
			}
		});
		return convertView;
	}

	/**
	 * Stores the caller's list reference without calling notifyDataSetChanged; the view updates
	 * only when the caller notifies it.
	 */
	public synchronized void setItems(List<CorrelationPortfolioData> items) {
		this.items = items;
	}

	/**
	 * Clears the held list in place, so a list passed to setItems is emptied for its owner too,
	 * since the same object is shared.
	 */
	public synchronized void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public synchronized boolean isEmpty() {
		return (items == null || items.size() <= 0) ? true : false;
	}

	private static class ViewHolder2 {
		TextView zuheName;
		TextView userName;
		TextView yieldText;
		TextView costText;
		TextView holdRateText;
		TextView buyTimeText;
	}
	
	public interface OnRelatedClickListener {
		void onItemClick(CorrelationPortfolioData item);
	}
	
	public void setListener(OnRelatedClickListener listener){
		this.listener = listener;
	}

}
