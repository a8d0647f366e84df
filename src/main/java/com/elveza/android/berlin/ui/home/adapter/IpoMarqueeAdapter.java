/*
 * Binds the new-share rows of the IPO marquee. Each row of item_home_ipo_marquee shows the share's
 * abbreviation and code, then its issue price and apply code after fixed Chinese labels. The rows
 * come from the base adapter's items field.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.view.BaseListAdapter;
import com.elveza.sdk.home.bean.IpoData;

import java.util.List;

/**
 * One row per new share of the IPO row's marquee: name and code, issue price, apply code.
 */
public class IpoMarqueeAdapter extends BaseListAdapter<IpoData> {

    public IpoMarqueeAdapter(List<IpoData> items) {
        super(items);
    }

    /**
     * Swaps the backing list; no change is announced from here.
     */
    public void setData(List<IpoData> items) {
        this.items = items;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_home_ipo_marquee;
    }

    @Override
    protected void bindView(View view, int position, IpoData item) {
        ((TextView) view.findViewById(R.id.ipo_name)).setText(item.getStockAbbr() + " " + item.getStockCode());
        ((TextView) view.findViewById(R.id.ipo_price)).setText("发行价 " + item.getIssuePrice());
        ((TextView) view.findViewById(R.id.ipo_apply_code)).setText("申购代码 " + item.getApplyCode());
    }
}
