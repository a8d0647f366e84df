package com.elveza.android.stocktable.adapter;

import android.content.Context;

import com.elveza.stock.stocktable.bean.RankingStockInfo;

import java.util.List;

/** A Shanghai/Shenzhen ranking list of the connect page: name, price, change rate. */
public class HGTRankingAdapter extends TextRowsAdapter<RankingStockInfo> {

    public HGTRankingAdapter(Context context, List<RankingStockInfo> items) {
        super(context, items);
    }

    @Override
    protected String[] texts(RankingStockInfo s) {
        return new String[] { s.getName(), s.getCurrentPrice(), s.getRate() };
    }
}
