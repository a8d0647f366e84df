/*
 * Renders each credit holding as a single plain TextView row, reading the list and context that
 * the CallbackListAdapter constructor stores.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.adapter.CallbackListAdapter;
import com.elveza.service.trade.bean.credit.CreditProduct;

import java.util.List;

/** The credit account's holdings, a row each: name and code, quantity (available), market value and profit. */
public class CreditProductAdapter extends CallbackListAdapter<CreditProduct> {

    public CreditProductAdapter(Context context, List<CreditProduct> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; any other view type is discarded
        // and a new TextView is built.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        CreditProduct p = items.get(position);
        // Fields are joined with spaces, and the available count follows the quantity in
        // parentheses: quantity 100 with 60 available shows "100(60)".
        row.setText(p.name + " " + p.code + "  " + p.quantity + "(" + p.available + ")  " + p.marketValue + "  " + p.profit);
        return row;
    }
}
