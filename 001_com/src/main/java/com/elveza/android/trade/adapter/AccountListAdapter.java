/*
 * Shows a list of saved User accounts, one row per user, where tapping the row body reports a
 * selection and tapping the delete icon reports a deletion through AccountActionListener. getView
 * inflates ui_login_save_item only when no recycled row is passed in, keeps the name TextView in a
 * ViewHolder2 stored as the row tag, and rebinds the text, tags and click handlers on every call.
 * The adapter reads the caller's users list directly, so row counts and clicks reflect whatever
 * that list holds at the time.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.service.trade.bean.User;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * May be null; rows then show names but get no click handlers.
	 */
	private AccountActionListener listener;
	private ArrayList<User> users = null;

	public interface AccountActionListener {
		public void onSelect(User user);
		public void onDelete(User user);
	}

	public AccountListAdapter(Context context, ArrayList<User> users, AccountActionListener listener) {
		this.context = context;
		this.listener = listener;
		this.users = users;
	}

	@Override
	public int getCount() {
		// An empty list gives no rows; a null list passed to the constructor throws here.
		return users.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = LayoutInflater.from(context).inflate(R.layout.ui_login_save_item, null);
			holder.accountNameView = (TextView) convertView.findViewById(R.id.textview_account);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		{
			View view = convertView.findViewById(R.id.item);
			view.setTag(position);
		}

		// The row text is the user's key value.
		holder.accountNameView.setText(users.get(position).getKey());

		ImageView deleteView = (ImageView) convertView.findViewById(R.id.button_deleteAccount);
		deleteView.setTag(position);

		// Handlers are attached again on every bind, replacing the ones from the recycled row's
		// previous position, so each click reports the user at the position bound last.
		if (listener != null) {
			convertView.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					listener.onSelect(users.get(position));
				}
			});

			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onDelete(users.get(position));
				}
			});
		}

		return convertView;
	}

	public class ViewHolder2 {
		public TextView accountNameView;
	}
}
