/*
 * Fills a component row from a PFComponent, falling back to "--" for a missing price, profit rate
 * or unparsable share. percent is shared with the transfer rows.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.service.portfolio.bean.PFComponent;

/**
 * Rows of a portfolio's components: the stock's name and code, its share of the portfolio (the
 * server's 0-1 as a percentage), its latest price and its profit rate.
 */
class PFComponentAdapter extends BaseListAdapter<PFComponent> {

    /**
     * The same list object that was handed to setData, so clear empties the caller's list as well.
     */
    private java.util.List<PFComponent> rows;

    PFComponentAdapter(PFComponentListFragment fragment, Context context) {
        super(context);
    }

    @Override
    public void setData(java.util.List<PFComponent> data) {
        super.setData(data);
        // Stored after the base adapter takes the list, so clear acts on exactly the list being
        // shown.
        rows = data;
    }

    /** Empties the rows shown (the list handed in setData). */
    public void clear() {
        // Before any setData call there is nothing to empty, but the view is still notified.
        if (rows != null) {
            rows.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pf_item_component;
    }

    @Override
    public void bindView(View convertView, PFComponent item, int position) {
        ((TextView) convertView.findViewById(R.id.pf_tv_component_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.pf_tv_component_code)).setText(item.getCode());
        ((TextView) convertView.findViewById(R.id.pf_tv_component_pos)).setText(percent(item.getHoldPos()));
        ((TextView) convertView.findViewById(R.id.pf_tv_component_price)).setText(item.getZxjg() == null ? "--" : item.getZxjg());
        ((TextView) convertView.findViewById(R.id.pf_tv_component_yk)).setText(item.getWebYkRate() == null ? "--" : item.getWebYkRate() + "%");
    }

    /**
     * Parses a 0-1 fraction, scales it by 100 and keeps two decimals. Locale.US makes the decimal
     * mark a dot on every device, e.g. "0.1234" gives "12.34%".
     */
    static String percent(String fraction) {
        try {
            return String.format(java.util.Locale.US, "%.2f%%", Double.parseDouble(fraction) * 100);
        } catch (Exception e) {
            return "--";
        }
    }
}
