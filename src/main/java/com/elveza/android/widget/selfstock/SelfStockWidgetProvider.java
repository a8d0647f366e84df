/*
 * Drives a home-screen widget that shows a stock list and two index quotes. All drawing goes
 * through updateWidget, which rebuilds the whole RemoteViews: the list adapter bound to
 * RemoteUpdateService, click intents routed back to this receiver, the refresh icon or the
 * progress bar, and the timestamp and quotes when not refreshing. onReceive dispatches on custom
 * actions. A data update redraws with the quotes carried in the intent. A refresh click switches
 * to the progress state, sends a per-widget request broadcast and sets the static
 * StockListFactory.refreshing flag. An icon click opens the main activity, and a network error
 * brings back the refresh icon.
 */
package com.elveza.android.widget.selfstock;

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

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtils.Logger3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SelfStockWidgetProvider extends AppWidgetProvider {

    /**
     * Boolean.FALSE unboxes to false, so the print never runs; it only leaves a reference to Hack
     * in the constructor.
     */
    public SelfStockWidgetProvider() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call runs first so standard widget broadcasts still reach onUpdate. Any
        // exception in the custom branches below is caught and printed, so a bad extra leaves the
        // widget as it was.
        super.onReceive(context, intent);
        try {
            String action = intent.getAction(); //动作
            // A missing id extra falls back to 0, and every branch then uses 0 as the widget id.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Logger3.log("SelfStockWidgetProvider", "onReceive " + "action:" + action + " appWidgetId:" + appWidgetId);

            if ("com.elveza.android.widget.selfstock.ACTION_UPDATE_WIDGET".equals(action)) {
                // The list of this one widget is told to reload before its header is redrawn with
                // the new quotes.
                AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_widget_stocks);
                // If either quote extra is missing, updateWidget skips the quote block but still
                // writes the timestamp and restores the refresh icon.
                StockInfo stockInfo_sh = (StockInfo) intent.getSerializableExtra("SH000001");
                StockInfo stockInfo_sz = (StockInfo) intent.getSerializableExtra("SZ399001");
                updateWidgetWithQuotes(context, AppWidgetManager.getInstance(context), appWidgetId, false, stockInfo_sh, stockInfo_sz);
            } else if ("com.elveza.android.widget.selfstock.ACTION_CLICK_REFRESH".equals(action)) {
                // The refreshing flag is static and shared by all widgets. Only when it is false
                // are the lists of every instance of this provider asked to reload, and it is set
                // to true after the request broadcast.
                if (StockListFactory.refreshing == false) {
                    ComponentName componentName = new ComponentName(context, SelfStockWidgetProvider.class);
                    int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
                    AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetIds, R.id.lv_widget_stocks);
                }
                updateWidgetState(context, AppWidgetManager.getInstance(context), appWidgetId, true);
                // The widget id is appended to the action, so widget 7 sends an action ending in
                // ACTION_SEND_REQUEST7 and only a receiver registered for that exact action hears
                // it.
                context.sendBroadcast(new Intent("com.elveza.android.widget.selfstock.ACTION_SEND_REQUEST" + appWidgetId));
                StockListFactory.refreshing = true;
            } else if ("com.elveza.android.widget.selfstock.ACTION_CLICK_ICON".equals(action)) {
                startMainActivity(context, intent);
            } else if ("com.elveza.android.widget.selfstock.ACTION_NETWORK_EXCEPTION".equals(action)) {
                // partiallyUpdateAppWidget merges just these two visibility changes into the
                // current views, so the list, timestamp and quotes stay as they were.
                RemoteViews upviews = new RemoteViews(context.getPackageName(), R.layout.widget_self_stock);
                upviews.setViewVisibility(R.id.progressBar_refreshing, View.GONE);
                upviews.setViewVisibility(R.id.iv_force_refresh, View.VISIBLE);
                AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, upviews);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because a receiver context has no task of its own. The
     * activity gets the widget id (0 if absent) and from=widget.
     */
    private void startMainActivity(Context context, Intent intent) {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.setComponent(new ComponentName(AppContext.getContext()
                .getPackageName(), "com.elveza.android.berlin.activity.MainActivity"));
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Bundle bundle = new Bundle();
        bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        bundle.putString("from", "widget");
        launchIntent.putExtras(bundle);
        context.startActivity(launchIntent);
    }

    // 根据每个应用程序部件实例更新界面
    @Override
    public void onUpdate(Context context, AppWidgetManager gm, int[] appWidgetIds) {
        super.onUpdate(context, gm, appWidgetIds);
        // An empty quote array skips the quote block, so only the idle state and the current
        // timestamp are drawn.
        updateWidgets(context, gm, appWidgetIds, false, new StockInfo[0]);
    }

    private void updateWidgets(Context context, AppWidgetManager gm, int[] appWidgetIds, boolean isRefreshing, StockInfo... stockInfos) {
        for (int widgetId : appWidgetIds) {
            Logger3.log("SelfStockWidgetProvider", "onUpdate " + "widgetId:" + widgetId);
            updateWidget(context, gm, widgetId, isRefreshing, stockInfos);
        }
    }


    /**
     * Builds a full RemoteViews and passes it to updateAppWidget, which replaces the widget's
     * views wholesale. Callers pass either no quotes or exactly two, the SH record first and the
     * SZ record second.
     */
    private void updateWidget(Context context, AppWidgetManager gm, int appWidgetId, boolean isRefreshing, StockInfo... stockInfos) {

        Intent serviceIntent = new Intent(context, RemoteUpdateService.class);

        serviceIntent.putExtra(gm.EXTRA_APPWIDGET_ID, appWidgetId);
        // Encoding the intent, extra included, into its data URI makes the adapter intent differ
        // per widget id. Intent equality ignores extras, so without this, widgets could share one
        // list factory.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        RemoteViews upviews = new RemoteViews(context.getPackageName(), R.layout.widget_self_stock);
        upviews.setRemoteAdapter(R.id.lv_widget_stocks, serviceIntent);

        // Both the icon and the progress bar send ACTION_CLICK_REFRESH, so a tap during a refresh
        // sends another request.
        upviews.setOnClickPendingIntent(R.id.iv_force_refresh, buildActionIntent(context, "com.elveza.android.widget.selfstock.ACTION_CLICK_REFRESH", appWidgetId));
        upviews.setOnClickPendingIntent(R.id.progressBar_refreshing, buildActionIntent(context, "com.elveza.android.widget.selfstock.ACTION_CLICK_REFRESH", appWidgetId));
        // Only one of the two views is ever visible: the progress bar while refreshing, the
        // refresh icon otherwise.
        upviews.setViewVisibility(R.id.progressBar_refreshing, isRefreshing ? View.VISIBLE : View.GONE);
        upviews.setViewVisibility(R.id.iv_force_refresh, isRefreshing ? View.GONE : View.VISIBLE);
        upviews.setOnClickPendingIntent(R.id.ll_app_area, buildActionIntent(context, "com.elveza.android.widget.selfstock.ACTION_CLICK_ICON", appWidgetId));
        // While refreshing, the timestamp and quote texts are not set.
        if (!isRefreshing) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
            String timestamp = dateFormat.format(new Date());
            upviews.setTextViewText(R.id.tv_timestamp, timestamp);
            // Quotes are applied only when exactly two non-null records are given. Any other count
            // leaves the quote texts unset.
            if (stockInfos != null && stockInfos.length == 2 && stockInfos[0] != null && stockInfos[1] != null) {
                StockInfo stockInfo_sh = stockInfos[0];
                StockInfo stockInfo_sz = stockInfos[1];
                upviews.setTextColor(R.id.tv_stock_price_sh, stockInfo_sh.getColor());
                upviews.setTextColor(R.id.tv_stock_change_sh, stockInfo_sh.getColor());
                upviews.setTextColor(R.id.tv_stock_price_sz, stockInfo_sz.getColor());
                upviews.setTextColor(R.id.tv_stock_change_sz, stockInfo_sz.getColor());
                // A red quote gets an explicit plus sign, so delta text 12.5 shows as +12.5. Any
                // other color shows the delta text unchanged.
                if (stockInfo_sh.getColor() == Color.RED) {
                    upviews.setTextViewText(R.id.tv_stock_change_sh, "+" + stockInfo_sh.getDeltaStr());
                } else {
                    upviews.setTextViewText(R.id.tv_stock_change_sh, stockInfo_sh.getDeltaStr());
                }
                if (stockInfo_sz.getColor() == Color.RED) {
                    upviews.setTextViewText(R.id.tv_stock_change_sz, "+" + stockInfo_sz.getDeltaStr());
                } else {
                    upviews.setTextViewText(R.id.tv_stock_change_sz, stockInfo_sz.getDeltaStr());
                }
                upviews.setTextViewText(R.id.tv_stock_price_sh, stockInfo_sh.getPriceStr());
                upviews.setTextViewText(R.id.tv_stock_price_sz, stockInfo_sz.getPriceStr());
            }
        }
        // List rows launch StockActivity through this template. Every widget uses request code 0
        // with FLAG_UPDATE_CURRENT, so they all resolve to the same PendingIntent.
        Intent intent_click = new Intent(Intent.ACTION_VIEW);
        intent_click.setComponent(new ComponentName(AppContext.getContext()
                .getPackageName(), "com.elveza.android.activity.StockActivity"));
        intent_click.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent_click.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent clickPendingIntent = PendingIntent.getActivity(
                context, 0, intent_click, PendingIntent.FLAG_UPDATE_CURRENT);
        upviews.setPendingIntentTemplate(R.id.lv_widget_stocks, clickPendingIntent);

        gm.updateAppWidget(appWidgetId, upviews);
    }

    private void updateWidgetWithQuotes(Context context, AppWidgetManager gm, int appWidgetId, boolean isRefreshing, StockInfo stockInfo1, StockInfo stockInfo2) {
        updateWidget(context, gm, appWidgetId, isRefreshing, stockInfo1, stockInfo2);
    }

    private void updateWidgetState(Context context, AppWidgetManager gm, int appWidgetId, boolean isRefreshing) {
        updateWidget(context, gm, appWidgetId, isRefreshing);
    }

    /**
     * Returns a broadcast addressed back to this provider, carrying the action and the widget id.
     */
    private PendingIntent buildActionIntent(Context context, String action, int appWidgetId) {
        Intent editorIntent = new Intent();
        editorIntent.setClass(context, SelfStockWidgetProvider.class);
        editorIntent.setAction(action);
        editorIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // 需要覆盖Intent其它字段的属性，多点击几次区分
        editorIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        // The data URI is built last so it encodes the action, category and extra. Since every
        // call uses request code 0, the URI is what keeps same-action PendingIntents for different
        // widget ids apart, instead of FLAG_UPDATE_CURRENT overwriting one shared intent.
        editorIntent.setData(Uri.parse(editorIntent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getBroadcast(context, 0,
                editorIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
