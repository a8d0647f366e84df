package com.elveza.android.porfolio.common;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.intent.IntentFactory;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.porfolio.app.activity.CreateNewPortfolioActivity;
import com.elveza.android.porfolio.app.activity.ExchangePortfolioAccountActivity;
import com.elveza.android.porfolio.app.activity.MarketHotPortfolioActivity;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.app.activity.QueryHistorySelectTimeActivity;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.app.fragment.OthersPfSettingsFragment;
import com.elveza.android.porfolio.app.fragment.PfChartsListFragment;
import com.elveza.android.porfolio.app.fragment.PfHomeFragment;
import com.elveza.android.porfolio.app.fragment.PfRankListFragment;
import com.elveza.android.porfolio.app.fragment.RPfAdjustDayDetailFragment;
import com.elveza.android.porfolio.app.fragment.RPfHoldDetailFragment;
import com.elveza.android.porfolio.util.CodeValidator;
import com.elveza.service.portfolio.bean.PfRankType;
import com.elveza.stock.bean.Stock;

/**
 * Opens the portfolio pages.
 */
public class PfNavigator {

    /**
     * Opens the detail page of the portfolio of fund account zjzh; type is its pf_type.
     */
    public static void openDetail(Context context, int type, String zjzh) {
        context.startActivity(IntentFactory.createIntent(type, zjzh));
    }

    /**
     * Opens the app's search page (the activity that answers ACTION_SEARCH in this package); does
     * nothing when no page answers it.
     */
    public static void openSearch(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the holdings of the portfolio pfCode (named pfName, owned by ownerUid) in the shell.
     */
    public static void openHoldingDetail(Context context, String pfCode, String pfName, String ownerUid) {
        Intent intent = new Intent(context, PfShellActivity.class);
        intent.putExtra("fragment_class", RPfHoldDetailFragment.class);
        intent.putExtra("arg_pf_code", pfCode);
        intent.putExtra("arg_pf_name", pfName);
        intent.putExtra("arg_uid", ownerUid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the entrusts of the adjustment of the stock fullCode on date (yyyyMMdd) in the real
     * portfolio zjzh of the user uid, in the shell.
     */
    public static void openAdjustDayDetail(Context context, String uid, String zjzh, String fullCode, String date) {
        Intent intent = new Intent(context, PfShellActivity.class);
        intent.putExtra("fragment_class", RPfAdjustDayDetailFragment.class);
        intent.putExtra("uid", uid);
        intent.putExtra("arg_zh", zjzh);
        intent.putExtra("arg_full_code", fullCode);
        intent.putExtra("arg_date", date);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the trade module's buy (isBuy) or sell tab for the stock (code without its market
     * prefix); nothing happens while the trade module isn't there.
     */
    public static void openTrade(Context context, boolean isBuy, String stockCode, String stockName) {
        Bundle bundle = new Bundle();
        bundle.putInt("tab_position", isBuy ? 0 : 1);
        bundle.putString("stock_code", stockCode);
        bundle.putString("stock_market", CodeValidator.checkCode(Stock.ConvertToLocStr(stockCode))[1]);
        bundle.putString("stock_name", stockName);
        Modules.route(context, ModuleNames.TRADE, bundle);
    }

    /**
     * Opens the quote page of the stock (code without its market prefix), as the holdings do; does
     * nothing for an empty code or name.
     */
    public static void openMarkets(Context context, String stockCode, String stockName) {
        if (android.text.TextUtils.isEmpty(stockCode) || android.text.TextUtils.isEmpty(stockName)) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(context, Class.forName("com.elveza.android.activity.StockActivity"));
            intent.putExtra("stock", new Stock(Stock.ConvertToLocStr(stockCode), stockName));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the market-hot list (today's hot portfolios, PfRankType.CODE_MARKET_HOT_TODAY).
     */
    public static void openMarketHot(Context context) {
        Intent intent = new Intent(context, MarketHotPortfolioActivity.class);
        intent.putExtra("RANK_TYPE", String.valueOf(PfRankType.CODE_MARKET_HOT_TODAY));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the simulated portfolios' ranking of the type in the shell (as the "rank" route does). */
    public static void openVirtualRank(Context context, PfRankType rankType) {
        Intent intent = new Intent(context, PfShellActivity.class);
        intent.putExtra("fragment_class", PfRankListFragment.class);
        intent.putExtra("pf_rank_code", String.valueOf(rankType.getCode()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the portfolios' stock charts (the buy, sell and hold rankings of stocks) at the rank
     * type in the shell.
     */
    public static void openHourRank(Context context, PfRankType rankType) {
        Intent intent = new Intent(context, PfShellActivity.class);
        intent.putExtra("fragment_class", PfChartsListFragment.class);
        intent.putExtra("pf_rank_data", rankType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the quote page of the stock stockNum (code with its market prefix, as "SH600519"). */
    public static void openStockDetail(Activity activity, String stockNum, String stockName) {
        try {
            Intent intent = new Intent();
            intent.setClass(activity, Class.forName("com.elveza.android.activity.StockActivity"));
            intent.putExtra("stock", new Stock(stockNum, stockName));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the portfolio home, where portfolios are found (as the portfolio module's "" route). */
    public static void openDiscover(Context context) {
        Intent intent = new Intent(context, PfShellActivity.class);
        intent.putExtra("fragment_class", PfHomeFragment.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the page that creates a simulated portfolio. */
    public static void openCreatePortfolio(Context context) {
        Intent intent = new Intent(context, CreateNewPortfolioActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Switches the portfolio account to the real portfolio of trade account zjzh, named name. */
    public static void startExchange(Activity activity, String zjzh, String name) {
        Intent intent = new Intent(activity, ExchangePortfolioAccountActivity.class);
        intent.putExtra("PORTFOLIO_ACCOUNT", zjzh);
        intent.putExtra("PORTFOLIO_ZHMC", name);
        activity.startActivity(intent);
    }

    /**
     * Opens the simulated trade screen of the portfolio pfName (fund account zjzh) at the tab or
     * entrust operate (VPfTradeActivity's indexes), for the stock stockWithMarket (as "SH600000")
     * when it is not null.
     */
    public static void openVPfTrade(Context context, String pfName, String zjzh, String stockWithMarket, byte operate) {
        Intent intent = new Intent(context, VPfTradeActivity.class);
        intent.putExtra("pf_name", pfName);
        intent.putExtra("zjzh", zjzh);
        intent.putExtra("stock_with_market", stockWithMarket);
        intent.putExtra("trade_operate_index", operate);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the date choice of the simulated portfolio zjzh's past deals (then the deals). */
    public static void openHistoryDeal(Context context, String zjzh, String pfName) {
        openHistory(context, zjzh, 1);
    }

    /** Opens the date choice of the simulated portfolio zjzh's past entrusts (then the entrusts). */
    public static void openHistoryEntrust(Context context, String zjzh, String pfName) {
        openHistory(context, zjzh, 2);
    }

    private static void openHistory(Context context, String zjzh, int type) {
        Intent intent = new Intent(context, QueryHistorySelectTimeActivity.class);
        intent.putExtra("ARG_ID", zjzh);
        intent.putExtra("ACTIVITY_TYPE", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the web page of the url in the app's web screen. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, WebH5Activity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the push setting of the followed portfolio groupId (its fund account) in the shell. */
    public static void openPush(Activity activity, String groupId) {
        Intent intent = new Intent(activity, PfShellActivity.class);
        intent.putExtra("fragment_class", OthersPfSettingsFragment.class);
        intent.putExtras(OthersPfSettingsFragment.createArguments(groupId));
        activity.startActivity(intent);
    }
}
