/*
 * Binds a list of fund info beans to rows showing the title and the show time. Rows are recycled
 * through a ViewHolder kept in the view tag. Clicked items are drawn gray with the clicked blue
 * time color; others are drawn black with the unclicked blue.
 */
package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.fund.busi.data.bean.FundInfoListBean;
import com.elveza.android.fund.fundmarket.R;

import java.util.ArrayList;

public class InfoListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so changes to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<FundInfoListBean> infoList;
	
	 private class ViewHolder {
		 TextView titleView;
		 TextView contentView;
	 }
	
	public InfoListAdapter(Context context,ArrayList<FundInfoListBean> infoList){
		inflater = LayoutInflater.from(context);
		this.infoList = infoList;
	}
	
	@Override
	public int getCount() {
		return infoList.size();
	}

	@Override
	public Object getItem(int position) {
		return getInfo(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}
	
	public FundInfoListBean getInfo(int position) {
		return infoList.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) { 
		ViewHolder holder;
		// Only a new row inflates the layout and looks up its views; a recycled row reuses the
		// holder from its tag.
		if(view == null){
			view = inflater.inflate(R.layout.f_fund_info_home_list_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.listitem_title);
			holder.contentView = (TextView) view.findViewById(R.id.listitem_content);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		FundInfoListBean info = getInfo(position);
		String typeTitle = info.getInfoTitle();

			holder.titleView.setText(typeTitle);

		holder.contentView.setText(info.getInfoShowTime());
		// Both branches set both colors because a recycled row keeps whatever colors its previous
		// item left.
		if(info.getClicked()){
			holder.titleView.setTextColor(Color.GRAY);
			holder.contentView.setTextColor(view.getResources().getColor(R.color.blue_clicked));
		}else{
			holder.titleView.setTextColor(Color.BLACK);
			holder.contentView.setTextColor(view.getResources().getColor(R.color.blue_unclicked));
		}
		return view;
	}

}
