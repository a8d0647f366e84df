/*
 * Binds a list of RationPlanRecord entries to recycled rows showing title, subtitle, sum, date and
 * state, with the state text coloured by keyword. A tap on a row is passed to the
 * OnItemActionListener set through setListener, together with the row position and that record's
 * period type name.
 */
package com.elveza.android.fund.fundthrow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.fundthrow.model.RationPlanRecord;
import com.elveza.android.fund.ui.MyListView;
import com.elveza.android.fund.util.ImageLoader2;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
	private Context context;
	private MyListView listView;
	private LayoutInflater inflater;
	private ImageLoader2 helper;
	private List<RationPlanRecord> items;
	
	private int dpToPx(int dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel. For example, 10 dp at density
		// 2.75 gives 27.5 + 0.5 = 28.
		double px = (double) dp * context.getResources().getDisplayMetrics().density + 0.5;
		return (int) px;
	}

	/**
	 * The list is kept by reference, so getCount needs it non-null. The inflater is created only
	 * when context is non-null.
	 */
	public ProductAdapter(Context context, List<RationPlanRecord> items, MyListView listView) {
		this.items = items;
		this.context = context;
		this.listView = listView;
		if (context != null) {
			this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		}
		
		helper = new ImageLoader2();
	}
	
	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public void setListener(OnItemActionListener listener) {
		this.listener = listener;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A holder is built only when a new row is inflated; recycled rows reuse the holder stored
		// in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.f_throw_detail_product_item, null);
			ProductViewHolder holder = new ProductViewHolder(convertView);
			convertView.setTag(holder);
		}
		
		ProductViewHolder holder = (ProductViewHolder) convertView.getTag();
		RationPlanRecord mItem = this.items.get(position);

		holder.titleView.setText(mItem.getTitle());
		holder.subtitleView.setText(mItem.getSubtitle());
		holder.sumView.setText(mItem.getSum());
		holder.dateView.setText(mItem.getDate());
		holder.stateView.setText(mItem.getState());
		// Keywords are checked in order, so a state containing both "失败" and "撤单" gets f_c1. Every
		// branch sets a colour, so a recycled row never keeps its previous colour.
		if(mItem.getState().contains("失败")) {
			holder.stateView.setTextColor(context.getResources().getColor(R.color.f_c1));
		}else if(mItem.getState().contains("在途")){
			holder.stateView.setTextColor(context.getResources().getColor(R.color.f_c1));
		}else if(mItem.getState().contains("撤单")){
			holder.stateView.setTextColor(context.getResources().getColor(R.color.grey_808080));
		}else{
			holder.stateView.setTextColor(context.getResources().getColor(R.color.f_c6));
		}
		holder.iconView.setImageResource(R.drawable.f_transfer_record_type_5);
		final String  periodTypeName = mItem.getPeriodTypeName();
		// The period type name is captured at bind time. The listener must be set before a tap,
		// and it receives the row position and that name.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemAction(position, periodTypeName);
			}
		});
		return convertView;
	}
	
	private OnItemActionListener listener;
	
	private class ProductViewHolder {
		RelativeLayout itemLayout;
		TextView titleView;
		TextView subtitleView;
		TextView sumView;
		TextView dateView;
		TextView stateView;
		ImageView iconView;

		public ProductViewHolder(View convertView) {
			itemLayout = (RelativeLayout)convertView.findViewById(R.id.rl_item);
			titleView = (TextView)convertView.findViewById(R.id.tv_title);
			subtitleView = (TextView)convertView.findViewById(R.id.tv_subtitle);
			sumView = (TextView)convertView.findViewById(R.id.sum);
			stateView = (TextView)convertView.findViewById(R.id.state);
			dateView = (TextView)convertView.findViewById(R.id.date);
			iconView = (ImageView)convertView.findViewById(R.id.icon);
		}
		
	}
	
	
	public interface OnItemActionListener {
		void onItemAction(int position, String periodType);
	}

	public long getItemId(int position) {
		return position;
	}
}
