/*
 * Adapts a raw list of FundTradeBean items to rows inflated from f_item_myassert_detail, reusing
 * convertView when the list passes one. Each row shows the name and code on two lines plus the
 * held share, and a null list is treated as empty.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.FundTradeBean;
import com.elveza.android.fund.fundtrade.R;

import java.util.List;

/**
 * Rows of FundMyAssertDetailActivity: one held product each (name and code, held share). Each row
 * carries its FundTradeBean as tag and is clicked through the screen, which is its OnClickListener.
 */
public class MyAssertAdapter extends BaseAdapter {
    private final Context context;
    private final List items;

    public MyAssertAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView, which index the list directly, are
        // not asked for positions.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.f_item_myassert_detail, parent, false);
        }
        // The raw list must hold only FundTradeBean; any other element throws ClassCastException
        // here.
        FundTradeBean bean = (FundTradeBean) items.get(position);
        ((TextView) convertView.findViewById(R.id.myassert_name)).setText(bean.getFundName() + "\n" + bean.getFundCode());
        ((TextView) convertView.findViewById(R.id.myassert_share)).setText(bean.getHoldShare());
        // Set on every bind, so a recycled row's tag always matches its current position's bean,
        // which the click handler reads.
        convertView.setTag(bean);
        // Rows get a click listener only when the context implements OnClickListener; otherwise
        // taps on them do nothing.
        if (context instanceof View.OnClickListener) {
            convertView.setOnClickListener((View.OnClickListener) context);
        }
        return convertView;
    }
}
