/*
 * Binds navigation names to rows, trimming each name. The row at selectedIndex is marked selected
 * and shows its tag view; every other row hides it.
 */
package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;

public class NavListAdapter extends BaseAdapter{
	private Context context;
	public String[] names;
	
	 /**
	  * Defaults to the first row. Setting it does not call notifyDataSetChanged, so the caller
	  * must refresh the list to see the change.
	  */
	 private int selectedIndex = 0;

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	public NavListAdapter(Context context,String[] strings){
		this.context = context;
		names = strings;
	}
	
	@Override
	public int getCount() {
		// A null array counts as zero rows instead of failing.
		return names == null ? 0 : names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		
		if(view == null){
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.f_item_fund_left_nave, null);
			holder.layout = (LinearLayout) view.findViewById(R.id.item_layout);
			holder.nameView = (TextView) view.findViewById(R.id.nave_name);
			holder.tagView = view.findViewById(R.id.left_tag);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}

		holder.nameView.setText(names[position].trim());
		// Both branches reset the selected state and the tag view because rows are recycled.
		// INVISIBLE keeps the tag's space, so the name does not shift when the selection moves.
		if(position  == selectedIndex){
			holder.nameView.setSelected(true);
			holder.tagView.setVisibility(View.VISIBLE);
		}else{
			holder.nameView.setSelected(false);
			holder.tagView.setVisibility(View.INVISIBLE);
		}
		return view;
	}
	
	private class ViewHolder{
		LinearLayout layout;
		TextView nameView;
		View tagView;
	}
}
