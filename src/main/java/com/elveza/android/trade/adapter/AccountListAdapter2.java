/*
 * Backs a ListView of User accounts. refreshData pulls users from an attached UserProvider into a
 * list the adapter owns, and getView binds each row's code, name, selection mark, delete button
 * and quick-login flag. Both the selection mark and the row-click routing compare each user's key
 * against selectedKey, while hideDelete controls the delete button on every row. Row clicks and
 * delete clicks go to the AccountActionListener given at construction. The setters for provider,
 * selected key and delete visibility do not redraw by themselves; they take effect when rows are
 * next bound, for example after refreshData.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.service.trade.bean.User;

import java.util.ArrayList;

public class AccountListAdapter2 extends BaseAdapter
{
    /**
     * Created on the first refreshData that has a provider; until then getCount reports 0 rows.
     */
    private ArrayList<User> users;

    private boolean hideDelete = false;
    private AccountActionListener listener;
    private UserProvider dataProvider;
    private Context context;

    /**
     * Key of the selected user; when null or empty, no row shows the selection mark and row clicks
     * are not forwarded.
     */
    private String selectedKey;

    public AccountListAdapter2(Context context, AccountActionListener listener){
        this.context = context;
        this.listener = listener;
    }

    public void setDataProvider(UserProvider dataProvider){
        this.dataProvider = dataProvider;
    }

    /**
     * The contents of users are replaced, not the reference, so the list is cleared and refilled
     * from the provider on each call; with no provider the old rows stay and only a redraw is
     * requested.
     */
    public void refreshData(){
        if(dataProvider != null){
            if(users == null)
                users = new ArrayList<>();
            users.clear();

            ArrayList<? extends User> list = dataProvider.getUsers();
            users.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Removes by equals from the adapter's own list only, so a later refreshData brings the user
     * back if the provider still returns it.
     */
    public void removeUser(User user){
        if(users != null)
            users.remove(user);
        this.notifyDataSetChanged();
    }

    public void setHideDelete(boolean hidden){
        hideDelete = hidden;
    }

    public void setSelectedKey(String key){
        this.selectedKey = key;
    }

    public String getSelectedKey(){
        return selectedKey;
    }

    @Override
    public int getCount(){
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int pos){
        return null;
    }

    @Override
    public long getItemId(int id){
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent){
        final User user;
        AccountViewHolder holder;
        // View-holder reuse: child views are looked up once when a row is inflated and kept in the
        // tag, so recycled rows skip findViewById.
        if(view == null){
            holder = new AccountViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.listview_item_account_list, null);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.accountName = (TextView) view.findViewById(R.id.account_name);
            holder.accountCode = (TextView) view.findViewById(R.id.account_code);
            holder.deleteButton = (TextView) view.findViewById(R.id.delete);
            holder.selectIcon   = (ImageView) view.findViewById(R.id.select);
            holder.quickLoginFlag = (ImageView)view.findViewById(R.id.quickLoginOpenFlag);
            view.setTag(holder);
        }
        else{
            holder = (AccountViewHolder) view.getTag();
        }

        user = users.get(pos);
        holder.accountCode.setText(user.getKey());
        holder.accountName.setText(user.getKhmc());

        // Example: with selectedKey "A1", only the row whose getKey() is "A1" shows the mark;
        // every other row hides it, so a recycled row never keeps a stale mark.
        if(!TextUtils.isEmpty(selectedKey)
                && selectedKey.equals(user.getKey()))
            holder.selectIcon.setVisibility(View.VISIBLE);
        else
            holder.selectIcon.setVisibility(View.GONE);

        if(hideDelete)
            holder.deleteButton.setVisibility(View.GONE);
        else
            holder.deleteButton.setVisibility(View.VISIBLE);

        if(user.isQuickLoginOpen())
            holder.quickLoginFlag.setVisibility(View.VISIBLE);
        else
            holder.quickLoginFlag.setVisibility(View.GONE);

        // The listeners capture this row's user, so they are attached again on every bind to keep
        // a recycled view pointing at its current user.
        if(listener != null){
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view){
                    // Clicking the already-selected row does nothing, and so does any row click
                    // while no key is set; only a click on a different user is reported.
                    if(!TextUtils.isEmpty(selectedKey)
                            && !selectedKey.equals(user.getKey()))
                        listener.onItemClick(user);
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view){
                    listener.onDeleteClick(user);
                }
            });
        }

        return view;
    }

    private class AccountViewHolder
    {
        public ImageView icon;
        public TextView accountName;
        public TextView accountCode;
        public TextView deleteButton;
        public ImageView selectIcon;
        public ImageView quickLoginFlag;
    }

    public interface AccountActionListener{
        void onItemClick(User user);
        void onDeleteClick(User user);
    }

    /**
     * Supplies the users copied in by refreshData; elements may be any User subtype.
     */
    public interface UserProvider{
        ArrayList<? extends User> getUsers();
    }
}
