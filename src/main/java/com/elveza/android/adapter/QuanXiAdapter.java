/*
 * A ListView adapter for QuanXi entries that shows each entry's date and message, with connecting
 * lines above and below a circle icon. The selected position, with -1 meaning none, draws a solid
 * circle instead of an outline. onSelectionChanged, called as a ContentView selection listener,
 * updates the selection and redraws. setSelectedPosition only stores it.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.ContentView;
import com.elveza.android.util.ColorUtil;
import com.elveza.service.bean.QuanXi;

import java.util.List;

public class QuanXiAdapter extends BaseAdapter implements
		ContentView.OnSelectionChangeListener {
	private List<QuanXi> items;
	private Context context;
	private int selectedPosition = -1;
	private String placeholder = "";

	public QuanXiAdapter(Context context, List<QuanXi> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder2 hodler;
		// Inflated rows keep their child views in a ViewHolder2 tag, so recycled rows skip the
		// findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_qx, null);
			hodler = new ViewHolder2();
			hodler.keyView = (TextView) convertView.findViewById(R.id.tv_key);
			hodler.valueView = (TextView) convertView.findViewById(R.id.tv_value);
			hodler.bottomLine = convertView.findViewById(R.id.line_down);
			hodler.topLine = convertView.findViewById(R.id.line_up);
			hodler.icon = convertView.findViewById(R.id.icon);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder2) convertView.getTag();
		}

		// The text colors are set again on every bind, so recycled rows always get the current
		// values from ColorUtil.
		hodler.keyView.setText(items.get(position).getShowDate());
		hodler.keyView.setTextColor(ColorUtil.getColor(R.color.quanxi_blue));

		hodler.valueView.setText(items.get(position).getRightMessage());
		hodler.valueView.setTextColor(ColorUtil.getColor(R.color.quanxi_text));

		//第一项的顶端线不显示
		hodler.topLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		//最后一项的底部线不显示
		hodler.bottomLine.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

		// Every row resets its icon, so a recycled row that was selected goes back to the outline
		// circle.
		if(position == selectedPosition) {
			hodler.icon.setBackgroundDrawable(ColorUtil.getDrawable(R.drawable.circle_solid));
		} else {
			hodler.icon.setBackgroundDrawable(ColorUtil.getDrawable(R.drawable.ciecle));
		}
		// Line colors are also set on every bind. With a single entry, position 0 is both first
		// and last, so both lines are hidden.
		hodler.bottomLine.setBackgroundColor(ColorUtil.getColor(R.color.quanxi_blue));
		hodler.topLine.setBackgroundColor(ColorUtil.getColor(R.color.quanxi_blue));
		return convertView;
	}

	static class ViewHolder2 {
		private TextView keyView;
		private TextView valueView;
		View bottomLine;
		View topLine;
		View icon;
	}

	@Override
	public void onSelectionChanged(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the list, so the caller must refresh the adapter for the change to show.
	 */
	public void setSelectedPosition(int position){
		selectedPosition = position;
	}
}
