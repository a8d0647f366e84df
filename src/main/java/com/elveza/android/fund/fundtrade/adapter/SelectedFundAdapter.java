/*
 * Lists FundTradeItem entries with a name, a code, a third text field and a purchase button, and
 * forwards row and button taps by position to listeners registered by the caller. The purchase
 * button is styled and enabled only for items whose pinned flag is set. The constructor copies the
 * input list into its own ArrayList, while setItems adopts the caller's list without calling
 * notifyDataSetChanged. A selection-changed listener can also be registered, and it is stored in
 * its own field.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.query.FundTradeItem;
import com.elveza.android.fund.fundtrade.R;

import java.util.ArrayList;
import java.util.List;

public class SelectedFundAdapter extends BaseAdapter{

	private List<FundTradeItem> items = new ArrayList<FundTradeItem>();
	private Context context;
	private ListView listView;

	private SelectedFundAdapter.OnItemClickListener itemClickListener;
	private SelectedFundAdapter.OnPurchaseListener purchaseListener;
	private SelectedFundAdapter.OnSelectionChangedListener selectionListener;
	private String label;

	public SelectedFundAdapter(Context context,List<FundTradeItem> items,ListView listView) {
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
	 * Returns the position itself, not the FundTradeItem.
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
	 * Makes no copy and no redraw here, so call notifyDataSetChanged afterwards.
	 */
	public void setItems(List<FundTradeItem> items){
		this.items = items;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SelectedFundViewHolder holder = null;
		if (convertView == null) {
			holder = new SelectedFundViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.f_item_fragment_selected, null);			
			holder.root = (RelativeLayout) convertView.findViewById(R.id.root);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.codeView = (TextView) convertView.findViewById(R.id.code); 
			holder.typeView = (TextView) convertView.findViewById(R.id.type);
			holder.purchaseButton = (Button) convertView.findViewById(R.id.purchase);
			convertView.setTag(holder);
		} else {
			holder = (SelectedFundViewHolder) convertView.getTag();			
		}
		final FundTradeItem item = items.get(position);
		// Forced visible on every bind, so a recycled row is always shown.
		holder.root.setVisibility(View.VISIBLE);
		holder.nameView.setText(item.getName());
		holder.codeView.setText(item.getCode());
		// typeView receives the item's date value.
		holder.typeView.setText(item.getDate());
		
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onItemClick(position);
			}
		});
		// Listeners are rebound every time so that a recycled row reports its current position;
		// both listeners must be set before the first tap, since they are called without a check.
		holder.purchaseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purchaseListener.onPurchase(position);
			}
		});

		// Pinned items get the apply background, white text and an enabled button; other items get
		// the curve background, the disabled colour and a button that takes no clicks. Both
		// branches set all three properties, so a recycled row never keeps the previous item's
		// style.
		if (item.isPinned()) {
			holder.purchaseButton.setBackgroundResource(R.drawable.rowbtn_apply);
			holder.purchaseButton.setTextColor(context.getResources().getColor(R.color.white));
			holder.purchaseButton.setEnabled(true);
		} else {
			holder.purchaseButton.setBackgroundResource(R.drawable.curve_reg_bg);
			holder.purchaseButton.setTextColor(context.getResources().getColor(R.color.fund_list_buy_disable));
			holder.purchaseButton.setEnabled(false);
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
	
	public void setOnSelectionChangedListener(OnSelectionChangedListener selectionListener) {
		this.selectionListener = selectionListener;
	}
		
	public interface OnPurchaseListener{
		void onPurchase(int position);
	}
	
	public interface OnSelectionChangedListener{
		void onSelectionChanged();
	}

	private class SelectedFundViewHolder{
		RelativeLayout root;
		TextView nameView;
		TextView codeView;
		TextView typeView;
		Button purchaseButton;		
	}

}
