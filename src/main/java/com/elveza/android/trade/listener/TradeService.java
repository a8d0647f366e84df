/*
 * Defines the service contract that TradeModule registers, backed by ThunderTradeAdapter, so other
 * modules can reach trading features. It covers feature flags, configuration strings, login state,
 * and login, logout and URL-launch entry points, several of which report back through
 * TradeCallback. It also supplies a navigator Plugin and the activity classes for each market's
 * login, main, settings, query, fund and order screens.
 */
package com.elveza.android.trade.listener;

import android.content.Context;

import com.elveza.plugin.Plugin;

public interface TradeService {


    boolean isTradeEnabled();

    boolean isSimulationMode();

    String getTradeScheme();

    String getTradeUrl();

    String getTradeTitle();

    String getAppName();

    String getTradeChannel();

    boolean isOpenAccountEnabled();

    boolean isHkEnabled();

    boolean isCreditEnabled();

    boolean isLoggedIn();


    /**
     * The boolean login methods return a value whose meaning this interface does not fix. Success
     * or failure is reported through the callback's onSuccess or onFailure.
     */
    boolean loginWithCallback(Context context, TradeCallback callback);


    void startTradeWithCallback(Context context, TradeCallback callback);


    boolean tryLogin(Context context, TradeCallback tradeCallback);


    void launchLoginWithCallback(Context context, TradeCallback callback);


    void logout(Context context);

    void launchLogin(Context context);

    void launchUrl(Context context, String url, String title, String extra);


    Plugin getNavigator(Context context);

    Class getLoginActivityClass();

    Class getMainActivityClass();

    Class getHkLoginActivityClass();

    Class getHkMainActivityClass();

    Class getCreditLoginActivityClass();

    Class getCreditMainActivityClass();

    Class getUsaLoginActivityClass();

    Class getUsaMainActivityClass();

    Class getSettingsActivityClass();

    Class getCreditSettingsActivityClass();

    Class getGgtSettingsActivityClass();

    Class getWebActivityClass();

    Class getAccountListActivityClass();

    Class getQueryActivityClass();

    Class getFundActivityClass();

    Class getOrderActivityClass();
}
