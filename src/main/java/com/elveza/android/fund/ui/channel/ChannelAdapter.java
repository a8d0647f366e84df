/*
 * Shows a list of channel items as rows labelled "+ name", with a dot shown when the item's new
 * flag equals "1". Rows read their data from the caller's List<ChannelItem>, which the adapter
 * holds by reference. Two states blank a row's label: the first row when isVisible is false, and
 * the row at selectedPosition. addItemToTop, setSelectedPosition and removeSelectedItem call
 * notifyDataSetChanged after their change, so the view redraws. setChannelItems and
 * setFirstItemVisible do not notify, so callers must refresh the view themselves.
 */
package com.elveza.android.fund.ui.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.sqlite.ChannelItem;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {

	/**
	 * Both fields hold the views of the row inflated last, since every getView call overwrites
	 * them.
	 */
	private TextView itemText;
	private ImageView hotDot;
	boolean isVisible = true;
	/**
	 * -1 marks no selection; getView blanks the label of the row whose position equals this value.
	 */
	public int selectedPosition = -1;

	private Context context;
	public List<ChannelItem> channelItems;

	@Override
	public Object getItem(int position) {
		return getChannelItem(position);
	}

	public ChannelAdapter(Context context, List<ChannelItem> channelItems) {
		this.context = context;
		this.channelItems = channelItems;
	}

	@Override
	public int getCount() {
		return channelItems == null ? 0 : channelItems.size();
	}

	public ChannelItem getChannelItem(int position) {
		// Returns null for a null or empty list; any other index goes straight to List.get.
		if (channelItems == null || channelItems.size() == 0) {
			return null;
		}
		return channelItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 菜单项
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.f_item_channel_other, null);
		itemText = (TextView) view.findViewById(R.id.text_item);
		hotDot = (ImageView) view.findViewById(R.id.hotdot);
		ChannelItem channel = getChannelItem(position);
		itemText.setText("+ " + channel.getName());//给textview赋值
		if (channel.getNew() != null && channel.getNew().equals("1")) {
			hotDot.setVisibility(View.VISIBLE);
		}
		// Both blanking checks run after setText so they override the label; for example, with
		// isVisible false, row 0 shows an empty label.
		if (!isVisible && (position == 0)) {
			itemText.setText("");
		}
		if (selectedPosition == position) {
			itemText.setText("");
		}
		return view;
	}

	public List<ChannelItem> getChannelItems() {
		return channelItems;
	}

	/** 添加更多项 */
	public void addItemToTop(ChannelItem item) {
		// Inserting at index 0 moves every existing item down by one, so a stored selectedPosition
		// then refers to the item that was above it.
		channelItems.add(0, item);
		notifyDataSetChanged();
	}

	/**
	 * 设置选择项, 以遍选中效果
	 * @param position
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public void removeSelectedItem() {
		// Removes by index, then resets the selection to -1 so that no row stays blank.
		this.channelItems.remove(selectedPosition);
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	public void setChannelItems(List<ChannelItem> channelItems) {
		this.channelItems = channelItems;
	}

	public boolean isFirstItemVisible() {
		return isVisible;
	}

	public void setFirstItemVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
}
