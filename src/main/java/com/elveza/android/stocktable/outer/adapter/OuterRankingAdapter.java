package com.elveza.android.stocktable.outer.adapter;

import android.content.Context;

import com.elveza.android.stocktable.adapter.TextRowsAdapter;
import com.elveza.stock.stocktable.bean.outer.OuterRankingInfo;

import java.util.List;

/** A Hong Kong ranking list of the connect page: name, price, change rate. */
public class OuterRankingAdapter extends TextRowsAdapter<OuterRankingInfo> {

    public OuterRankingAdapter(Context context, List<OuterRankingInfo> items) {
        super(context, items);
    }

    @Override
    protected String[] texts(OuterRankingInfo s) {
        return new String[] { s.getName(), s.getCurrentPrice(), s.getRate() };
    }
}
