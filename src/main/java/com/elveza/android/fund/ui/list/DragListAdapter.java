/*
 * Shows a list of funds shared with its caller; each entry's second element, when present, is
 * shown before its first. A row is a text and a delete button. The button only reports the list,
 * the entry and the row's position to the remove listener, and the caller does the removal. swap
 * moves an entry and refreshes, while removeItem changes the list without refreshing.
 */
package com.elveza.android.fund.ui.list;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of the own-fund manager: each fund (code, name) with a delete button that asks the
 * remove listener; swap and removeItem change the order the list keeps.
 */
public class DragListAdapter extends BaseAdapter {
	public interface OnRemoveListener {
		void OnRemove(List<String[]> funds, String[] afund, int thePosition);
	}

	private final Context context;
	/**
	 * The caller's own list: getFunds returns it, and every change made here is seen there.
	 */
	private final List<String[]> funds;
	private final Handler handler;
	private OnRemoveListener removeListener;

	public DragListAdapter(Context context, List<String[]> funds, Handler handler) {
		this.context = context;
		this.funds = funds;
		this.handler = handler;
	}

	public void setOnRemoveListener(OnRemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	public List<String[]> getFunds() {
		return funds;
	}

	public void removeItem(int position) {
		if (position >= 0 && position < funds.size()) {
			// No notifyDataSetChanged here; the caller must refresh the list view afterwards.
			funds.remove(position);
		}
	}

	public void swap(int from, int to) {
		if (from == to || from < 0 || to < 0 || from >= funds.size() || to >= funds.size()) return;
		// A move, not an exchange: [A, B, C, D] with swap(0, 2) gives [B, C, A, D].
		funds.add(to, funds.remove(from));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return funds.size();
	}

	@Override
	public Object getItem(int position) {
		return funds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is built on every call; convertView is never reused.
		LinearLayout row = new LinearLayout(context);
		final String[] fund = funds.get(position);
		TextView name = new TextView(context);
		name.setText((fund.length > 1 ? fund[1] : "") + " " + fund[0]);
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		Button delete = new Button(context);
		delete.setText("X");
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the value captured when this row was built.
				if (removeListener != null) removeListener.OnRemove(funds, fund, position);
			}
		});
		row.addView(delete);
		return row;
	}
}
