/*
 * Lists other apps, each row with a tag, a description and an optional icon, taken from a list
 * handed over by setList. A row's background depends on its place in the list, so the first, last
 * and middle rows and a lone row each get their own drawable.
 */
package com.elveza.android.fund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.network.bean.PackageMoreApps;

import java.util.ArrayList;
import java.util.List;

public class MoreAppListAdatper extends BaseAdapter {

	List<PackageMoreApps> mList = new ArrayList<PackageMoreApps>();

	private final LayoutInflater mInflater;

	public MoreAppListAdatper(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return null == mList ? 0 : mList.size();
	}

	/**
	 * Stores the caller's list itself, not a copy; the caller must call notifyDataSetChanged to
	 * redraw, and a null list makes getCount return 0.
	 */
	public void setList(List<PackageMoreApps> mList) {
		this.mList = mList;
	}

	@Override
	public Object getItem(int position) {
		return null == mList ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PackageMoreApps info = mList.get(position);

		int backResID = getResId(position);// 获取 资源id

		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.more_app_list_layout, parent, false);

		}
		// Set on every call, as a recycled row may now sit at a different place in the list.
		convertView.setBackgroundResource(backResID);

		TextView appTagView = (TextView) convertView.findViewById(R.id.app_tag);
		TextView desTextview = (TextView) convertView.findViewById(R.id.text_description);
		appTagView.setText(info.getApp_tg());
		desTextview.setText(info.getDesc());

		ImageView imageView = (ImageView) convertView.findViewById(R.id.square_icon);

		if (null != info.getImg()) {
			imageView.setImageBitmap(info.getImg());
		} else {
			// Cleared so a recycled row does not keep the previous app's icon.
			imageView.setImageDrawable(null);
		}

		return convertView;
	}

	// 设置样式
	public int getResId(int position) {
		// With three items, item 0 gets the top background, 1 the middle and 2 the bottom; one
		// item gets the single-row background, and an empty list falls through to the middle one.
		int backResID = R.drawable.list_mid_bg;

		if (mList.size() == 1) {
			backResID = R.drawable.more_list_bg;
		} else if (mList.size() >= 2) {

			if (position == 0) {

				backResID = R.drawable.list_above_bg;
			}

			else if (position == mList.size() - 1) {
				backResID = R.drawable.list_below_bg;
			}

		}

		return backResID;
	}

}
