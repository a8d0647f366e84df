package com.elveza.android.fund.ui.channel;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.sqlite.ChannelItem;

import java.util.List;

/**
 * The user's channels in the draggable grid (FundDragGrid). The leading channels marked top = 1
 * stay fixed; the others can be dragged into a new order while editing, or moved out. The list is
 * held by reference, as ChannelAdapter holds its own.
 */
public class DragGridAdapter extends BaseAdapter {

	private Context context;
	private List<ChannelItem> channelList;
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private boolean editMode;
	private boolean moving;
	private boolean showDropItem = true;
	private boolean lastItemVisible = true;
	private boolean listChanged;
	private int dropPosition = -1;
	private int removePosition = -1;

	public DragGridAdapter(Context context, List<ChannelItem> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public ChannelItem getItem(int position) {
		return getChannelItem(position);
	}

	public ChannelItem getChannelItem(int position) {
		if (channelList == null || position < 0 || position >= channelList.size()) {
			return null;
		}
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.f_item_channel_other, null);
		TextView itemText = (TextView) view.findViewById(R.id.text_item);
		ChannelItem channel = getChannelItem(position);
		itemText.setText(channel.getName());
		// The cell being dropped, the cell being added last and the cell being removed keep their
		// slot but show no text while their animation runs.
		if ((!showDropItem && position == dropPosition)
				|| (!lastItemVisible && position == getCount() - 1)
				|| (moving && position == removePosition)) {
			itemText.setText("");
		}
		itemViews.put(position, view);
		return view;
	}

	/** The cell last built for position, or null. */
	public View getItemView(int position) {
		return itemViews.get(position);
	}

	/** How many leading channels are fixed (top = 1): they are never dragged or moved out. */
	public int getNoEditCount() {
		int count = 0;
		while (count < getCount()) {
			Integer top = channelList.get(count).getTop();
			if (top == null || top.intValue() != 1) {
				break;
			}
			count++;
		}
		return count;
	}

	/** Moves the channel at from to the slot to; the others shift over by one. */
	public void exchange(int from, int to) {
		int noEdit = getNoEditCount();
		if (from < noEdit || to < noEdit || from >= getCount() || to >= getCount()) {
			return;
		}
		dropPosition = to;
		if (from != to) {
			channelList.add(to, channelList.remove(from));
			listChanged = true;
		}
		notifyDataSetChanged();
	}

	public void addItem(ChannelItem item) {
		channelList.add(item);
		listChanged = true;
		notifyDataSetChanged();
	}

	/** Marks the channel that removeSelectedItem takes out when its move ends. */
	public void setRemovePosition(int position) {
		removePosition = position;
		notifyDataSetChanged();
	}

	public void removeSelectedItem() {
		if (removePosition >= 0 && removePosition < getCount()) {
			channelList.remove(removePosition);
			listChanged = true;
		}
		removePosition = -1;
		notifyDataSetChanged();
	}

	public List<ChannelItem> getChannelList() {
		return channelList;
	}

	/** No notifyDataSetChanged here; the caller refreshes the grid. */
	public void setChannelList(List<ChannelItem> channelList) {
		this.channelList = channelList;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditing(boolean editing) {
		editMode = editing;
		notifyDataSetChanged();
	}

	/** A channel is moving between the grids: no drag starts until it ends. */
	public void setMoving(boolean moving) {
		this.moving = moving;
	}

	public boolean isDragLocked() {
		return moving;
	}

	public void setShowDropItem(boolean show) {
		showDropItem = show;
	}

	public void setLastItemVisible(boolean visible) {
		lastItemVisible = visible;
	}

	/** Whether the channels were added, removed or reordered since this adapter was made. */
	public boolean isListChanged() {
		return listChanged;
	}
}
