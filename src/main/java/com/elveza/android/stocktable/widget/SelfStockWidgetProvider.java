/*
 * Runs the home-screen widget that lists self-stock entries and shows the Shanghai and Shenzhen
 * index values. updateWidgetViews builds the whole RemoteViews each time: the list bound to
 * RemoteUpdateService, the refresh button or progress bar, the app-area click, the timestamp and
 * the index texts. onUpdate calls it for every widget id. onReceive dispatches custom actions: a
 * data update redraws with the index extras; a refresh click shows loading, broadcasts a request
 * tagged with the widget id and sets SelfStockWidgetFactory.updateEnabled; item and icon clicks
 * open app activities; a network error brings the refresh button back.
 */
package com.elveza.android.stocktable.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtil.Logger;
import com.elveza.android.util.LogUtil.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 自选股桌面小控件
 *
 */
public class SelfStockWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class handles the standard widget broadcasts and calls onUpdate for them; the
        // custom actions below fall through its dispatch.
        super.onReceive(context, intent);

        // Any exception here, such as a wrong extra type on a cast, is printed and dropped so the
        // receiver does not crash.
        try {
            String action = intent.getAction();
            // A missing extra gives widget id 0.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

            Logger.log("SelfStockWidgetProvider", "onReceive action:" + action + " appWidgetId:" + appWidgetId);

            if ("com.elveza.android.widget.selfstock.ACTION_UPDATE_WIDGET".equals(action)) {

                AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_widget_stocks);

                //上证指数和深证成指
                StockInfo sh = (StockInfo) intent.getSerializableExtra("SH000001");
                // Each index travels as a Serializable extra keyed by its code. If either one is
                // missing, updateWidgetViews sets no index texts.
                StockInfo shenzhen = (StockInfo) intent.getSerializableExtra("SZ399001");

                // isLoading false shows the refresh button again and stamps the time.
                updateWidgetWithStocks(context, AppWidgetManager.getInstance(context), appWidgetId, false, sh, shenzhen);

            } else if ("com.elveza.android.widget.selfstock.ACTION_CLICK_REFRESH".equals(action)) {

                //若更新未启用，通知列表更新数据
                if (!SelfStockWidgetFactory.updateEnabled) {
                    // While updates are not enabled, every instance of this widget reloads its
                    // list, not only the one clicked.
                    ComponentName name = new ComponentName(context, SelfStockWidgetProvider.class);
                    int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(name);
                    AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetIds, R.id.lv_widget_stocks);
                }

                // Swaps the refresh button for the progress bar. The request action then carries
                // the widget id at its end, so widget 7 sends "...ACTION_SEND_REQUEST7".
                updateWidgetLoading(context, AppWidgetManager.getInstance(context), appWidgetId, true);

                //发送请求广播
                context.sendBroadcast(new Intent("com.elveza.android.widget.selfstock.ACTION_SEND_REQUEST" + appWidgetId));

                //启用更新
                SelfStockWidgetFactory.updateEnabled = true;

            } else if ("com.elveza.android.widget.selfstock.ACTION_ITEM_CLICK".equals(action)) {//自选股列表点击，打开股票页面

                openStockPage(context, intent);

            } else if ("com.elveza.android.widget.selfstock.ACTION_CLICK_ICON".equals(action)) {

                openMainPage(context, intent);

            } else if ("com.elveza.android.widget.selfstock.ACTION_NETWORK_EXCEPTION".equals(action)) {

                // A partial update changes only these two visibilities and keeps the list and
                // texts already shown.
                RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_self_stock);
                rv.setViewVisibility(R.id.progressBar_refreshing, View.GONE);
                rv.setViewVisibility(R.id.iv_force_refresh, View.VISIBLE);
                AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, rv);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the stock activity by class name in a new task and clears the activities above it. The
     * received intent's extras are passed on as they came.
     */
    private void openStockPage(Context context, Intent intent) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW);
        ComponentName cname = new ComponentName(AppContext.get().getPackageName(), "com.elveza.android.activity.StockActivity");
        appIntent.setComponent(cname);
        Bundle extra = intent.getExtras();
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        appIntent.putExtras(extra);
        context.startActivity(appIntent);
    }

    /**
     * Opens the main activity as a launcher start, with the received extras plus "from" set to
     * "widget". The icon click comes from buildActionIntent, which always puts the widget id, so
     * getExtras is not null on that path.
     */
    private void openMainPage(Context context, Intent intent) {
        Intent appIntent = new Intent(Intent.ACTION_MAIN);
        ComponentName cname = new ComponentName(AppContext.get().getPackageName(), "com.elveza.android.berlin.activity.MainActivity");
        appIntent.setComponent(cname);
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle extra = intent.getExtras();
        extra.putString("from", "widget");
        appIntent.putExtras(extra);
        context.startActivity(appIntent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // An empty array draws no index values and shows the refresh button.
        updateWidgets(context, appWidgetManager, appWidgetIds, false, new StockInfo[]{});

    }

    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, boolean isLoading, StockInfo... stocks) {
        for (int id : appWidgetIds) {
            Logger2.log("SelfStockWidgetProvider", "onUpdate widgetId:" + id);
            updateWidgetViews(context, appWidgetManager, id, isLoading, stocks);
        }
    }

    private void updateWidgetViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean isLoading, StockInfo... stocks) {

        Intent serviceIntent = new Intent(context, RemoteUpdateService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The intent's own URI becomes its data. Intent equality ignores extras, so without this
        // the adapters of different widget ids would be treated as one.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

        RemoteViews rv = new RemoteViews(context.getPackageName(), com.elveza.android.base.R.layout.widget_self_stock);

        rv.setRemoteAdapter(R.id.lv_widget_stocks, serviceIntent);

        //更新按钮
        rv.setOnClickPendingIntent(R.id.iv_force_refresh, buildActionIntent(context, "com.elveza.android.widget.selfstock.ACTION_CLICK_REFRESH", appWidgetId));
        // The refresh button and the progress bar send the same action, and only one of them is
        // visible at a time.
        rv.setOnClickPendingIntent(R.id.progressBar_refreshing, buildActionIntent(context, "com.elveza.android.widget.selfstock.ACTION_CLICK_REFRESH", appWidgetId));
        rv.setViewVisibility(R.id.progressBar_refreshing, isLoading ? View.VISIBLE : View.GONE);
        rv.setViewVisibility(R.id.iv_force_refresh, isLoading ? View.GONE : View.VISIBLE);

        //至APP
        rv.setOnClickPendingIntent(R.id.ll_app_area, buildActionIntent(context, "com.elveza.android.widget.selfstock.ACTION_CLICK_ICON", appWidgetId));

        // The timestamp, shown as month-day and 24-hour time, is written only when loading has
        // ended.
        if (!isLoading) {

            //获取时间戳
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
            String timeStamp = sdf.format(new Date());

            //更新时间
            rv.setTextViewText(R.id.tv_timestamp, timeStamp);

            // Index texts need exactly two non-null entries. Index 0 is Shanghai and index 1 is
            // Shenzhen, in the order onReceive passes them.
            if (stocks != null && stocks.length == 2 && stocks[0] != null && stocks[1] != null) {

                StockInfo sh = stocks[0];

                StockInfo sz = stocks[1];

                rv.setTextColor(R.id.tv_stock_price_sh, sh.getColor());
                rv.setTextColor(R.id.tv_stock_change_sh, sh.getColor());

                rv.setTextColor(R.id.tv_stock_price_sz, sz.getColor());
                rv.setTextColor(R.id.tv_stock_change_sz, sz.getColor());

                //上证
                if (sh.getColor() == Color.RED) {
                    // A plus sign is added only when the colour equals Color.RED exactly. With
                    // red, "12.30" becomes "+12.30"; any other colour shows deltaStr as it is.
                    rv.setTextViewText(R.id.tv_stock_change_sh, "+" + sh.getDeltaStr());
                } else {
                    rv.setTextViewText(R.id.tv_stock_change_sh, sh.getDeltaStr());
                }

                //深指
                if (sz.getColor() == Color.RED) {
                    rv.setTextViewText(R.id.tv_stock_change_sz, "+" + sz.getDeltaStr());
                } else {
                    rv.setTextViewText(R.id.tv_stock_change_sz, sz.getDeltaStr());
                }

                //上证
                rv.setTextViewText(R.id.tv_stock_price_sh, sh.getPriceStr());

                //深指
                rv.setTextViewText(R.id.tv_stock_price_sz, sz.getPriceStr());
            }

        }

        // here we are setting up a broadcast intent, to handle item clicks
        final Intent onItemClick = new Intent(context, SelfStockWidgetProvider.class);
        onItemClick.setAction("com.elveza.android.widget.selfstock.ACTION_ITEM_CLICK");

        // One template for all widgets. The system merges each list item's fill-in intent into it,
        // which supplies the extras openStockPage forwards.
        final PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(context,
                0, onItemClick, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setPendingIntentTemplate(R.id.lv_widget_stocks, onClickPendingIntent);

        // A full update replaces all the views of this widget with rv.
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    //更新小控件及指数信息
    private void updateWidgetWithStocks(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean isLoading, StockInfo... stocks) {
        updateWidgetViews(context, appWidgetManager, appWidgetId, isLoading, stocks);
    }

    private void updateWidgetLoading(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean isLoading) {
        // Shows the loading state and passes no index values.
        updateWidgetViews(context, appWidgetManager, appWidgetId, isLoading, new StockInfo[]{});
    }

    private PendingIntent buildActionIntent(Context context, String action, int appWidgetId) {
        Intent updateIntent = new Intent();
        updateIntent.setClass(context, SelfStockWidgetProvider.class);
        updateIntent.setAction(action);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        updateIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        // Action, category and the URI data make each PendingIntent distinct per action and widget
        // id. Otherwise request code 0 with FLAG_UPDATE_CURRENT would merge them and overwrite one
        // widget's id with another's.
        updateIntent.setData(Uri.parse(updateIntent.toUri(Intent.URI_INTENT_SCHEME)));
        return (PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

}
