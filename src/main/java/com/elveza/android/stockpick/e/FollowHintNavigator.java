package com.elveza.android.stockpick.e;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.news.helper.NewsNavigator;
import com.elveza.home.bean.HomePageData;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

/**
 * Where the stock-pick screens go: the follow hint's links, the login a follow needs, a stock's
 * detail, a theme's detail and the stock-pick pages by type.
 */
public final class FollowHintNavigator {

    private FollowHintNavigator() {
    }

    /**
     * Opens a configured entry of the follow hint (its app link, else its web link); a null entry
     * opens nothing.
     */
    public static void navigate(Context context, View viewToLog, HomePageData data) {
        NewsNavigator.openHomePageData(context, viewToLog, data);
    }

    /** A follow needs a logged-in user: opens the account module's login. */
    public static void navigate(Context context) {
        ModuleFacade.openPage(context, ModuleNames.accountModule, "login");
    }

    /** Opens the stock's detail; the near-stock list lets it page through the list it came from. */
    public static void openStock(Context context, NearStockManager nearStockManager, Stock stock) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.activity.StockActivity");
        intent.putExtra("stock", stock);
        intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A top theme opens its detail by id; any other theme opens the deepest-theme page with its
     * name and its parent's name.
     */
    public static void openTheme(Context context, boolean isTopTheme, String themeId, String themeName, String parentName) {
        Bundle bundle = new Bundle();
        bundle.putString("theme_id", themeId);
        if (isTopTheme) {
            ModuleFacade.openPage(context, ModuleNames.stockModule, "toptheme", bundle);
        } else {
            bundle.putString("theme_name", themeName);
            bundle.putString("parent_theme_name", parentName);
            ModuleFacade.openPage(context, ModuleNames.stockModule, "deepesttheme", bundle);
        }
    }

    public static void openPageType5(Context context) {
        openPage(context, 5);
    }

    public static void openPageType6(Context context) {
        openPage(context, 6);
    }

    /**
     * Opens the stock-pick (thematic investment) screen through the stock module's route, with the
     * page type as "arg_page_type".
     */
    public static void openPage(Context context, int pageType) {
        Bundle bundle = new Bundle();
        bundle.putInt("arg_page_type", pageType);
        ModuleFacade.openPage(context, ModuleNames.stockModule, "thematicinvestment", bundle);
    }
}
