package com.elveza.android.widget.selfstock;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.elveza.android.base.R;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one self-stock widget's list: name, price and change of each stock, a tap opening
 * the stock (the provider's click template, filled with the row's code).
 */
public class StockListFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * True while a refresh request of the widget is out; the provider sets it and skips another
     * list reload meanwhile. Cleared when the list reloads.
     */
    public static boolean refreshing = false;

    private final Context context;
    private final int appWidgetId;
    private final List<StockInfo> stocks = new ArrayList<StockInfo>();

    public StockListFactory(Context context, Intent intent) {
        this.context = context;
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        refreshing = false;
        // The rows are the default group's self stocks; prices come with the quotes.
        stocks.clear();
        for (SelfStockPo po : SelfStockManager.getInstance().getCopyStockList(true)) {
            StockInfo stock = new StockInfo();
            stock.setCode(po.getCodeWithMarket());
            stock.setName(po.getName());
            stocks.add(stock);
        }
    }

    @Override
    public void onDestroy() {
        stocks.clear();
    }

    @Override
    public int getCount() {
        return stocks.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        StockInfo stock = stocks.get(position);
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_self_stock_item);
        row.setTextViewText(R.id.tv_widget_stock_name, stock.getName());
        row.setTextViewText(R.id.tv_widget_stock_price, stock.getPriceStr());
        // Same rule as the index quotes: a rise (red) gets a "+".
        row.setTextViewText(R.id.tv_widget_stock_change,
                stock.getColor() == Color.RED ? "+" + stock.getRateStr() : stock.getRateStr());
        row.setTextColor(R.id.tv_widget_stock_price, stock.getColor());
        row.setTextColor(R.id.tv_widget_stock_change, stock.getColor());
        Intent fillIn = new Intent();
        fillIn.putExtra("stock_code", stock.getCode());
        fillIn.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        row.setOnClickFillInIntent(R.id.ll_widget_stock_item, fillIn);
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
