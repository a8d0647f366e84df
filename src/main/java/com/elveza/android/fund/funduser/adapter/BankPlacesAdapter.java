/*
 * ListView adapter that shows a fixed array of place strings, one per row, in one of two row
 * layouts picked by layoutType. getView reuses recycled rows through a holder stored as the view
 * tag. It sets the row text, then toggles the divider lines so the first row hides its top line
 * and only the last row shows a bottom line.
 */
package com.elveza.android.fund.funduser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;

public class BankPlacesAdapter extends BaseAdapter {

	private Context context;
	private String[] places;
	private LayoutInflater inflater;
	/**
	 * Caches the title and both divider views. Both row layouts need these ids, or findViewById
	 * returns null and the later setText or setVisibility call throws.
	 */
	private class BankPlaceViewHolder{
		TextView title;
		View bottomLine;
		View topLine;
		public BankPlaceViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.tv_title);
			bottomLine = view.findViewById(R.id.list_bottom_line);
			topLine = view.findViewById(R.id.list_top_line);
		}
		
	}
	
	
	public BankPlacesAdapter(Context context, String[] places, int layoutType) {
		this.context = context;
		this.places = places;
		this.layoutType = layoutType;
		inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		// A null array throws here. An empty array gives zero rows.
		return places.length;
	}

	public Object getItem(int position) {
		return places[position];
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * Declared after the constructor, but field initializers run before the constructor body, so
	 * the value passed in replaces this 0.
	 */
	private int layoutType = 0;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankPlaceViewHolder viewHolder = null;
		
		if(convertView == null){
			// 0 selects f_item_bank_places. Any other value selects f_item_bank_places_2.
			if(layoutType == 0)
			convertView = inflater.inflate(R.layout.f_item_bank_places, null);
			else
				convertView = inflater.inflate(R.layout.f_item_bank_places_2, null);
			viewHolder = new BankPlaceViewHolder(convertView);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (BankPlaceViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(places[position]);
		if(position==0){
			// INVISIBLE keeps the top line's layout space, while GONE below removes the bottom
			// line's space entirely.
			viewHolder.topLine.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.topLine.setVisibility(View.VISIBLE);
		}
		// With one place, position 0 is also the last, so that row hides its top line and shows
		// its bottom line.
		if(position==getCount()-1){
			viewHolder.bottomLine.setVisibility(View.VISIBLE);
		}else{
			viewHolder.bottomLine.setVisibility(View.GONE);
		}
		return convertView;
	}

}
