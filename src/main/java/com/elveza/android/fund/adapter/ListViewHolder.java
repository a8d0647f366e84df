/*
 * Row holder for BaseListAdapter. It caches child views by id in a SparseArray so that each id is
 * searched for under itemView only once, and it records the row position that getView sets. On a
 * click it calls the adapter's ItemClickListener with the row view and that stored position.
 */
package com.elveza.android.fund.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.adapter.BaseListAdapter.ItemClickListener;

public class ListViewHolder implements OnClickListener {
	private View itemView;
	private SparseArray<View> views;
	private int pos;
	private ItemClickListener itemClickListener;

	public ListViewHolder(View itemView) {
		this.itemView = itemView;
		views = new SparseArray<View>();
	}

	public TextView getTextView(int id) {
		return this.<TextView> findViewById(id);
	}

	public Button getButton(int id) {
		return this.<Button> findViewById(id);
	}

	public ImageView getImageView(int id) {
		return this.<ImageView> findViewById(id);
	}

	public View getView(int id) {
		return this.<View> findViewById(id);
	}

	public View getItemView() {
		return itemView;
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewById(int id) {
		View view = views.get(id);
		if (view == null) {
			view = itemView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}

	public void setPosition(int position) {
		// Updated on every getView because one holder serves different rows as views are recycled.
		this.pos = position;
	}

	public int getPosition() {
		return pos;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onClick(View v) {
		if (itemClickListener != null) {
			// Passes the whole row view rather than the clicked view v, together with the last
			// position set.
			itemClickListener.onItemClick(itemView,pos);
		}
	}
}
