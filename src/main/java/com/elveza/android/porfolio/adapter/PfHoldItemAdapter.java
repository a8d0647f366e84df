package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.service.portfolio.bean.RPfHoldItem;

/**
 * Rows of a portfolio's holdings: the stock's name and code, its share of the portfolio and its
 * profit rate ("--" where the server gives none, as for the cash row).
 */
public class PfHoldItemAdapter extends BaseListAdapter<RPfHoldItem> {

    public PfHoldItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pf_item_hold;
    }

    @Override
    public void bindView(View convertView, RPfHoldItem item, int position) {
        ((TextView) convertView.findViewById(R.id.pf_tv_hold_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.pf_tv_hold_code)).setText(item.getCode() == null ? "" : item.getCode());
        ((TextView) convertView.findViewById(R.id.pf_tv_hold_rate)).setText(item.getRate() == null ? "--" : item.getRate() + "%");
        ((TextView) convertView.findViewById(R.id.pf_tv_hold_yk)).setText(item.getYkRate() == null ? "--" : item.getYkRate() + "%");
    }
}
