/*
 * List adapter for saved trade accounts: each row shows a user's key and a delete button, and
 * clicks report that row's User to an OnUserActionListener. Rows come either from the caller's
 * ArrayList or, with the popup constructor, from an internal list that refreshData refills from a
 * DataSourceListener. removeUser and setHideDeleteView change the list or the rows and then
 * redraw. currentUserId is only stored and returned here.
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

    /**
     * Caches the name view so recycled rows skip findViewById for it.
     */
    public class AccountViewHolder {
        public TextView accountName;
    }

    /** Where a popup of accounts reads the accounts it lists. */
    public interface DataSourceListener {
        ArrayList<? extends User> getAccounts();
    }

    public interface OnUserActionListener {
        void onSelectUser(User u);

        void onDeleteUser(User u);
    }

    private Context context;
    /**
     * Held by reference: the first constructor keeps the caller's list, so changes either side
     * makes show up after the next notifyDataSetChanged.
     */
    private ArrayList<User> users;
    private OnUserActionListener listener;

    public AccountListAdapter(Context context, ArrayList<User> users, OnUserActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.users = users;
    }

    private DataSourceListener dataSourceListener;
    private String currentUserId;
    private boolean hideDeleteView;

    /**
     * An account popup's list: it starts empty and lists what its data source gives on each
     * refreshData. thunderStyle is the popup's style, which this list's rows do not change.
     */
    public AccountListAdapter(Context context, OnUserActionListener listener, boolean thunderStyle) {
        this(context, new ArrayList<User>(), listener);
    }

    public void setDataSourceListener(DataSourceListener dataSourceListener) {
        this.dataSourceListener = dataSourceListener;
    }

    /** Reloads the users from the data source (when one is set) and redraws. */
    public void refreshData() {
        if (dataSourceListener != null) {
            // Clearing before reading means a null result from getAccounts leaves the list empty
            // rather than stale. Without a data source, the list is left as it is and only
            // redrawn.
            users.clear();
            ArrayList<? extends User> accounts = dataSourceListener.getAccounts();
            if (accounts != null) {
                users.addAll(accounts);
            }
        }
        notifyDataSetChanged();
    }

    public void removeUser(User user) {
        // ArrayList.remove matches by equals and removes the first match. A user not in the list
        // changes nothing but still triggers a redraw.
        users.remove(user);
        notifyDataSetChanged();
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    /** Hides the rows' delete buttons. */
    public void setHideDeleteView(boolean hideDeleteView) {
        this.hideDeleteView = hideDeleteView;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId carry no data; rows read users by position directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View root = convertView;
        AccountViewHolder holder = null;
        if (root == null) {
            // Inflating with a null parent means the XML root's layout params are not applied to
            // the row.
            root = LayoutInflater.from(context).inflate(R.layout.ui_login_save_item, null);
            holder = new AccountViewHolder();
            holder.accountName = (TextView) root.findViewById(R.id.textview_account);
            root.setTag(holder);
        } else {
            holder = (AccountViewHolder) root.getTag();
        }

        // The row area and delete button are looked up on every bind, since the holder caches only
        // the name view. Both are tagged with the current position.
        View topArea = root.findViewById(R.id.item);
        topArea.setTag(position);

        holder.accountName.setText(users.get(position).getKey());
        ImageView deleteButton = (ImageView) root.findViewById(R.id.button_deleteAccount);
        deleteButton.setTag(position);
        deleteButton.setVisibility(hideDeleteView ? View.GONE : View.VISIBLE);

        // Listeners are replaced on every bind, so a click reads users at the position this view
        // was last bound to.
        if (listener != null) {
            topArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onSelectUser(users.get(position));
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onDeleteUser(users.get(position));
                }
            });
        }
        return root;
    }
}
