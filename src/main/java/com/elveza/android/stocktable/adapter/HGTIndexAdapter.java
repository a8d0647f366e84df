package com.elveza.android.stocktable.adapter;

import android.content.Context;

import com.elveza.stock.stocktable.bean.RankingStockInfo;

import java.util.List;

/** The index cells of the Shanghai/Hong Kong connect page: name, price, change rate. */
public class HGTIndexAdapter extends TextRowsAdapter<RankingStockInfo> {

    public HGTIndexAdapter(Context context, List<RankingStockInfo> items, boolean showRate) {
        super(context, items);
    }

    @Override
    protected String[] texts(RankingStockInfo s) {
        return new String[] { s.getName(), s.getCurrentPrice(), s.getRate() };
    }
}
