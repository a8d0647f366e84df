package com.elveza.android.fund.fundmore.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The share panel's grid: one cell a share target (朋友圈, 微信, 新浪微博, ...), its icon above its
 * name. What a tap on a cell does is the caller's item click listener's business.
 */
public class ShareGridAdapter extends BaseAdapter {

	private final Context context;
	private final String[] names;
	private final int[] icons;

	/** targets: the screens the cells share through, in cell order (may be null). */
	public ShareGridAdapter(Context context, String[] names, int[] icons, Class<?>[] targets) {
		this.context = context;
		this.names = names;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return names.length;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.addView(new ImageView(context));
			TextView name = new TextView(context);
			name.setGravity(Gravity.CENTER);
			cell.addView(name);
		}
		ImageView icon = (ImageView) cell.getChildAt(0);
		if (icons != null && position < icons.length) {
			icon.setImageResource(icons[position]);
		}
		((TextView) cell.getChildAt(1)).setText(names[position]);
		return cell;
	}
}
