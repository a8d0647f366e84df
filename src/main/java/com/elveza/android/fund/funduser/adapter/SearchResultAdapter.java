/*
 * ListView adapter for search hits held as ThreeStringBean items. Each row shows getFirst with the
 * getThird text highlighted. getView reuses rows through a tag-stored holder and builds an HTML
 * string through DisplayFormatUtil.highlightSubstring with the keyword_highlight color. It renders
 * that string with Html.fromHtml, and the first row hides its top line while only the last row
 * shows a bottom line.
 */
package com.elveza.android.fund.funduser.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.Bean.ThreeStringBean;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

	private Context context;
	private List<ThreeStringBean> items;
	private LayoutInflater inflater;
	
	private class SearchResultViewHolder{
		TextView title;
		View bottomLine;
		View topLine;
		public SearchResultViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.tv_title);
			bottomLine = view.findViewById(R.id.list_bottom_line);
			topLine = view.findViewById(R.id.list_top_line);
		}
	}
	
	public SearchResultAdapter(Context context, List<ThreeStringBean> items) {
		this.context = context;
		// The list is kept by reference, so changes to it appear only after notifyDataSetChanged.
		// A null list makes getCount throw.
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResultViewHolder viewHolder = null;
		
		if(convertView == null){
			// Always uses the f_item_bank_places_2 layout, which must provide tv_title and both
			// divider ids.
			convertView = inflater.inflate(R.layout.f_item_bank_places_2, null);
			viewHolder = new SearchResultViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (SearchResultViewHolder) convertView.getTag();
		}
		try {
			// Any exception while highlighting or parsing the HTML drops to the plain first string
			// in the catch, losing only the highlight.
			viewHolder.title.setText(Html.fromHtml(DisplayFormatUtil.highlightSubstring(items.get(position).getFirst(),items.get(position).getThird(),context.getResources()
					.getColor(R.color.keyword_highlight))));
		} catch (Exception e) {
			viewHolder.title.setText(items.get(position).getFirst());
		}
		
		if(position==0){
			viewHolder.topLine.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.topLine.setVisibility(View.VISIBLE);
		}
		// A single result is both first and last, so its top line is hidden and its bottom line is
		// shown.
		if(position==getCount()-1){
			viewHolder.bottomLine.setVisibility(View.VISIBLE);
		}else{
			viewHolder.bottomLine.setVisibility(View.GONE);
		}
		return convertView;
	}

}
