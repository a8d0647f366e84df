/*
 * Shows related stocks as a name and a change-ratio text colored by its sign. Data arrives through
 * setStocks, and the caller must call notifyDataSetChanged afterwards, as TimelineAdapter does.
 * Tapping a row fills a NearStockManager with every current stock and starts the stock detail
 * activity on the tapped one, so that screen can move between neighbors. The Context used to start
 * it is taken from the first parent passed to getView.
 */
package com.elveza.android.stocktable.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.RelevantStock;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.ViewCacheUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * 关联个股适配器
 */

public class RelevantStockAdapter extends BaseAdapter {

    /**
     * Stays null until setStocks is called; getCount treats null as empty.
     */
    private List<RelevantStock> stocks;
    /**
     * Captured lazily in getView and used only when it is an Activity.
     */
    private Context context;

    @Override
    public Object getItem(int position) {
        return getStock(position);
    }

    public void setStocks(List<RelevantStock> data) {
        this.stocks = data;
    }

    @Override
    public int getCount() {
        return stocks == null ? 0 : stocks.size();
    }

    public RelevantStock getStock(int position) {
        // An out-of-range position returns null instead of throwing.
        return position < 0 || position >= stocks.size() ? null : stocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == context) {
            context = parent.getContext();
        }
        View view = convertView;
        if (null == view) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relevant_bk, parent, false);
        }
        // A new listener is attached on every bind, so a recycled row always opens the stock at
        // its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelevantStock selected = getStock(position);
                if (null != selected && context instanceof Activity) {
                    NearStockManager newsStock = NearStockManager.newInstance();
                    //拼接近邻
                    for (int i = 0; i < getCount(); i++) {
                        RelevantStock neighbor = getStock(i);
                        if (null != neighbor) {
                            newsStock.add(neighbor.getCodeWithMarket(), neighbor.getName());
                        }
                    }
                    newsStock.setCurrentPosition(position);
                    Stock stock = newsStock.getStockAt(position);
                    if (stock != null) {
                        // The activity is targeted by class name and receives both the chosen
                        // stock and the whole neighbor list.
                        Intent intent = new Intent().setClassName(context, "com.elveza.android.activity.StockActivity")
                                .putExtra("stock", stock).putExtra("KEY_NEAR_STOCK_MANAGER", newsStock);
                        context.startActivity(intent);
                    }
                }
            }
        });
        TextView nameView = (TextView) ViewCacheUtil.findCachedView(view, R.id.bkName);
        TextView quoteView = (TextView) ViewCacheUtil.findCachedView(view, R.id.bkRate);
        RelevantStock stock = getStock(position);
        if (null != stock) {
            nameView.setText(stock.getName());
            String quote = stock.getDisplayChangeRatio();
            quoteView.setText(quote);
            // The color is chosen from the displayed text itself. "0.00…" or a dash gets the
            // neutral color, a leading "-" gets em_skin_color_19, and anything else gets
            // em_skin_color_20. For example, "-1.23%" gets em_skin_color_19.
            if (quote.startsWith("0.00") || quote.equals(NumberFormatUtil.DASH)) {
                quoteView.setTextColor(ColorUtil.getColor(R.color.em_skin_color_12));
            } else if (quote.startsWith("-")) {
                quoteView.setTextColor(ColorUtil.getColor(R.color.em_skin_color_19));
            } else {
                quoteView.setTextColor(ColorUtil.getColor(R.color.em_skin_color_20));
            }
        }
        return view;
    }
}
