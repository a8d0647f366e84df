package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.service.portfolio.bean.PFTransfer;

/**
 * Rows of a portfolio's transfers: the stock's name and the day, the share of the portfolio before
 * and after (the server's 0-1 as percentages), and the deal's price.
 */
class PFTransferAdapter extends BaseListAdapter<PFTransfer> {

    private java.util.List<PFTransfer> rows;

    PFTransferAdapter(PFTransferListFragment fragment, Context context) {
        super(context);
    }

    @Override
    public void setData(java.util.List<PFTransfer> data) {
        super.setData(data);
        rows = data;
    }

    /** Empties the rows shown (the list handed in setData). */
    public void clear() {
        if (rows != null) {
            rows.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pf_item_transfer;
    }

    @Override
    public void bindView(View convertView, PFTransfer item, int position) {
        ((TextView) convertView.findViewById(R.id.pf_tv_transfer_name)).setText(item.getStkName());
        ((TextView) convertView.findViewById(R.id.pf_tv_transfer_date)).setText(item.getTzrq());
        ((TextView) convertView.findViewById(R.id.pf_tv_transfer_change)).setText(
                PFComponentAdapter.percent(item.getHold1()) + " → " + PFComponentAdapter.percent(item.getHold2()));
        ((TextView) convertView.findViewById(R.id.pf_tv_transfer_price)).setText(item.getCjjg() == null ? "--" : item.getCjjg());
    }
}
