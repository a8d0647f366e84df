/*
 * Generic base for ListView adapters: it keeps the item list, inflates the row layout given by
 * layoutId, and stores a ListViewHolder in each row view's tag so recycled rows reuse it.
 * Subclasses fill each row in convert. getView refreshes the holder's position and passes it the
 * adapter's click listener before convert runs.
 */
package com.elveza.android.fund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> data;
	protected final Context context;
	protected final LayoutInflater inflater;
	protected final int layoutId;

	public BaseListAdapter(Context context, int holderId, List<T> data) {
		// A null list is swapped for an empty one so getCount, getItem and getData never see null.
		this.data = data == null ? new ArrayList<T>() : data;
		this.context = context;
		this.layoutId = holderId;

		inflater = LayoutInflater.from(context);
	}

	public BaseListAdapter(Context context, int holderId) {
		this(context, holderId, null);
	}

	@Override
	public int getCount() {
		return data == null || data.size() <= 0 ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		// Past the end this returns null, but a negative position still throws from List.get.
		if (position >= data.size()) {
			return null;
		}
		return data.get(position);
	}

	public List<T> getData() {
		return data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, null);
			holder = new ListViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// The cast relies on each recycled row having been inflated here, at step 61, with a
			// ListViewHolder tag.
			holder = (ListViewHolder) convertView.getTag();
		}
		holder.setPosition(position);
		// A null listener is never passed on, so clearing the adapter's listener leaves holders
		// that already got one still holding it.
		if (itemClickListener != null) {
			holder.setItemClickListener(itemClickListener);
		}
		convert(holder, getItem(position), position);

		return convertView;
	}


	protected abstract void convert(ListViewHolder holder, T item, int position);
	
	private ItemClickListener itemClickListener = null;

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface ItemClickListener {
		public void onItemClick(View v,int position);
	}
}
