/*
 * Binds each element of the activity's revoke list to one row by position, reusing recycled row
 * views. A tap on a row's action cell hands that row's bean to the owning activity, then calls two
 * of its methods in a fixed order.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.FixedRevokeBean;
import com.elveza.android.fund.fixedpalm.R;

import java.util.List;

/**
 * The rows of the fixed-term revoke list: fund and code, amount, shares, the order's type and a
 * "撤单" cell that picks the row and asks for the second work day before the confirmation.
 */
class FundFixedWithdrawalsAdapter extends BaseAdapter {
    private final FundFixedWithdrawalsActivity activity;
    /**
     * This is the caller's list itself, not a copy, so the adapter sees whatever the activity
     * later puts into it.
     */
    private final List<FixedRevokeBean> items;

    FundFixedWithdrawalsAdapter(FundFixedWithdrawalsActivity activity, List<FixedRevokeBean> items) {
        this.activity = activity;
        this.items = items;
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
        // Ids are just positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old views, but every field below is set again, so no text from
        // an earlier item is left.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.fixed_withdrawals_list_item, parent, false);
        final FixedRevokeBean item = items.get(position);
        ((TextView) row.findViewById(R.id.fixed_withdrawals_list_item_code_msg)).setText(item.getFundName() + "\n" + item.getFundCode());
        ((TextView) row.findViewById(R.id.fixed_withdrawals_list_item_amount)).setText(item.getAmount());
        ((TextView) row.findViewById(R.id.fixed_withdrawals_list_item_vol)).setText(item.getVol());
        ((TextView) row.findViewById(R.id.fixed_withdrawals_business_type)).setText(item.getType());
        TextView handle = (TextView) row.findViewById(R.id.fixed_withdrawals_list_item_handle);
        handle.setText("撤单");
        // A new listener is made on each bind and captures this call's item, so a reused row
        // always acts on its current item.
        handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is stored first, so it is already in place on the activity when the two
                // calls after it run.
                activity.fundBean = item;
                activity.gotoBackPage();
                activity.requestNextTwoWorkday();
            }
        });
        return row;
    }
}
