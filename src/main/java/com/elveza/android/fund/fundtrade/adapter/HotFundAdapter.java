/*
 * Binds a list of FundTradeItem entries to rows that show a name, a minimum purchase amount, a
 * date and a rate, and forwards row taps and purchase-button taps to two caller-supplied listeners
 * by position. The constructor copies the given list, while setItems swaps in the caller's list
 * directly, and getView reads whichever list is current. A list holding one item with a null code
 * is treated as having no content, and its row is hidden. Both listeners must be set before a row
 * or button is tapped, because the click handlers call them without a null check.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.query.FundTradeItem;
import com.elveza.android.fund.fundtrade.R;

import java.util.ArrayList;
import java.util.List;

public class HotFundAdapter extends BaseAdapter{

	/**
	 * Starts as a fresh ArrayList so the constructor can copy into it; setItems later replaces it
	 * with the caller's own list.
	 */
	private List<FundTradeItem> items = new ArrayList<FundTradeItem>();
	private Context context;
	private ListView listView;
	private HotFundAdapter.OnItemClickListener itemClickListener;

	private HotFundAdapter.OnPurchaseListener purchaseListener;
	private String label;

	public HotFundAdapter(Context context,List<FundTradeItem> items,ListView listView) {
		for(int i=0;i<items.size();i++){
			this.items.add(items.get(i));
		}
		this.context = context;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the boxed position, not the FundTradeItem at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the reference without copying it and without calling notifyDataSetChanged, so the
	 * caller must trigger the redraw, and later edits to that list are read on the next getView.
	 */
	public void setItems(List<FundTradeItem> items){
		this.items = items;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HotFundAdapter.HotFundViewHolder holder = null;
		// Inflates the layout and caches its child views in a holder only for new rows; recycled
		// rows reuse the holder stored in the tag.
		if (convertView == null) {
			holder = new HotFundViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.f_item_fragment_hot, null);			
			holder.root = (LinearLayout) convertView.findViewById(R.id.root);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.sum = (TextView) convertView.findViewById(R.id.sum);
			holder.purchaseButton = (Button) convertView.findViewById(R.id.purchase); 
			holder.tag1 = (TextView) convertView.findViewById(R.id.tag_1);
			holder.tag2 = (TextView) convertView.findViewById(R.id.tag_2);
			holder.value1 = (TextView) convertView.findViewById(R.id.value_1);
			holder.value2 = (TextView) convertView.findViewById(R.id.value_2);
			convertView.setTag(holder);
		} else {
			holder = (HotFundAdapter.HotFundViewHolder) convertView.getTag();			
		}
		
		// A single item with a null code only hides the root layout; for example, a list of one
		// such item still reports getCount 1 but shows nothing.
		if(items.size() == 1 && items.get(0).getCode() == null){
			holder.root.setVisibility(View.GONE);			
		}else{
			holder.root.setVisibility(View.VISIBLE);
			
			final FundTradeItem item = items.get(position);
			
			holder.name.setText(item.getName());
			// The amount text gets a fixed suffix; value1 receives the date and value2 the rate,
			// under fixed labels in tag1 and tag2.
			holder.sum.setText(item.getAmountText() + "元起购");
			holder.value2.setText(item.getRate());
			holder.value1.setText(item.getDate());
			holder.tag1.setText("基金类型");
			holder.tag2.setText("认购截止日");
			holder.value1.setTextColor(Color.BLACK);		
			holder.value2.setTextColor(context.getResources().getColor(R.color.fund_bug_unselect));
			// New listeners are set on every bind so that a recycled row reports its current
			// position rather than the one it was created for.
			holder.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClickListener.onItemClick(position);
				}
			});
				
			holder.purchaseButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						purchaseListener.onPurchase(position);
					}
				});
		}
		return convertView;
	}
		
	public void setOnItemClickListener(
			OnItemClickListener onItemClickListener) {
		this.itemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener{
		void onItemClick(int position);
	}
		
	public void setOnPurchaseListener(OnPurchaseListener purchaseListener) {
		this.purchaseListener = purchaseListener;
	}
		
	public interface OnPurchaseListener{
		void onPurchase(int position);
	}

	private class HotFundViewHolder{
		LinearLayout root;
		TextView name;
		TextView sum;
		Button purchaseButton;
		TextView tag1;
		TextView tag2;
		TextView value1;
		TextView value2;
	}

}
