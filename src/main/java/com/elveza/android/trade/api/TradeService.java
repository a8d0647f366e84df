/*
 * Contract for the trade feature, which TradeModule binds to ThunderTradeProvider in the module
 * registry. It opens trade, login, Hong Kong and stock pages, and reports whether trading is
 * supported, enabled, openable or needs login. It also exposes the trade screens' classes plus
 * account and page text.
 */
package com.elveza.android.trade.api;

import android.content.Context;

public interface TradeService {
    void openTrade(Context context);

    void openTradeWithCallback(Context context, ThunderNoticeListener listener);

    void openStock(Context context, String stockType, String stockPinyin, String stockCode);

    boolean isLoginRequired();

    /**
     * tryOpenLogin and tryOpenHk return a boolean result where openLogin returns nothing; each
     * takes a ThunderNoticeListener as its callback.
     */
    boolean tryOpenLogin(Context context, ThunderNoticeListener listener);

    void openLogin(Context context, ThunderNoticeListener listener);

    boolean isSupported();

    boolean isEnabled();

    boolean tryOpenHk(Context context, ThunderNoticeListener listener);

    boolean isOpenable();

    /**
     * The get…Class methods return raw Class objects, which callers can turn into intents for
     * these screens.
     */
    Class getLoginClass();

    Class getHomeClass();

    Class getPositionClass();

    Class getOrderClass();

    Class getBuyClass();

    Class getSellClass();

    Class getQueryClass();

    Class getSettingsClass();

    Class getHkEntryClass();

    Class getUsaEntryClass();

    Class getEntryClass();

    boolean isAShareOpen();

    String getAccountType();

    String getTradeUrl();

    String getTradeTitle();

    String getAccountName();
}
