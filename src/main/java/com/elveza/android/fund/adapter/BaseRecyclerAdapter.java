/*
 * Generic base for RecyclerView adapters. onCreateViewHolder inflates layoutId into a
 * RecyclerViewHolder that carries the adapter's click listener, and onBindViewHolder hands the
 * holder, its item and the position to the subclass's convert. The data helpers change the list
 * and then send the matching RecyclerView change notice.
 */
package com.elveza.android.fund.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

	protected List<T> data;
	protected final Context context;
	protected final int layoutId;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds only while createItemViewHolder, or a subclass override of it, returns
		// RecyclerViewHolder instances.
		bindViewHolder((RecyclerViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	public BaseRecyclerAdapter(Context context, final int layoutId, List<T> data) {
		this.data = data == null ? new ArrayList<T>() : data;
		this.context = context;
		this.layoutId = layoutId;
	}

	public BaseRecyclerAdapter(Context context, List<T> data) {
		// Resource id 0 is not a valid layout, so a subclass built this way needs its own
		// createItemViewHolder.
		this(context,0, data);
	}

	public BaseRecyclerAdapter(Context context, final int layoutId) {
		this(context,layoutId, null);
	}

	public RecyclerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		// Inflating against the parent with attach set to false applies the parent's layout
		// params; RecyclerView attaches the view itself.
		View view = LayoutInflater.from(parent.getContext())
				.inflate(layoutId, parent, false);
		// The listener is captured here, so calling setItemClickListener later does not reach
		// holders that already exist.
		return new RecyclerViewHolder(view, itemClickListener);
	}

	public void bindViewHolder(RecyclerViewHolder viewHolder, int position) {
		convert(viewHolder, getItem(position), position);
	}
	
	protected abstract void convert(RecyclerViewHolder holder, T item, int position);


	@Override
	public int getItemCount() {
		return data == null || data.size() <= 0 ? 0 : data.size();
	}

	public T getItem(int position) {
		if (position >= data.size()) {
			return null;
		}
		return data.get(position);
	}

	public void clearData() {
		// The size is read before clearing so the removal notice covers the old range, for example
		// notifyItemRangeRemoved(0, 5) for five items.
		int count = data.size();
		data.clear();
		notifyItemRangeRemoved(0, count);
	}

	public List<T> getData() {
		return data;
	}

	public void addData(List<T> list) {
		// A null list throws from addAll, and the whole list is redrawn.
		data.addAll(list);
		notifyDataSetChanged();
	}

	public void setData2(List<T> list) {
		// The caller's list becomes the backing list itself, so later changes the caller makes to
		// it show up here.
		data = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	public void insertData(int pos, List<T> list) {
		// pos must be between 0 and size. For example, with 3 items, inserting 2 at pos 1 puts the
		// new items at 1 and 2 and sends notifyItemRangeInserted(1, 2).
		if (list == null || list.size() <= 0) {
			return;
		}
		data.addAll(pos, list);
		notifyItemRangeInserted(pos, list.size());
	}

	private RecyclerItemClickListener itemClickListener = null;

	public void setItemClickListener(
			RecyclerItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface RecyclerItemClickListener {
		void onItemClick(View v, int position);
	}
}
