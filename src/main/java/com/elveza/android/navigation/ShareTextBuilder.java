package com.elveza.android.navigation;

import android.content.Intent;

/**
 * Intents into the simulated-portfolio trade screen (VPfTradeActivity) of a portfolio: its buy or
 * sell tab for a trade, else its deal record.
 */
public class ShareTextBuilder {

    private static final String TRADE_ACTIVITY = "com.elveza.android.porfolio.app.activity.VPfTradeActivity";

    /**
     * @param trade true to buy or sell (buy tells which), false for the record of the portfolio
     */
    public static Intent buildTradeIntent(String portfolioId, boolean trade, boolean buy) {
        Intent intent = new Intent();
        intent.setClassName("com.elveza.android.berlin", TRADE_ACTIVITY);
        intent.putExtra("zjzh", portfolioId);
        intent.putExtra("trade_operate_index", (byte) (trade ? (buy ? 0 : 1) : 4));
        return intent;
    }

    /** The same for the user's own portfolio: the trade screen shows their own record. */
    public static Intent buildOwnTradeIntent(String portfolioId, boolean trade, boolean buy) {
        return buildTradeIntent(portfolioId, trade, buy);
    }
}
