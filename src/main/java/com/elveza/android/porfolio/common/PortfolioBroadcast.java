package com.elveza.android.porfolio.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.elveza.android.util.LocalBroadcastUtil;

public class PortfolioBroadcast {

    /**
     * Registration and sending both go through LocalBroadcastUtil, so a receiver registered
     * elsewhere with another mechanism will not get these actions.
     */
    private static void registerReceiver(Context context, final BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        LocalBroadcastUtil.registerReceiver(context, broadcastReceiver, intentFilter);
    }

    private static void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastUtil.sendBroadcast(context, intent);
    }

    /**
     * A null context is ignored, so callers may unregister during teardown without checking.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        if (context != null) {
            LocalBroadcastUtil.unregisterReceiver(context, broadcastReceiver);
        }
    }

    /**
     * Nothing is sent when context or bundle is null; the action string must match the receiver's
     * filter exactly.
     */
    public static void sendAddFakeData(Context context, Bundle bundle) {
        if (context != null && bundle != null) {
            Intent intent = new Intent("com.action.gubainfo.portfolio.addfackdata");
            intent.putExtras(bundle);
            sendBroadcast(context, intent);
        }
    }

    //发送介绍信息
    public static void sendIntroduce(Context context, String introduceString) {
        Intent intent = new Intent("com.action.gubainfo.portfolio.introduce");
        Bundle bundle = new Bundle();
        bundle.putString("introduce_content", introduceString);
        intent.putExtras(bundle);
        sendBroadcast(context, intent);
    }

    //发送消息通知取消挂单
    public static void sendCancelOrder(Context context) {
        sendBroadcast(context, new Intent("com.action.gubainfo.portfolio.cancel_order"));
    }


    /** Tells the screens registered through registerRefreshReceiver that the portfolio's data changed. */
    public static void notifyDataChanged(Context context) {
        if (context != null) {
            sendBroadcast(context, new Intent("com.action.gubainfo.refresh"));
        }
    }

    public static void registerRefreshReceiver(Context context, BroadcastReceiver refreshReceiver) {
        if (context != null) {
            IntentFilter refreshIntentFilter = new IntentFilter();
            refreshIntentFilter.addAction("com.action.gubainfo.refresh");
            refreshIntentFilter.addAction("com.action.gubainfo.portfolio.entrust.fresh_btn");
            PortfolioBroadcast.registerReceiver(context
                    , refreshReceiver, refreshIntentFilter);
        }
    }

    /** Asks the entrust screen to open its buy tab for the stock code ("buy_price"). */
    public static void notifyHoldingClick(Context context, String code) {
        Intent intent = new Intent("com.action.portfolio.entrust.buy");
        intent.putExtra("buy_price", code);
        sendBroadcast(context, intent);
    }

    /** Asks the entrust screen to open its sell tab for the stock code ("sell_price"). */
    public static void notifyHoldingAction(Context context, String code) {
        Intent intent = new Intent("com.action.portfolio.entrust.sell");
        intent.putExtra("sell_price", code);
        sendBroadcast(context, intent);
    }

    /** Tells the entrust screen that the tab at position finished loading (its title stops spinning). */
    public static void notifyPosition(Context context, int position) {
        Intent intent = new Intent("com.action.gubainfo.portfolio.entrust.fresh_btn");
        intent.putExtra("entrust_load", false);
        intent.putExtra("entrust_fragment_position", position);
        sendBroadcast(context, intent);
    }

    /** Tells the entrust screen that the tab at position started loading (its title spins). */
    public static void notifyLoadingStart(Context context, int position) {
        Intent intent = new Intent("com.action.gubainfo.portfolio.entrust.fresh_btn");
        intent.putExtra("entrust_load", true);
        intent.putExtra("entrust_fragment_position", position);
        sendBroadcast(context, intent);
    }

    /** The receiver hears notifyHoldingClick (open the buy tab for a code). */
    public static void registerBuyReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null) {
            registerReceiver(context, receiver, new IntentFilter("com.action.portfolio.entrust.buy"));
        }
    }

    /** The receiver hears notifyHoldingAction (open the sell tab for a code). */
    public static void registerSellReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null) {
            registerReceiver(context, receiver, new IntentFilter("com.action.portfolio.entrust.sell"));
        }
    }

    /** The receiver hears sendCancelOrder (the orders of today changed). */
    public static void register(Context context, BroadcastReceiver receiver) {
        if (context != null) {
            registerReceiver(context, receiver, new IntentFilter("com.action.gubainfo.portfolio.cancel_order"));
        }
    }

    /** The receiver hears sendEntrustPrice (the default order price of the buy (1) or sell (2) form). */
    public static void registerDefaultPriceReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null) {
            registerReceiver(context, receiver, new IntentFilter("com.action.gubainfo.portfolio.entrust.default_price"));
        }
    }

    /** Gives the buy (type 1) or sell (type 2) form its default order price. */
    public static void sendEntrustPrice(Context context, int type, String price) {
        Intent intent = new Intent("com.action.gubainfo.portfolio.entrust.default_price");
        intent.putExtra("default_price", price);
        intent.putExtra("default_type", type);
        sendBroadcast(context, intent);
    }

    /** The receiver hears sendStockSelected and sendStockCleared (the five price levels to show). */
    public static void registerWudangReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null) {
            registerReceiver(context, receiver, new IntentFilter("com.action.gubainfo.portfolio.wudang"));
        }
    }

    /**
     * Tells the five-levels part of the buy (type 1) or sell (type 2) form to show the stock code
     * with its price decimals; first: its first answer fills in the default order price.
     */
    public static void sendStockSelected(Context context, int type, String code, byte decimals, boolean first) {
        Intent intent = new Intent("com.action.gubainfo.portfolio.wudang");
        intent.putExtra("wd_code", code);
        intent.putExtra("wd_dec", decimals);
        intent.putExtra("wd_type", type);
        intent.putExtra("wd_is_first", first);
        sendBroadcast(context, intent);
    }

    /** Tells the five-levels part of the form of type to stop (code "-1"). */
    public static void sendStockCleared(Context context, int type) {
        sendStockSelected(context, type, "-1", (byte) 0, false);
    }

    /** The five levels of the form of type are asked now (push of them on). */
    public static void startWdPush(Context context, int type) {
        Intent intent = new Intent("com.action.gubainfo.portfolio.wudang.push");
        intent.putExtra("wd_type", type);
        intent.putExtra("wd_push", true);
        sendBroadcast(context, intent);
    }

    /** The five levels of the form of type are not asked any more (push of them off). */
    public static void stopWdPush(Context context, int type) {
        Intent intent = new Intent("com.action.gubainfo.portfolio.wudang.push");
        intent.putExtra("wd_type", type);
        intent.putExtra("wd_push", false);
        sendBroadcast(context, intent);
    }

    /** Portfolio state changes (follow, cancel follow, create, delete), told by their type. */
    private static final String ACTION_PF_STATE = "com.action.portfolio.state";
    private static final String ACTION_PF_TRADE_RESULT = "com.action.portfolio.traderesult";
    public static final String PF_BROADCAST_TYPE = "pf_broadcast_type";
    public static final String PF_BROADCAST_KEY_PORTFOLIO_ID = "pf_broadcast_portfolio_id";
    public static final int PF_BROADCAST_TYPE_FOLLOW_SUCCESS = 1;
    public static final int PF_BROADCAST_TYPE_CANCEL_FOLLOW_SUCCESS = 2;
    public static final int PF_BROADCAST_TYPE_CREATE_SUCCESS = 3;
    public static final int PF_BROADCAST_TYPE_DELETE_SUCCESS = 4;

    /** Hears the portfolio state changes sent by sendState. */
    public static void registerLocalReceiver(Context context, BroadcastReceiver receiver) {
        registerReceiver(context, receiver, new IntentFilter(ACTION_PF_STATE));
    }

    /** Hears the trade results sent by sendTradeResult. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        registerReceiver(context, receiver, new IntentFilter(ACTION_PF_TRADE_RESULT));
    }

    /** Tells that the portfolio portfolioId changed by type (PF_BROADCAST_TYPE_...). */
    public static void sendState(Context context, int type, String portfolioId) {
        if (context != null) {
            Intent intent = new Intent(ACTION_PF_STATE);
            intent.putExtra(PF_BROADCAST_TYPE, type);
            intent.putExtra(PF_BROADCAST_KEY_PORTFOLIO_ID, portfolioId);
            sendBroadcast(context, intent);
        }
    }

    /** Passes on what a trade screen answered (its result extras). */
    public static void sendTradeResult(Context context, Bundle extras) {
        if (context != null && extras != null) {
            Intent intent = new Intent(ACTION_PF_TRADE_RESULT);
            intent.putExtras(extras);
            sendBroadcast(context, intent);
        }
    }
}
